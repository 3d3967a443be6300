/*
 * Shows a non-cancelable dialog with a given title and message and one or two buttons, reporting
 * the choice to a PermissionGuideDialogListener. The constructor stores the texts and the
 * secondary-button flag, and onCreate inflates the layout and applies them, so they must be given
 * at construction. Each button calls the listener, then dismisses the dialog.
 */
package com.prilenex.ateez;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.prilenex.service.utils.LogHelper;

import java.util.Objects;

public class PermissionGuideDialog extends Dialog {

    //interface
    public interface PermissionGuideDialogListener {
        void onConfirm();
        void onCancel();
    }

    private final String tag = "PermissionGuideDialog";
    private String title = new String();
    private String message = new String();
    private TextView titleView, messageView;
    private boolean showSecondaryButton;
    private Button primaryButton, secondaryButton;
    private Context context;
    /**
     * Must be set, through setListener or directly, before a button is pressed, because the click
     * handlers call it without a null check.
     */
    public PermissionGuideDialogListener listener;

    public PermissionGuideDialog(Context context, String title, String message, boolean showSecondaryButton) {
        super(context);
        this.context = context;
        this.title = title;
        this.message = message;
        this.showSecondaryButton = showSecondaryButton;

    }
    public void setListener(PermissionGuideDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.logDebug(BuildConfig.DEBUG, tag, "onCreate", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_guide);

        // Back presses and outside touches do not close it, so the buttons are the only way out.
        setCancelable(false);

        Window window = getWindow();
        // Clears the window's own background so only the layout's drawing shows; requireNonNull
        // throws if the dialog has no window.
        Objects.requireNonNull(window).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        primaryButton = findViewById(R.id.primary_button);
        secondaryButton = findViewById(R.id.secondary_button);

        // The button is only made visible here; when the flag is false it keeps the visibility the
        // layout gives it.
        if (showSecondaryButton)
            secondaryButton.setVisibility(View.VISIBLE);

        titleView.setText(title);
        messageView.setText(message);

        primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm();
                dismiss();
            }
        });

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                dismiss();
            }
        });
    }


    @Override
    public void onStart() {
        LogHelper.logDebug(BuildConfig.DEBUG, tag, "onStart", "");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
