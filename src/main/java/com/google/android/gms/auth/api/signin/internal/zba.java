/*
 * Base callback with every callback method throwing UnsupportedOperationException, so each
 * subclass overrides only the one callback its own request expects.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class zba extends zbq {
    @Override
    public void H0(Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void J0(GoogleSignInAccount googleSignInAccount, Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void f1(Status status) {
        throw new UnsupportedOperationException();
    }
}
