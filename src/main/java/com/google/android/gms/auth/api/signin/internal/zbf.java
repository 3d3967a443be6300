/*
 * Receives the account and status from the service call made by zbg, then completes zbg with a
 * GoogleSignInResult holding both.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

final class zbf extends zba {
    final zbg a;

    zbf(zbg operation) {
        super();
        this.a = operation;
    }

    @Override
    public final void J0(GoogleSignInAccount googleSignInAccount, Status status) {
        // A null account skips the zbn call, but the result is still set with the status.
        if (googleSignInAccount != null) {
            zbg operation = this.a;
            zbn.a(operation.a).c(operation.b, googleSignInAccount);
        }
        this.a.setResult(new GoogleSignInResult(googleSignInAccount, status));
    }
}
