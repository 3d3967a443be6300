/*
 * Stand-in for the Facebook SDK's LoginManager (sign-in service, not rebuilt): logging out clears the run's
 * signed-in account (standin.SignInAccount).
 */
package com.facebook.login;

import standin.SignInAccount;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        SignInAccount.clear();
    }
}
