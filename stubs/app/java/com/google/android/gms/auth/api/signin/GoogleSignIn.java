/*
 * Stand-in for Play services' GoogleSignIn (Google Sign-In, not rebuilt): hands out the sign-in client.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }
}
