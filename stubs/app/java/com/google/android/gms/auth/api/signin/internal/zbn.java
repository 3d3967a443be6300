/*
 * Stand-in for Play services' sign-in store (internal; the obfuscated name the zb* files use is kept): a(Context)
 * gives it, b() clears the signed-in account (Storage) and ends the Google session of the run's account
 * (standin.SignInAccount), c(options, account) saves one in Storage.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import standin.SignInAccount;

public final class zbn {
    private final Storage storage;

    private zbn(Storage storage) {
        this.storage = storage;
    }

    public static zbn a(Context context) {
        return new zbn(Storage.b(context));
    }

    public final void b() {
        storage.account = null;
        storage.options = null;
        SignInAccount.signOut("google");
    }

    public final void c(GoogleSignInOptions options, GoogleSignInAccount account) {
        storage.options = options;
        storage.account = account;
    }
}
