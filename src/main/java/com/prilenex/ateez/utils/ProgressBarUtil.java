/*
 * Shows a borderless indeterminate progress dialog with the app's own layout. The dialog closes
 * after three seconds, on any key press, or on a dismiss call. One dialog is created per instance
 * and reused on each show.
 */
package com.prilenex.ateez.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;

import com.prilenex.ateez.R;
import com.prilenex.service.utils.LogHelper;

public class ProgressBarUtil {
    private final String TAG = "ProgressBarUtil";
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Bound to the Looper of the thread that constructs this object, so construction needs a
     * thread with a Looper; the timed dismissal runs on that thread.
     */
    private final Handler handler = new Handler();

    public ProgressBarUtil(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(this.context);
    }


    public void show() {
        // A show call while the dialog is visible is ignored and does not restart the timer.
        if (!progressDialog.isShowing()) {
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Set after show because the dialog installs its default layout while it is first
            // shown, and this call replaces that layout.
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            // Any key, back included, dismisses the dialog even though it is not cancelable;
            // returning false lets the key event continue.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    LogHelper.logDebug(false, "ProgressBarUtil", "mWaitingProgressDialog", "i:"+i + " keyEvent:"+keyEvent);
                    progressDialog.dismiss();
                    return false;
                }
            });
            //Dismiss in 3 sec. A dismissal still pending from an earlier show is dropped first.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 3000);
        }
    }

    public void dismiss() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
