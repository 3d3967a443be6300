/*
 * Stand-in for Firebase Auth's FirebaseAuth (sign-in service, not rebuilt): the current user is the run's
 * signed-in account (standin.SignInAccount), null when none is supplied; signing out ends Firebase's session
 * only. Auth-state listeners hear of the state when added and after a sign-out, on the main thread.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standin.SignInAccount;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private final List<AuthStateListener> listeners = new ArrayList<>();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        SignInAccount account = SignInAccount.current("firebase");
        return account == null ? null : new FirebaseUser(account.id);
    }

    public void signOut() {
        SignInAccount.signOut("firebase");
        for (AuthStateListener listener : listeners) {
            notify(listener);
        }
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notify(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notify(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }
}
