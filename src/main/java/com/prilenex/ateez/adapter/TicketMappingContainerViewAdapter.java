/*
 * Shows a list of DeviceInfo items as rows inflated from adapter_mapping_device, the layout
 * DeviceMappingContainerViewAdapter also uses. A device with an empty name shows a placeholder
 * drawable and the no-mapped-device string; any other device gets an image loaded by Glide from
 * its model name and shows its alias. A row click sends the row's current adapter position to the
 * OnInterface listener set through setOnItemClickListener, which TicketContainerViewAdapter sets
 * for each nested list it creates.
 */
package com.prilenex.ateez.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.DeviceInfo;
import com.prilenex.service.utils.LogHelper;

import java.util.ArrayList;

public class TicketMappingContainerViewAdapter extends RecyclerView.Adapter<TicketMappingContainerViewAdapter.ViewHolder> {

    /**
     * Data Information
     */
    private ArrayList devices;

    /**
     * Layout Components
     */
    private Context context;

    /**
     * Receives row clicks; set through setOnItemClickListener.
     */
    private OnInterface listener;

    /**
     * Class Constructor
     */
    public TicketMappingContainerViewAdapter(Context c, ArrayList devices){
        this.context=c;
        // Each element must be a DeviceInfo, because binding casts it; the list is kept without
        // copying.
        this.devices=devices;
    }

    /**
     *  Private Simple Image Loader Function
     */
    private void loadImage(String model, ImageView view) {
        // Loads the image named by the model string through Glide; an empty string, a null context
        // or a null view leaves the view's image unchanged.
        if(context!=null){
            if(view!=null) {
                if(!model.equals("")) {
                    Glide.with(context).load(model).into(view);
                }
            }
        }
    }

    @Override
    public int getItemCount(){
        // The size of the list given to the constructor, read on each call.
        return devices.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i){
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view= LayoutInflater.from(this.context).inflate(R.layout.adapter_mapping_device, parent,false);
        return new TicketMappingContainerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TicketMappingContainerViewAdapter.ViewHolder holder, int position){
        // Empty mappings show a placeholder drawable
        if(((DeviceInfo) this.devices.get(position)).getDeviceName().equals("")) {
            holder.iconImage.setImageResource(R.drawable.device_empty);
            holder.nameText.setText(this.context.getResources().getString(R.string.ticket_no_mapped_device_ticket) );
        } else {
            // For Mapped devices, get modelname and update view
            loadImage(((DeviceInfo) this.devices.get(position)).getModelName(), holder.iconImage);
            // A mapped device shows its alias rather than its name.
            holder.nameText.setText(((DeviceInfo) this.devices.get(position)).getDeviceAlias());
        }
    }

    /**
     *  View Holder Concern
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView iconImage;

        private TextView nameText;

        public ViewHolder(View v){
            super(v);
            iconImage=v.findViewById(R.id.xmlAdapterMappingDeviceImageView01);
            nameText=v.findViewById(R.id.xmlAdapterMappingDeviceTextView02);
            v.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View itemView){
                    // NO_POSITION is returned for a row that was removed or whose position is not
                    // settled yet; such clicks are ignored.
                    int position=ViewHolder.this.getAdapterPosition();
                    if(position != RecyclerView.NO_POSITION) {
                        LogHelper.logDebug(false, "[TicketMappingContainerViewAdapter]", "ItemClick", "Pos"+position);
                        // The row position goes to the listener, which in
                        // TicketContainerViewAdapter becomes the position_device argument.
                        TicketMappingContainerViewAdapter.this.listener.onItemSelected(itemView, position);
                    }
                }
            });
        }
    }

    /**
     *  OnTicketMappingContainerViewItemSelectedInterface
     */
    public interface OnInterface {
        /**
         * Receives the clicked row view and its adapter position.
         */
        void onItemSelected(View itemView, int position);
    }
    public void setOnItemClickListener(OnInterface listener){
        this.listener=listener;
    }

}
