/*
 * Shows a list of MenuContainerView items as rows inflated from adapter_text_icon, each with an
 * icon, a title, a secondary icon and a status text. Items that report hasIcons fill all four
 * views, and the status text is coloured by matching it against the firmware status strings; other
 * items show only a title. Each ViewHolder keeps the status text's original colours from the
 * layout so an unmatched status can be reset to them. A row click sends the row's current adapter
 * position to the OnItemSelectedInterface set through setOnItemSelectedListener, and an
 * InterruptedException from it is caught and printed.
 */
package com.prilenex.ateez.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.MenuContainerView;
import com.prilenex.service.utils.LogHelper;

import java.util.List;

public class MenuContainerViewAdapter extends RecyclerView.Adapter<MenuContainerViewAdapter.ViewHolder> {

    /**
     *  Private Components
     */
    private Context context;

    /**
     * Each element must be a MenuContainerView, because binding casts every item to that type.
     */
    private List items;

    private OnItemSelectedInterface listener;

    /**
     *  Adapter Constructor
     */
    public MenuContainerViewAdapter(Context c, List items){
        this.context=c;
        // The list is kept without copying, so later changes by the caller show up after the
        // adapter is notified.
        this.items =items;
    }

    @Override
    public MenuContainerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup vg, int i){
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view= LayoutInflater.from(this.context).inflate(R.layout.adapter_text_icon, vg,false);
        return new MenuContainerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuContainerViewAdapter.ViewHolder holder, int i){
        // Rows without icons set the title and clear the icon, secondary icon and status a
        // recycled holder may still show.
        if(((MenuContainerView)this.items.get(i)).hasIcons()) {
            holder.iconImage.setImageResource(((MenuContainerView) this.items.get(i)).getIconResource());
            holder.titleText.setText(((MenuContainerView) this.items.get(i)).getTitle());
            holder.secondaryIcon.setImageResource(((MenuContainerView) this.items.get(i)).getSecondaryIconResource());
            holder.statusText.setText(((MenuContainerView) this.items.get(i)).getStatus());

            // The status colour is chosen by comparing the shown text with the firmware status
            // strings. It therefore follows the current locale's resources. A status that matches
            // none gets the layout's colour back.
            String shownStatus = holder.statusText.getText().toString();
            // For example, a status text equal to the up-to-date subtitle string is drawn in teal,
            // and one equal to the out-of-date subtitle in orange.
            if (shownStatus.equals(context.getString(R.string.bandfurmware_deviceinfo_firmware_upto_date_subtitle))) {
                holder.statusText.setTextColor(context.getColor(R.color.colorTeal900));
            } else if (shownStatus.equals(context.getString(R.string.bandfurmware_deviceinfo_firmware_out_of_date_subtitle))) {
                holder.statusText.setTextColor(context.getColor(R.color.colorOrange900));
            } else if (shownStatus.equals(context.getString(R.string.bandfurmware_deviceinfo_firmware_updating_subtitle))) {
                holder.statusText.setTextColor(context.getColor(R.color.colorPink900));
            } else if (shownStatus.equals(context.getString(R.string.bandfurmware_deviceinfo_firmware_latest_subtitle))) {
                holder.statusText.setTextColor(context.getColor(R.color.colorGreen900));
            } else if (shownStatus.equals(context.getString(R.string.bandfurmware_deviceinfo_firmware_could_not_measure_subtitle))) {
                holder.statusText.setTextColor(context.getColor(R.color.colorIndigo900));
            } else {
                // Without this reset, a recycled holder would keep the colour chosen for the row
                // it showed before.
                holder.statusText.setTextColor(holder.statusColors);
            }
        } else {
            holder.titleText.setText(((MenuContainerView)this.items.get(i)).getTitle());
            holder.iconImage.setImageDrawable(null);
            holder.secondaryIcon.setImageDrawable(null);
            holder.statusText.setText("");
        }
    }

    @Override
    public int getItemCount(){ return items.size(); }

    /**
     *  View Holder Concern
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView iconImage;
        private TextView titleText;
        private TextView statusText;
        private ImageView secondaryIcon;
        /**
         * The status text's colours as defined by the layout, before any bind changes them.
         */
        private ColorStateList statusColors;

        public ViewHolder(View v){
            super(v);
            iconImage=(ImageView)v.findViewById(R.id.xmlAdapterTextIconImageView01);
            titleText=(TextView)v.findViewById(R.id.xmlAdapterTextIconTextView01);
            statusText=(TextView)v.findViewById(R.id.xmlAdapterTextIconTextView02);
            secondaryIcon=(ImageView)v.findViewById(R.id.xmlAdapterTextIconImageView02);
            // Read in the constructor, before the first bind sets any colour, so it holds the
            // layout's own colours.
            statusColors=statusText.getTextColors();

            v.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    // NO_POSITION is returned for a row that was removed or whose position is not
                    // settled yet; such clicks are ignored.
                    int position=getAdapterPosition();
                    if(position!=RecyclerView.NO_POSITION){
                        try {
                            // An InterruptedException from the listener is printed and the debug
                            // log below still runs.
                            listener.onItemSelected(view,getAdapterPosition());
                        } catch(InterruptedException e){
                            e.printStackTrace();
                        }
                        LogHelper.logDebug(false,"[MenuContainerViewAdapter]","ItemClick","Pos"+position);
                    }
                }
            });
        }
    }


    /**
     *  On Item Selected Listener
     */
    public interface OnItemSelectedInterface{
        /**
         * Receives the clicked row view and its adapter position; implementations may throw
         * InterruptedException.
         */
        public void onItemSelected(View view, int position) throws InterruptedException;
    }
    public void setOnItemSelectedListener(OnItemSelectedInterface listener){
        this.listener=listener;
    }
}
