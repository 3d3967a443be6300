/*
 * Stand-in for the Naver login SDK's OAuthLoginHandler (sign-in service, not rebuilt): the app's callback.
 */
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
