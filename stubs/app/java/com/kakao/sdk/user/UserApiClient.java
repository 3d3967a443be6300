/*
 * Stand-in for the Kakao SDK's UserApiClient (sign-in service, not rebuilt): a login with the Kakao account and the
 * "me" request answer the run's signed-in account (standin.SignInAccount), or an error when none is supplied;
 * the login starts the Kakao session again, logging out ends it and reports success (no error). Callbacks run on
 * the main thread.
 */
package com.kakao.sdk.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import standin.SignInAccount;

public class UserApiClient {
    public void loginWithKakaoAccount(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        SignInAccount.signIn("kakao");
        boolean signedIn = SignInAccount.current("kakao") != null;
        post(() -> callback.invoke(signedIn ? new OAuthToken() : null, signedIn ? null : new IllegalStateException("no Kakao account")));
    }

    public void me(Function2<? super User, ? super Throwable, Unit> callback) {
        SignInAccount account = SignInAccount.current("kakao");
        post(() -> callback.invoke(account == null ? null : new User(account), account == null ? new IllegalStateException("not signed in") : null));
    }

    public void logout(Function1<? super Throwable, Unit> callback) {
        SignInAccount.signOut("kakao");
        new Handler(Looper.getMainLooper()).post(() -> callback.invoke(null));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
