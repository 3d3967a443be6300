/*
 * Stand-in for the Kakao SDK's KakaoSdk (sign-in service, not rebuilt): there is nothing to set up.
 */
package com.kakao.sdk.common;

import android.content.Context;

public final class KakaoSdk {
    public static void init(Context context, String appKey) {
    }
}
