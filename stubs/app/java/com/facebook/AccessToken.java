/*
 * Stand-in for the Facebook SDK's AccessToken (sign-in service, not rebuilt): the current token stands for the
 * run's signed-in account (standin.SignInAccount) and carries no token string; null when nobody is signed in
 * or Facebook's own logout has ended the session.
 */
package com.facebook;

import standin.SignInAccount;

public final class AccessToken {
    private final String userId;

    private AccessToken(String userId) {
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        SignInAccount account = SignInAccount.current("facebook");
        return account == null ? null : new AccessToken(account.id);
    }
}
