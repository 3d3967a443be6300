/*
 * Sending side of the sign-in service binder. Each method writes the callbacks object and then the
 * options into a fresh parcel and sends it with its own code: g uses 103, j uses 102 and k uses
 * 101. Callers pair each method with the callback that zbq reaches by the same number: k with J0,
 * j with f1, and g with H0.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class zbs extends com.google.android.gms.internal.auth_api.zba implements IInterface {
    zbs(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    public final void g(zbr signInCallbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = zba();
        // The callbacks binder goes in before the options, so the receiving side must read them in
        // this order.
        com.google.android.gms.internal.auth_api.zbc.zbd(parcel, signInCallbacks);
        com.google.android.gms.internal.auth_api.zbc.zbc(parcel, googleSignInOptions);
        zbb(103, parcel);
    }

    public final void j(zbr signInCallbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = zba();
        com.google.android.gms.internal.auth_api.zbc.zbd(parcel, signInCallbacks);
        com.google.android.gms.internal.auth_api.zbc.zbc(parcel, googleSignInOptions);
        zbb(102, parcel);
    }

    public final void k(zbr signInCallbacks, GoogleSignInOptions googleSignInOptions) throws RemoteException {
        Parcel parcel = zba();
        com.google.android.gms.internal.auth_api.zbc.zbd(parcel, signInCallbacks);
        com.google.android.gms.internal.auth_api.zbc.zbc(parcel, googleSignInOptions);
        zbb(101, parcel);
    }
}
