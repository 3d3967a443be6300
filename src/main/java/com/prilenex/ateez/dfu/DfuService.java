package com.prilenex.ateez.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // The notification opens NotificationActivity, which rebuilds the task if the app is not running
        return NotificationActivity.class;
    }

    @Override
    protected boolean isDebug() {
        // the service prints its logs
        return true;
    }
}
