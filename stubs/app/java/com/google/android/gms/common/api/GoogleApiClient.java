/*
 * Stand-in for Play services' GoogleApiClient (com.google.android.gms.common.api): the sign-in loader (zbc)
 * asks each client whether it is signing in and will call the listener when done.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.common.api.internal.SignInConnectionListener;

public abstract class GoogleApiClient {
    public abstract boolean maybeSignIn(SignInConnectionListener listener);
}
