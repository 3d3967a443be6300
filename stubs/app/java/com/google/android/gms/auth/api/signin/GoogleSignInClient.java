/*
 * Stand-in for Play services' GoogleSignInClient (Google Sign-In, not rebuilt): a silent sign-in starts the Google
 * session again, as the other stand-ins' logins do, and completes at once with the saved or the run's signed-in
 * account (Storage, standin.SignInAccount), null when there is none; signing out or revoking access ends the Google
 * session (zbn) and completes at once.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.auth.api.signin.internal.Storage;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.tasks.Task;

import standin.SignInAccount;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        SignInAccount.signIn("google");
        return new Task<>(Storage.b(context).c());
    }

    public Task<Void> signOut() {
        zbn.a(context).b();
        return new Task<>(null);
    }

    public Task<Void> revokeAccess() {
        return signOut();
    }
}
