/*
 * Shows a picker dialog that fills in one step of a ticket registration held in a
 * ConcertTicketRegisterInfo. bindData fills a NumberPicker with either the show times or the seat
 * range titles, selects entry 0, and routes every wheel change to onSeatSelected. onSeatSelected
 * writes each choice straight back into registerInfo. The same registerInfo object is handed to
 * the listener on confirm, so the caller reads the choice from it, while cancel only reports that
 * the user backed out. Views are found in onCreate and bound in onStart.
 */
package com.prilenex.ateez.concert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.ConcertTicketRegisterInfo;
import com.prilenex.ateez.classmodels.ConcertTimeInfo;
import com.prilenex.service.utils.LogHelper;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Has two modes, chosen by registerInfo.getSeatLevelIndex(). 0 picks a show time from getConcertTimeList(). N
 * > 0 picks the seat level for ticket N.
 */
public class ConcertSeatPickerDialog extends Dialog {

    private final String tag = "ConcertSeatPickerDialog";
    private Context context;
    private ConcertTicketRegisterInfo registerInfo;


    private TextView titleView, messageView, seatView;
    private Button positiveButton, negativeButton;

    private ImageView posterView;
    public SeatPickerDialogListener listener;
    private NumberPicker picker;
    /**
     * Indexed by seatLevelIndex, so six slots allow seatLevelIndex 0 to 5.
     */
    private String[] seatNames = new String[]{"", "", "", "", "", ""};


    public interface SeatPickerDialogListener {
        void onConfirm(ConcertTicketRegisterInfo info);
        void onCancel();
    }

    public ConcertSeatPickerDialog(@NonNull Context context, ConcertTicketRegisterInfo info) {
        super(context);
        this.context = context;
        this.registerInfo = info;
    }

    private void bindData() {
        ArrayList pickerValues = new ArrayList();
        // The poster is loaded from the string returned by getTicketCode(); an empty string skips
        // loading.
        loadImage(registerInfo.getTicketCode(), posterView);
        if ( registerInfo.getSeatLevelIndex() == 0 ) {
            // Timepicker Mode
            titleView.setText(context.getResources().getString(R.string.member_ticket_alert_time_selection_title));
            messageView.setText(context.getResources().getString(R.string.member_ticket_alert_time_selection_content));

            // Entries are added in list order, so picker index i matches
            // getConcertTimeList().get(i), which onSeatSelected relies on.
            for (int i = 0; i < registerInfo.getConcertTimeList().size(); i++) {
                registerInfo.getConcertTimeList().get(i).getTimeAvailable().booleanValue();
                pickerValues.add(registerInfo.getConcertTimeList().get(i).getTimeTitle());
            }
        }
        else {
            // Seatpicker Mode
            String titleTime    = registerInfo.getSelectedTime().getTimeTitle();
            titleView.setText("[" + titleTime + "]");
            messageView.setText(context.getResources().getString(R.string.member_ticket_alert_seat_selection_content));
            // Only the range titles' text goes into the picker, so onSeatSelected stores a title,
            // not an index.
            pickerValues.addAll(registerInfo.getSeatRange().getSeatRange().getSeatRangeTitles());
        }

        picker.setMinValue(0);
        // With three entries the wheel runs from 0 to 2; at least one entry is needed, since entry
        // 0 is read two lines below.
        picker.setMaxValue(pickerValues.size() - 1 );
        // Without wrapping, the wheel stops at the first and last entries instead of cycling.
        picker.setWrapSelectorWheel(false);
        picker.setDisplayedValues((String[]) pickerValues.toArray(new String[pickerValues.size()]));
        // Records the first entry at once, so confirming without scrolling still stores a value.
        onSeatSelected(0, (String) pickerValues.get(0));
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldIndex, int newIndex) {
                // Reads the title back from the picker's displayed values, which are the same
                // strings built above.
                onSeatSelected(newIndex, picker.getDisplayedValues()[newIndex]);
            }
        });
    }

    private void loadImage(String url, ImageView view) {
        if ( context != null && view != null && !url.equals("")) {
            Glide.with(context)
                    .load(url)
                    .into(view);
        }

    }

    /**
     * Records the chosen value in the slot for the current seatLevelIndex. Time mode also stores the
     * matching ticket as the selected time.
     */
    private void onSeatSelected(int newIndex, String input) {
        int seatLevelIndex = registerInfo.getSeatLevelIndex();

        // Written before the mode check, so time mode keeps the time title in slot 0.
        seatNames[registerInfo.getSeatLevelIndex()] = input;
        if ( seatLevelIndex == 0 ) {
            // 시간 타입 (상단 popup picker)
            registerInfo.setSelectedTime(registerInfo.getConcertTimeList().get(newIndex));

            // Only the chosen time is shown, since time mode has a single slot.
            seatView.setText(seatNames[seatLevelIndex]);
        }
        else {
            // Seat mode saves this ticket's level, then lists levels 1 to seatLevelIndex. For
            // example, seatLevelIndex 2 with levels "A" and "B" shows "A B " with a trailing space.
            registerInfo.setLevel(seatLevelIndex, seatNames[seatLevelIndex]);
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i <= seatLevelIndex; i++) {
                // Each level is read through registerInfo.getLevel rather than from seatNames.
                sb.append((registerInfo.getLevel(i)));
                sb.append(" ");
            }
            seatView.setText(sb.toString());
        }
    }

    public void setListener(SeatPickerDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.logDebug(false,tag, "onCreate", "");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dialog_concert_seatpicker);

        // Back presses and outside taps are ignored, so the two buttons are the only way to close
        // the dialog.
        setCancelable(false);

        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleView= findViewById(R.id.seatpicker_title);
        posterView = findViewById(R.id.seatpciker_image);
        messageView = findViewById(R.id.concert_event_message);
        seatView   = findViewById(R.id.seatpciker_seat);
        picker = findViewById(R.id.picker_seat);

        positiveButton = findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.logDebug(false,tag, "onPositiveClick", "");
                // Hands back the same registerInfo that onSeatSelected has been updating.
                listener.onConfirm(registerInfo);
                dismiss();
            }
        });

        negativeButton = findViewById(R.id.negative_button);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.logDebug(false,tag, "onNegativeClick", "");
                // Both buttons call the listener without a null check, so setListener must be
                // called before either is tapped.
                listener.onCancel();
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        LogHelper.logDebug(false,tag, "onStart", "");
        super.onStart();
        // bindData needs the views found in onCreate, which runs before the first onStart.
        bindData();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
