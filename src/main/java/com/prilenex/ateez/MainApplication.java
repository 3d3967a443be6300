/*
 * Creates the app-wide DataManagement, BeatSyncServiceManager and ApiViewModel once per process in
 * onCreate, keeps them in static fields for other code to read, then starts the Facebook SDK and
 * its app-event logging.
 */
package com.prilenex.ateez;

import android.app.Application;

import com.prilenex.ateez.classmodels.DataManagement;
import com.prilenex.ateez.viewmodels.ApiViewModel;
import com.prilenex.service.BeatSyncServiceManager;
import com.prilenex.service.utils.LogHelper;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class MainApplication extends Application {

    /**
     * These are null until onCreate runs, so code that reads them earlier gets null.
     */
    public static DataManagement dataManagement;
    public static BeatSyncServiceManager beatSyncServiceManager;
    public static ApiViewModel apiViewModel;

    public static enum checkPermissionType {
        REQUIRED, REALSYNC, OPTIONAL
    };


    private void initFacebookSdk() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
    }


    @Override
    public void onCreate() {

        LogHelper.logDebug(BuildConfig.DEBUG, "MainApplication", "LifeCycle", "onCreate");
        super.onCreate();
        dataManagement = new DataManagement();
        beatSyncServiceManager = new BeatSyncServiceManager(this);
        apiViewModel = new ApiViewModel();
        initFacebookSdk();
    }

    @Override
    public void onTerminate() {
        LogHelper.logDebug(BuildConfig.DEBUG, "MainApplication", "LifeCycle", "onTerminate");
        super.onTerminate();
    }

}
