/*
 * Dialog that lets the user pick Korean, English or Japanese and reports only a real change. The
 * constructor reads the stored code under SHARED_LANGUAGE, and setupRadios checks the matching
 * button. The checked-change listener recolors the buttons and sets selectedLanguage to ko, en or
 * ja, and the confirm button compares that choice with the stored code. The caller must set
 * listener before cancel is clicked or a change is confirmed, because onClick calls it directly.
 */
package com.prilenex.ateez.my;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prilenex.ateez.PreferenceManager;
import com.prilenex.ateez.R;
import com.prilenex.service.utils.LogHelper;

import java.util.Objects;

public class LanguageDialog extends Dialog implements View.OnClickListener {
    private final String tag = "LanguageDialog";
    private final int languageCount = 3;
    /**
     * Index 0 is Korean, 1 is English and 2 is Japanese, in this array and in radioButtons.
     */
    private int[] buttonIds = new int[languageCount];
    private String selectedLanguage;
    private RadioButton[] radioButtons = new RadioButton[languageCount];
    private RadioGroup languageGroup;
    private Button cancelButton, confirmButton;
    private ImageView logoView;
    private TextView titleView;
    /**
     * Stored language code, read once at construction and compared on confirm to decide whether
     * anything changed.
     */
    private String savedLanguage;
    public LanguageDialogListener listener;
    private Context context;

    public LanguageDialog(Context context) {
        super(context);
        this.context = context;
        savedLanguage = PreferenceManager.getString(context, "SHARED_LANGUAGE");
    }

    private void setupHeader() {
        titleView = findViewById(R.id.header_title);
        logoView = findViewById(R.id.header_logo);

        titleView.setText(R.string.global_dialog_language_title);
    }

    private void setupRadios() {
        languageGroup = findViewById(R.id.language_dialog_radio_group);
        buttonIds[0] = R.id.language_dialog_radio_korean;
        buttonIds[1] = R.id.language_dialog_radio_english;
        buttonIds[2] = R.id.language_dialog_radio_japanese;

        for (int i = 0; i < languageCount; ++i) {
            radioButtons[i] = (RadioButton) findViewById(buttonIds[i]);
        }

        // Registered before the initial setChecked below, so that check also runs through here and
        // sets selectedLanguage.
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // One button gets the selected color and the other two get the normal color.
                switch (checkedId) {
                    case R.id.language_dialog_radio_english:
                        radioButtons[0].setTextColor(context.getColor(R.color.global_input_text_normal));
                        radioButtons[1].setTextColor(context.getColor(R.color.global_text_dialog_selected));
                        radioButtons[2].setTextColor(context.getColor(R.color.global_input_text_normal));
                        selectedLanguage = "en";
                        break;
                    case R.id.language_dialog_radio_korean:
                    radioButtons[0].setTextColor(context.getColor(R.color.global_text_dialog_selected));
                    radioButtons[1].setTextColor(context.getColor(R.color.global_input_text_normal));
                    radioButtons[2].setTextColor(context.getColor(R.color.global_input_text_normal));
                    selectedLanguage = "ko";
                    break;
                    case R.id.language_dialog_radio_japanese:
                        radioButtons[0].setTextColor(context.getColor(R.color.global_input_text_normal));
                        radioButtons[1].setTextColor(context.getColor(R.color.global_input_text_normal));
                        radioButtons[2].setTextColor(context.getColor(R.color.global_text_dialog_selected));
                        selectedLanguage = "ja";
                        break;
                }
            }
        });

        // A stored en or ja checks its button, which sets selectedLanguage to the stored code, so
        // a confirm with no further change just cancels. Any other code checks nothing here, and
        // selectedLanguage stays null until the user picks.
        if (savedLanguage.equals("en")) {
            radioButtons[1].setChecked(true);
        } else if (savedLanguage.equals("ja")) {
            radioButtons[2].setChecked(true);
        }
    }

    private void setupButtons() {
        cancelButton = findViewById(R.id.dialog_cancel_button);
        confirmButton = findViewById(R.id.dialog_confirm_button);

        cancelButton.setText(R.string.global_dialog_cancel_button);
        confirmButton.setText(R.string.global_dialog_confirm_button);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void setupViews() {
        setupHeader();

        setupRadios();

        setupButtons();
    }

    public interface LanguageDialogListener {
        void onLanguageSelected(String language);
        void onCancel();
    }

    public void setListener(LanguageDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_cancel_button:
                // The listener hears the cancel before the dialog closes; cancel also fires any
                // OnCancelListener set on the dialog.
                listener.onCancel();
                cancel();
                break;
            case R.id.dialog_confirm_button:
                // nothing picked yet means the language stays as it is
                if (selectedLanguage == null || selectedLanguage.equals(savedLanguage)) {
                    // Closing without a change skips the listener entirely.
                    cancel();
                } else {
                    // A new code is reported, then dismiss closes the dialog without going through
                    // the cancel path.
                    listener.onLanguageSelected(selectedLanguage);
                    dismiss();
                }
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.logDebug(false, tag, "onCreate", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_language);
        // Back presses and outside touches do not close the dialog, so only the two buttons do.
        setCancelable(false);

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog background.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Runs after setContentView so that each findViewById in the setup methods finds its view.
        setupViews();
    }

    @Override
    public void onStart() {
        LogHelper.logDebug(false, tag, "onStart", "");
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
