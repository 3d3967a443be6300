/*
 * Builds one ViewPager page per ticket in the list given to the constructor, and every page shares
 * one ConcertInfo for its title and venue. instantiateItem inflates adapter_ticket, stores the
 * page's views in fields and calls updatePage, which fills those fields from the ticket at that
 * position, so updatePage always acts on the views of the page built last. A checked ticket shows
 * its details, an optional stamp badge, a horizontal nested TicketMappingContainerViewAdapter of
 * mapped devices and two buttons; any other ticket shows only the unavailable text. Every click
 * goes to the OnInterface listener with the page position, and device clicks also carry the device
 * index.
 */
package com.prilenex.ateez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.ConcertInfo;
import com.prilenex.ateez.classmodels.TicketInfo;
import com.prilenex.service.utils.LogHelper;

import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

public class TicketContainerViewAdapter extends PagerAdapter {

    /**
     * Data Informations
     */
    private ConcertInfo concertInfo;

    /**
     * Each element must be a TicketInfo, because updatePage casts it; a null list is replaced by
     * an empty one in the constructor, giving zero pages.
     */
    private ArrayList tickets;

    /**
     * Taken from the ticket's checked flag in updatePage; it decides between the detail layout and
     * the unavailable text.
     */
    private boolean isAvailable;

    /**
     * Taken from the ticket's stamp registration in updatePage; it decides whether the badge is
     * shown on an available ticket.
     */
    private boolean showBadge;

    /**
     * Layout Components
     */
    private Context context;

    private LayoutInflater inflater;

    private LayoutInflater altInflater;

    /**
     * This and the other view fields below are overwritten by every instantiateItem call and point
     * at the views of the page created last.
     */
    private TextView titleText;

    private TextView venueText;

    private TextView timeText;

    private TextView seatText;

    private ImageView thumbnailImage;

    private RecyclerView ticketList;

    /**
     * A new nested adapter is created on each updatePage call for the page's mapped devices.
     */
    private TicketMappingContainerViewAdapter ticketAdapter;

    private ImageView badgeImage;

    private TextView unavailableText;

    private TextView primaryButton;

    private TextView secondaryButton;

    private OnInterface listener;

    /**
     * Class Constructor
     */
    public TicketContainerViewAdapter(Context context,
            final ConcertInfo input,
            final ArrayList tickets){
        // Models
        this.concertInfo=input;
        // Kept without copying, so the caller's list is the one the pager counts and reads.
        this.tickets = tickets;

        // Contexts
        this.context=context;

        // Null check
        if(this.tickets == null) this.tickets = new ArrayList<>();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(this.context!=null) {
            // Both inflaters are obtained again from the context for every page.
            this.inflater = LayoutInflater.from(context);
            this.altInflater=LayoutInflater.from(context);
        }
        View view=this.inflater.inflate(R.layout.adapter_ticket, container, false);

        // These lookups must come before updatePage, because updatePage writes only through these
        // fields.
        this.titleText=(TextView) view.findViewById(R.id.xmlAdapterTicketTextView01);
        this.venueText=(TextView) view.findViewById(R.id.xmlAdapterTicketTextView02);
        this.timeText=(TextView) view.findViewById(R.id.xmlAdapterTicketTextView03);
        this.seatText=(TextView) view.findViewById(R.id.xmlAdapterTicketTextView04);
        this.ticketList=(RecyclerView) view.findViewById(R.id.xmlAdapterTicketRecyclerView01);
        this.unavailableText=(TextView) view.findViewById(R.id.xmlAdapterTicketTextView09);
        this.badgeImage=(ImageView)view.findViewById(R.id.xmlAdapterTicketImageView02);
        this.thumbnailImage=(ImageView)view.findViewById(R.id.xmlAdapterTicketImageView01);
        this.primaryButton=(TextView)view.findViewById(R.id.xmlAdapterTicketTextView07);
        this.secondaryButton=(TextView)view.findViewById(R.id.xmlAdapterTicketTextView08);

        updatePage(position);

        // The page itself has no click action
        view.setOnClickListener(new View.OnClickListener() {
            // Setting even an empty listener marks the page clickable, so taps on the page itself
            // are consumed there.
            @Override
            public void onClick(View view) {
            }
        });

        // Index 0 inserts the page as the container's first child.
        container.addView(view,0);
        return view;
    }

    @Override
    public int getCount() {
        // Matches the ticket list size, which is zero for a null list given to the constructor.
        return this.tickets.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    /**
     * Requires the view fields to have been set by instantiateItem and position to be a valid
     * index into tickets. For example, a checked ticket without a registered stamp shows all
     * detail views and the device list, and hides the badge and the unavailable text.
     */
    public void updatePage(final int position){
        // Reflash Page information
        this.isAvailable = ((TicketInfo) this.tickets.get(position)).getChecked();
        LogHelper.logDebug(false,"ConcertContainerViewAdapter",
                "PageReflash",
                "[" + this.concertInfo.getConcertTitle() + "]");
        // HTML entities in the title are unescaped before display, so "&amp;" appears as "&"; the
        // venue is shown as given.
        this.titleText.setText(StringEscapeUtils.unescapeHtml4(this.concertInfo.getConcertTitle()));
        this.venueText.setText(this.concertInfo.getConcertVenue());
        this.timeText.setText(((TicketInfo) this.tickets.get(position)).getTicketTimeInfo().getTimeTitle());
        this.seatText.setText(((TicketInfo) this.tickets.get(position)).getTicketSeatInfo().getSeatTitle());
        this.showBadge =((TicketInfo) this.tickets.get(position)).getTicketStampInfo().getStampRegistered();

        if(this.isAvailable){

            this.titleText.setVisibility(View.VISIBLE);
            this.venueText.setVisibility(View.VISIBLE);
            this.timeText.setVisibility(View.VISIBLE);
            this.seatText.setVisibility(View.VISIBLE);
            this.ticketList.setVisibility(View.VISIBLE);
            this.unavailableText.setVisibility(View.GONE);

            if(this.showBadge) {
                this.badgeImage.setVisibility(View.VISIBLE);
            }else{
                this.badgeImage.setVisibility(View.GONE);
            }

            // Load Ticket Mapping Device Stamps
            ArrayList ticketMappedDevices = ((TicketInfo) this.tickets.get(position)).getTicketMappingDeviceList();
            // A horizontal layout manager makes the mapped devices scroll sideways within the
            // page.
            this.ticketList.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
            this.ticketAdapter=new TicketMappingContainerViewAdapter(this.context, ticketMappedDevices);
            this.ticketList.setAdapter(this.ticketAdapter);
            this.ticketAdapter.setOnItemClickListener(new TicketMappingContainerViewAdapter.OnInterface() {
                @Override
                public void onItemSelected(View itemView, int position_device) {
                    LogHelper.logDebug(false,"ConcertContainerViewAdapter","onTicketMappingContainerViewItemClicked","["+position+" -> "+position_device+"]");
                    // position is the page index captured by updatePage and position_device is the
                    // row index from the nested list, so a tap on the first device of page 1 calls
                    // onTicketItemClick with 1 and 0.
                    TicketContainerViewAdapter.this.listener.onTicketItemClick(itemView, position, position_device);
                }
            });

            this.primaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button reports the page position captured by updatePage.
                    TicketContainerViewAdapter.this.listener.onPrimaryClick(view, position);
                }
            });
            this.secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TicketContainerViewAdapter.this.listener.onSecondaryClick(view, position);
                }
            });
        }else{
            // An unchecked ticket hides the details, device list and badge, and shows only the
            // unavailable text.
            this.titleText.setVisibility(View.GONE);
            this.venueText.setVisibility(View.GONE);
            this.timeText.setVisibility(View.GONE);
            this.seatText.setVisibility(View.GONE);
            this.ticketList.setVisibility(View.GONE);
            this.unavailableText.setVisibility(View.VISIBLE);
            this.badgeImage.setVisibility(View.GONE);
            this.unavailableText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The unavailable text reports the page position captured by updatePage.
                    TicketContainerViewAdapter.this.listener.onUnavailableClick(view, position);
                }
            });
        }
    }

    /**
     * Button Callback Concern
     */
    public interface OnInterface{
        /**
         * Callbacks for the two buttons, the unavailable text and a mapped-device row, each given
         * the page position.
         */
        void onPrimaryClick(View view, int position);
        void onUnavailableClick(View view, int position);
        void onSecondaryClick(View view, int position);
        void onTicketItemClick(View view, int position, int position_device);
    }
    public void setOnInterfaceListener(OnInterface listener){
        this.listener=listener;
    }
}
