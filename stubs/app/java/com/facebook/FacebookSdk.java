/*
 * Stand-in for the Facebook SDK's FacebookSdk (sign-in service, not rebuilt): there is nothing to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
