/*
 * Stand-in for the Naver login SDK's OAuthErrorCode (sign-in service, not rebuilt): only "no error".
 */
package com.nhn.android.naverlogin.data;

public enum OAuthErrorCode {
    NONE;

    public String getCode() {
        return "";
    }
}
