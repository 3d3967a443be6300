/*
 * Stand-in for Play services' binder stub of the sign-in revocation service (internal; the obfuscated name the
 * zb* files use is kept): call 1 runs R(), call 2 runs s() (zbp).
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;

public abstract class zbo extends com.google.android.gms.internal.auth_api.zbb implements zbp {
    public zbo() {
        super("com.google.android.gms.auth.api.signin.internal.IRevocationService");
    }

    @Override
    protected boolean zba(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            R();
        } else if (code == 2) {
            s();
        } else {
            return false;
        }
        reply.writeNoException();
        return true;
    }
}
