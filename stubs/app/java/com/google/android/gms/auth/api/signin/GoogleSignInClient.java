/*
 * Stand-in for Play services' GoogleSignInClient (Google Sign-In, not rebuilt): signing out or revoking access
 * clears the saved and the run's signed-in account (zbn, standin.SignInAccount) and completes at once.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Task<Void> signOut() {
        zbn.a(context).b();
        return new Task<>(null);
    }

    public Task<Void> revokeAccess() {
        return signOut();
    }
}
