/*
 * Callback for zbk: H0, reached by code 103, completes zbk with the received Status.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;

final class zbj extends zba {
    final zbk a;

    zbj(zbk operation) {
        super();
        this.a = operation;
    }

    @Override
    public final void H0(Status status) {
        this.a.setResult(status);
    }
}
