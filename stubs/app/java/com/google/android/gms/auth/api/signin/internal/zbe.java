/*
 * Stand-in for Play services' sign-in client (internal; the obfuscated name the zb* files use is kept): the
 * client zbg, zbi and zbk send their requests through. getService() is the sign-in service (zbs), g() the
 * options the client was made with.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public abstract class zbe implements Api.AnyClient {
    public abstract IInterface getService();

    public abstract GoogleSignInOptions g();
}
