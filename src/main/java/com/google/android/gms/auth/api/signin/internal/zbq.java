/*
 * Unpacks incoming sign-in callback transactions and routes each one, by its code, to one of the
 * zbr methods that subclasses implement.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class zbq extends com.google.android.gms.internal.auth_api.zbb implements zbr {

    public zbq() {
        super("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
    }

    // Transaction codes match those sent by zbs
    @Override
    protected final boolean zba(int i, Parcel parcel, Parcel parcel2, int i2) {
        // Code 101 reads a GoogleSignInAccount and then a Status, in the order they were written,
        // and passes both to J0.
        if (i == 101) {
            GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) com.google.android.gms.internal.auth_api.zbc.zba(parcel, GoogleSignInAccount.CREATOR);
            Status status = (Status) com.google.android.gms.internal.auth_api.zbc.zba(parcel, Status.CREATOR);
            com.google.android.gms.internal.auth_api.zbc.zbb(parcel);
            J0(googleSignInAccount, status);
        } else if (i == 102) {
            Status status = (Status) com.google.android.gms.internal.auth_api.zbc.zba(parcel, Status.CREATOR);
            com.google.android.gms.internal.auth_api.zbc.zbb(parcel);
            f1(status);
        } else if (i != 103) {
            return false;
        } else {
            Status status = (Status) com.google.android.gms.internal.auth_api.zbc.zba(parcel, Status.CREATOR);
            com.google.android.gms.internal.auth_api.zbc.zbb(parcel);
            H0(status);
        }
        // Only handled codes get here, and the reply records that no exception occurred.
        parcel2.writeNoException();
        return true;
    }
}
