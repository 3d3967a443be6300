/*
 * Stand-in for Play services' base of the sign-in API calls (internal; the obfuscated name the zb* files use is
 * kept): a call runs doExecute on its client; its outcome is set with setResult, or made by createFailedResult
 * when the call fails.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class zbl {
    private Result result;

    protected zbl(GoogleApiClient googleApiClient) {
    }

    protected abstract Result createFailedResult(Status status);

    protected abstract void doExecute(Api.AnyClient anyClient) throws RemoteException;

    public final void setResult(Result result) {
        this.result = result;
    }
}
