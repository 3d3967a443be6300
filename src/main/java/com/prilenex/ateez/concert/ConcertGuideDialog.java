/*
 * Shows a non-cancelable popup about one concert or one ticket, with its message, icon and detail
 * lines chosen by the type passed in. The constructor only stores the type and data, onCreate
 * inflates the layout and finds the views, and onStart fills them through bindData. Binding
 * therefore happens after the views exist. Type 0 describes the concert itself with its notice and
 * date, while types 1 to 7 each describe a ticket state with its time and seat titles. The dialog
 * closes only through the confirm button, which calls the listener before dismissing.
 */
package com.prilenex.ateez.concert;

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

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.ConcertInfo;
import com.prilenex.ateez.classmodels.TicketInfo;
import com.prilenex.service.utils.LogHelper;

import java.util.Objects;

public class ConcertGuideDialog extends Dialog {

    private final String tag = "ConcertGuideDialog";
    /**
     * Type codes matched by the switch in bindData; any other value leaves the message, icon and
     * detail views as the layout defines them.
     */
    public final int TYPE_0 = 0, TYPE_1 = 1, TYPE_2 = 2, TYPE_3 = 3, TYPE_4 = 4, TYPE_5 = 5, TYPE_6 = 6, TYPE_7 = 7;
    private Context context;
    private ConcertInfo concertInfo = new ConcertInfo();
    /**
     * Default kept when the constructor receives a null ticketInfo; types 1 to 7 then read their
     * time and seat titles from this default object.
     */
    private TicketInfo ticketInfo = new TicketInfo();
    private TextView titleView, dateView, detailView, subView, messageView;
    private Button confirmButton;

    private ImageView posterView, badgeView, iconView;
    private int type;
    /**
     * Must be set with setListener before the confirm button is tapped, since the click handler
     * calls it without a check.
     */
    public ConcertGuideDialogListener listener;

    public interface ConcertGuideDialogListener {
        void onConfirm();
    }

    public ConcertGuideDialog(@NonNull Context context, int type, ConcertInfo concertInfo, TicketInfo ticketInfo) {
        super(context);
        this.context = context;
        this.type = type;
        this.concertInfo = concertInfo;
        if ( ticketInfo != null ) {
            this.ticketInfo = ticketInfo;
        }
    }

    private void bindData() {
        // All eight messages are loaded up front, though each call uses only the one the switch
        // picks.
        String guideMessage   = context.getString(R.string.member_ticket_info_TYPE_0);
        String activeMessage  = context.getString(R.string.member_ticket_info_TYPE_1);
        String pendingMessage = context.getString(R.string.member_ticket_info_TYPE_2);
        String closedMessage  = context.getString(R.string.member_ticket_info_TYPE_3);
        String canceledMessage= context.getString(R.string.member_ticket_info_TYPE_4);
        String invalidMessage = context.getString(R.string.member_ticket_info_TYPE_5);
        String usedMessage    = context.getString(R.string.member_ticket_info_TYPE_6);
        String deletedMessage = context.getString(R.string.member_ticket_info_TYPE_7);

        loadImage(concertInfo.getConcertThumbnail(), posterView);
        titleView.setText(concertInfo.getConcertTitle());
        dateView.setText(concertInfo.getConcertVenue());
        // Hidden by default; only TYPE_7 makes the badge visible.
        badgeView.setVisibility(View.INVISIBLE);
        // A TextView scrolls as a marquee only while selected, so this is needed for any marquee
        // ellipsizing the layout sets.
        titleView.setSelected(true);
        switch (type) {
            case TYPE_0:
                String notice = concertInfo.getConcertNotice();
                // Falls back to the generic guide text when the notice is null or empty.
                if ( notice != null && !notice.isEmpty() ) {
                    messageView.setText(notice);
                }
                else {
                    messageView.setText(guideMessage);
                }
                iconView.setImageResource( R.drawable.ic_event_date_01_off);
                detailView.setText(concertInfo.getConcertDate());
                // Cleared so no second line is shown for a concert-level guide.
                subView.setText("");
                break;
            case TYPE_1:
                // Types 1 to 7 differ only in message and icon; each shows the ticket's time title
                // as the detail line and its seat title below it.
                messageView.setText(activeMessage);
                iconView.setImageResource(R.drawable.btn_ticket_select_02_off);
                detailView.setText(ticketInfo.getTicketTimeInfo().getTimeTitle());
                subView.setText(ticketInfo.getTicketSeatInfo().getSeatTitle());
                break;
            case TYPE_2:
                messageView.setText(pendingMessage);
                iconView.setImageResource(R.drawable.btn_ticket_select_01_off);
                detailView.setText(ticketInfo.getTicketTimeInfo().getTimeTitle());
                subView.setText(ticketInfo.getTicketSeatInfo().getSeatTitle());
                break;
            case TYPE_3:
                messageView.setText(closedMessage);
                iconView.setImageResource(R.drawable.btn_ticket_select_03_off);
                detailView.setText(ticketInfo.getTicketTimeInfo().getTimeTitle());
                subView.setText(ticketInfo.getTicketSeatInfo().getSeatTitle());
                break;
            case TYPE_4:
                messageView.setText(canceledMessage);
                iconView.setImageResource(R.drawable.btn_ticket_select_04_off);
                detailView.setText(ticketInfo.getTicketTimeInfo().getTimeTitle());
                subView.setText(ticketInfo.getTicketSeatInfo().getSeatTitle());
                break;
            case TYPE_5:
                messageView.setText(invalidMessage);
                iconView.setImageResource(R.drawable.ic_event_ticket_error_off);
                detailView.setText(ticketInfo.getTicketTimeInfo().getTimeTitle());
                subView.setText(ticketInfo.getTicketSeatInfo().getSeatTitle());
                break;
            case TYPE_6:
                messageView.setText(usedMessage);
                iconView.setImageResource(R.drawable.btn_ticket_select_05_off);
                detailView.setText(ticketInfo.getTicketTimeInfo().getTimeTitle());
                subView.setText(ticketInfo.getTicketSeatInfo().getSeatTitle());
                break;
            case TYPE_7:
                messageView.setText(deletedMessage);
                iconView.setImageResource(R.drawable.btn_ticket_select_06_off);
                detailView.setText(ticketInfo.getTicketTimeInfo().getTimeTitle());
                subView.setText(ticketInfo.getTicketSeatInfo().getSeatTitle());
                badgeView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void loadImage(String url, ImageView view) {
        // Skips loading when the context or view is missing or the URL is empty; url itself must
        // be non-null because equals is called on it.
        if ( context != null && view != null && !url.equals("")) {
            Glide.with(context)
                    .load(url)
                    .into(view);
        }

    }


    public void setListener(ConcertGuideDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.logDebug(false,tag, "onCreate", "");
        super.onCreate(savedInstanceState);
        // Views are looked up only after setContentView, and bindData runs later in onStart, so it
        // can rely on them being set.
        setContentView(R.layout.fragment_dialog_concert_guide);

        // Back presses and outside taps do not close the dialog, leaving the confirm button as the
        // only way out.
        setCancelable(false);

        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        confirmButton = findViewById(R.id.positive_button);
        iconView = findViewById(R.id.concert_event_icon);
        posterView = findViewById(R.id.concert_event_poster);
        titleView  = findViewById(R.id.concert_event_title);
        dateView   = findViewById(R.id.concert_event_date);
        detailView = findViewById(R.id.concert_event_detail);
        subView    = findViewById(R.id.concert_event_subtext);
        badgeView  = findViewById(R.id.concert_event_badge);
        messageView= findViewById(R.id.concert_event_message);

        // Sizes are in scaled pixels, so they follow the user's font size setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
        detailView.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);
        subView.setTextSize(TypedValue.COMPLEX_UNIT_SP,8);

        messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                listener.onConfirm();
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        LogHelper.logDebug(false,tag, "onStart", "");
        super.onStart();
        // Binding in onStart repeats it each time the dialog is shown again.
        bindData();
    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
