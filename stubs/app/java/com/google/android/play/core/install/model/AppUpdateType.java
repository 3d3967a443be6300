/*
 * Stand-in for Play Core's AppUpdateType (in-app updates, an app-store service, not rebuilt).
 */
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int IMMEDIATE = 1;
}
