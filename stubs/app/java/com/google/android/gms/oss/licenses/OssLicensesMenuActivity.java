/*
 * Stand-in for Play services' OssLicensesMenuActivity (the open-source licences screen, not served by a
 * registry): a plain screen that shows the title it was given.
 */
package com.google.android.gms.oss.licenses;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OssLicensesMenuActivity extends Activity {
    private static String activityTitle;

    public static void setActivityTitle(String title) {
        activityTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(activityTitle);
        TextView titleView = new TextView(this);
        titleView.setText(activityTitle);
        setContentView(titleView);
    }
}
