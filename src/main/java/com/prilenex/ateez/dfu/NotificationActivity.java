package com.prilenex.ateez.dfu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prilenex.ateez.MainActivity;

public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // if this activity is the root activity of the task, the app is not running
        if (isTaskRoot())
        {
            final Intent parentIntent = new Intent(this, MainActivity.class);
            parentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            final Intent intent = new Intent(this, DfuActivity.class);
            intent.putExtras(getIntent().getExtras()); // copy all extras
            startActivities(new Intent[] { parentIntent, intent });
        }

        finish();
    }
}
