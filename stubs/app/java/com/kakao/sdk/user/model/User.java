/*
 * Stand-in for the Kakao SDK's User (sign-in service, not rebuilt): the signed-in account (standin.SignInAccount);
 * Kakao ids are numbers, so the run's account id must be one for a Kakao sign-in.
 */
package com.kakao.sdk.user.model;

import standin.SignInAccount;

public class User {
    private final Long id;
    private final Account kakaoAccount;

    public User(SignInAccount account) {
        this.id = Long.valueOf(account.id);
        this.kakaoAccount = new Account(account.email, new Profile(account.name, account.photo));
    }

    public Long getId() {
        return id;
    }

    public Account getKakaoAccount() {
        return kakaoAccount;
    }
}
