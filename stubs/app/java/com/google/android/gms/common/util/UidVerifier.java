/*
 * Stand-in for Play services' UidVerifier (com.google.android.gms.common.util): a UID is Play services' when it
 * runs the Play services package (its signature cannot be checked here).
 */
package com.google.android.gms.common.util;

import android.content.Context;

import java.util.Arrays;

public final class UidVerifier {
    public static boolean isGooglePlayServicesUid(Context context, int uid) {
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        return packages != null && Arrays.asList(packages).contains("com.google.android.gms");
    }
}
