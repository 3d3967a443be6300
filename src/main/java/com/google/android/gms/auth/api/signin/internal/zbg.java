/*
 * Operation that sends its options b through zbs.k with a zbf callback, which later completes it;
 * when the operation fails it yields a GoogleSignInResult with no account.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class zbg extends zbl {
    /**
     * Both fields must be set before execution: b is sent to the service, and zbf passes a and b
     * to zbn when an account arrives.
     */
    Context a;
    GoogleSignInOptions b;

    @Override
    protected final Result createFailedResult(Status status) {
        return new GoogleSignInResult(null, status);
    }

    @Override
    protected final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        zbe signInClient = (zbe) anyClient;
        ((zbs) signInClient.getService()).k(new zbf(this), this.b);
    }

    protected zbg() {
        super(null);
    }
}
