/*
 * Stand-in for the Facebook SDK's AppEventsLogger (sign-in service, not rebuilt): app events go nowhere.
 */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
