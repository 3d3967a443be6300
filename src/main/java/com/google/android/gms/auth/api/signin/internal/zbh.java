/*
 * Callback for zbi: f1, reached by code 102, completes zbi with the received Status.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;

final class zbh extends zba {
    final zbi a;

    zbh(zbi operation) {
        super();
        this.a = operation;
    }

    @Override
    public final void f1(Status status) {
        this.a.setResult(status);
    }
}
