/*
 * Stand-in for the Naver login SDK's OAuthLogin (sign-in service, not rebuilt): it holds no token (the token
 * getters answer null / 0), logging out clears the run's signed-in account (standin.SignInAccount), and the
 * last error is "none".
 */
package com.nhn.android.naverlogin;

import android.content.Context;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

import standin.SignInAccount;

public class OAuthLogin {
    private static final OAuthLogin INSTANCE = new OAuthLogin();

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    public String getAccessToken(Context context) {
        return null;
    }

    public String getRefreshToken(Context context) {
        return null;
    }

    public long getExpiresAt(Context context) {
        return 0;
    }

    public String getTokenType(Context context) {
        return null;
    }

    public void logout(Context context) {
        SignInAccount.clear();
    }

    public boolean logoutAndDeleteToken(Context context) {
        SignInAccount.clear();
        return true;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return OAuthErrorCode.NONE;
    }

    public String getLastErrorDesc(Context context) {
        return "";
    }
}
