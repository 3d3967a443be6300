/*
 * Stand-in for Play services' Storage of the signed-in Google account (internal; the obfuscated member names zbt
 * uses are kept): b(Context) gives it; c() is the account a sign-in saved (zbn), else the run's signed-in account
 * (standin.SignInAccount), else null; d() the options saved with it.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import standin.SignInAccount;

public class Storage {
    private static final Storage INSTANCE = new Storage();

    GoogleSignInAccount account;
    GoogleSignInOptions options;

    public static Storage b(Context context) {
        return INSTANCE;
    }

    public GoogleSignInAccount c() {
        if (account != null) {
            return account;
        }
        SignInAccount supplied = SignInAccount.current("google");
        return supplied == null ? null : new GoogleSignInAccount(supplied);
    }

    public GoogleSignInOptions d() {
        return options != null ? options : GoogleSignInOptions.DEFAULT_SIGN_IN;
    }
}
