/*
 * Stand-in for the Facebook SDK's LoginManager (sign-in service, not rebuilt): a login reports to the registered
 * callback on the main thread, a success with the run's signed-in account (standin.SignInAccount) or a cancel when
 * none is supplied; no Facebook screen opens. A login starts the Facebook session again; logging out ends it only.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

import standin.SignInAccount;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> target = callback;
        SignInAccount.signIn("facebook");
        new Handler(Looper.getMainLooper()).post(() -> {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (token == null) {
                target.onCancel();
            } else {
                target.onSuccess(new LoginResult(token));
            }
        });
    }

    public void logOut() {
        SignInAccount.signOut("facebook");
    }
}
