/*
 * Shows a modal sign-out confirmation with the signed-in user's photo, name, email and provider,
 * and reports the user's choice through SignOutDialogListener. onCreate sets the content view
 * first and then looks up and fills the views through initViews, so nothing can be found before
 * onCreate runs. The dialog cannot be closed by back or an outside touch, so only its two buttons
 * close it. Each button first calls the listener and then closes the dialog, so setListener must
 * be called before the dialog can be clicked.
 */
package com.prilenex.ateez.auth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.UserAuth;
import com.prilenex.service.utils.LogHelper;

import java.util.Objects;

public class AuthSignOutDialog extends Dialog implements View.OnClickListener {
    /**
     * Set through setListener or directly. onClick calls it without a null check.
     */
    public SignOutDialogListener listener;
    private final String TAG = "AuthSignOutDialog";

    private Context context;
    /**
     * Source of the photo, name, email and provider text. It is read only when the views are built
     * in onCreate.
     */
    private UserAuth userAuth;

    private Button cancelButton;
    private Button confirmButton;

    private TextView titleText;
    private ImageView titleIcon;

    private ImageView profileImage;
    private TextView nameText;
    private TextView idText;
    private TextView statusText;


    public AuthSignOutDialog(Context context, UserAuth userAuth){
        super(context);
        this.context = context;
        this.userAuth = userAuth;
    }

    /**
     * The order follows the dialog's layout sections. Each part looks up its own views from the
     * content view set in onCreate.
     */
    private void initViews(){
        initTitle();
        initInfo();
        initButtons();
    }

    private void initButtons(){
        cancelButton = findViewById(R.id.dialog_shared_button_negative);
        confirmButton = findViewById(R.id.dialog_shared_button_positive);

        cancelButton.setText(R.string.auth_cancel);
        confirmButton.setText(R.string.auth_sign_out);

        // Both buttons share this dialog as their click handler. onClick tells them apart by view
        // id.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void initTitle(){
        titleText = findViewById(R.id.dialog_component_title_text_title);
        titleIcon = findViewById(R.id.dialog_component_title_icon_title);

        titleText.setText(R.string.auth_signing_out);
    }

    private void initInfo(){
        profileImage = findViewById(R.id.auth_profile_image);
        nameText = findViewById(R.id.auth_nickname);
        idText = findViewById(R.id.auth_account_identifier);
        statusText = findViewById(R.id.auth_loading_tag);

        // All three info lines are forced to 10sp, whatever size the layout gives them.
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        idText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        // Glide loads the photo and crops it to a circle, then sets it on the image view when the
        // load finishes.
        Glide.with(context)
                .load(userAuth.getAuthPhoto())
                .circleCrop()
                .into(profileImage);
        nameText.setText(userAuth.getAuthName());
        idText.setText(userAuth.getAuthEmail());
        // The provider string is what the colour check below compares.
        statusText.setText(userAuth.getAuthProvider());

        // The colour is picked by comparing the shown text with the localized tag strings. A
        // provider name matches none of them, so it keeps the layout's colour.
        String loadingTag = statusText.getText().toString();
        if (loadingTag.equals(context.getString(R.string.auth_tag_register))) {
            statusText.setTextColor(context.getColor(R.color.keyColorAccent));
        } else if (loadingTag.equals(context.getString(R.string.auth_tag_load))) {
            statusText.setTextColor(context.getColor(R.color.warningColor));
        } else if (loadingTag.equals(context.getString(R.string.auth_tag_login))) {
            statusText.setTextColor(context.getColor(R.color.redFontColor));
        } else if (loadingTag.equals(context.getString(R.string.auth_tag_sign_out))) {
            statusText.setTextColor(context.getColor(R.color.cautionColor));
        } else if (loadingTag.equals(context.getString(R.string.auth_tag_error))) {
            statusText.setTextColor(context.getColor(R.color.errorColor));
        }
    }
    public void setListener(SignOutDialogListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.dialog_shared_button_positive:
                // The listener hears about the choice before the dialog closes. The negative path
                // uses cancel(), so any cancel listener also fires before the dismissal.
                listener.onConfirm();
                dismiss();
                break;
            case R.id.dialog_shared_button_negative:
                listener.onCancel();
                cancel();
                break;
        }
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        LogHelper.logDebug(false, TAG, "onCreate", "");
        super.onCreate(saveInstanceState);
        setContentView(R.layout.dialog_auth_sign_out);
        // Back presses and outside touches no longer close the dialog, so the buttons are the only
        // way out.
        setCancelable(false);
        // A transparent window background lets the layout's own shape show at the edges.
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    @Override
    public void onStart(){
        LogHelper.logDebug(false, TAG, "onStart", "");
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    /**
     * Implemented by the caller. onCancel or onConfirm runs once per button press, before the
     * dialog closes.
     */
    public interface SignOutDialogListener {
        void onCancel();
        void onConfirm();
    }
}
