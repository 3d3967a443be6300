/*
 * Stand-in for the Kakao SDK's UserApiClient (sign-in service, not rebuilt): logging out clears the run's
 * signed-in account (standin.SignInAccount) and reports success (no error) on the main thread.
 */
package com.kakao.sdk.user;

import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import standin.SignInAccount;

public class UserApiClient {
    public void logout(Function1<? super Throwable, Unit> callback) {
        SignInAccount.clear();
        new Handler(Looper.getMainLooper()).post(() -> callback.invoke(null));
    }
}
