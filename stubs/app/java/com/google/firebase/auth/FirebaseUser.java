/*
 * Stand-in for Firebase Auth's FirebaseUser (sign-in service, not rebuilt): the run's signed-in account.
 */
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
