/*
 * Sign-in result callbacks: J0 takes an account with a status, while H0 and f1 take only a status.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public interface zbr extends IInterface {
    void H0(Status status);

    void J0(GoogleSignInAccount googleSignInAccount, Status status);

    void f1(Status status);
}
