/*
 * Builds one ViewPager page per matched device held in a DataManagement object, each page inflated
 * from adapter_mapping_device with an image and a name. getCount and instantiateItem both read
 * dataManagement.getMatchedDevices(), so setDataManagement should be called before the pager asks
 * for pages; until then a freshly constructed DataManagement is used. A page click reports the
 * clicked view and its page index to the listener given through setOnItemSelectedListener. Because
 * getItemPosition returns POSITION_NONE, every page is destroyed and rebuilt on
 * notifyDataSetChanged.
 */
package com.prilenex.ateez.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.DataManagement;
import com.prilenex.ateez.classmodels.DeviceInfo;

public class DeviceMappingContainerViewAdapter extends PagerAdapter {

    /**
     * Class Identifier
     */
    private final String TAG= DeviceMappingContainerViewAdapter.class.getSimpleName();

    /**
     * Data Information
     */
    private DataManagement dataManagement=new DataManagement();

    /**
     * Layout Components
     *
     * Private Variables with Major Concern
     */
    private Context context;

    private LayoutInflater inflater;

    /**
     * Recreated on every instantiateItem call; zero saturation turns the icon of a disconnected
     * device gray.
     */
    private ColorFilter grayscaleFilter;

    /**
     * This field and nameText are overwritten by each instantiateItem call, so they only point at
     * the views of the page built last.
     */
    private ImageView icon;

    private TextView nameText;

    private OnItemSelectedInterface listener;

    /**
     * Class Constructor
     */
    public DeviceMappingContainerViewAdapter(Context context) {
        // Only the context is kept here; with a null context instantiateItem inflates nothing and
        // returns null.
        this.context=context;
    }

    /**
     *  Private Simple Image Loader Function
     */
    private void loadResourceImage(Integer input, ImageView view) {
        // Loads a drawable resource id into the view through Glide; nothing happens when the
        // context or the view is null.
        if(context!=null){
            if(view!=null) {
                Glide.with(context).load(input).into(view);
            }
        }
    }

    /**
     *  Private Online Image Loader Function
     */
    private void loadImage(String input, ImageView view) {
        // Loads the image named by the string through Glide; an empty string, a null context or a
        // null view leaves the view's current image as it is.
        if(context!=null){
            if(view!=null) {
                if(!input.equals("")) {
                    Glide.with(context).load(input).into(view);
                }
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages after
        // notifyDataSetChanged, so connection state and names are read again.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // The size is read on each call, so a DataManagement set later changes the count once the
        // pager is notified.
        return this.dataManagement.getMatchedDevices().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so a page matches only
        // its own view.
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        this.grayscaleFilter=new ColorMatrixColorFilter(colorMatrix);

        View view=null;
        if(context!=null) {
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view=this.inflater.inflate(R.layout.adapter_mapping_device, container, false);
            icon=(ImageView) view.findViewById(R.id.xmlAdapterMappingDeviceImageView01);
            nameText=(TextView) view.findViewById(R.id.xmlAdapterMappingDeviceTextView02);

            // A device named "BEATLIGHT" or with an empty name gets the bundled logo and a fixed
            // alias string instead of a loaded image, and no connection styling.
            String deviceName= ((DeviceInfo) this.dataManagement.getMatchedDevices().get(position)).getDeviceName();
            if(deviceName.equals("BEATLIGHT")||deviceName.equals("")){
                loadResourceImage(R.drawable.logo_icon, icon);
                nameText.setText(context.getString(R.string.regdevices_adapter_mapping_beatlight_alias));
            } else {
                // Disconnected devices are shown grayed out and half transparent
                loadImage(this.dataManagement.getDeviceImage(deviceName, 0), icon);
                nameText.setText(((DeviceInfo) this.dataManagement.getMatchedDevices().get(position)).getDeviceAlias());
                // A connected device gets no colour filter and full opacity; 128 out of 255 is
                // about half opacity.
                if(((DeviceInfo) this.dataManagement.getMatchedDevices().get(position)).getConnected()){
                    icon.setColorFilter(null);
                    icon.setImageAlpha(255);
                } else {
                    icon.setColorFilter(grayscaleFilter);
                    icon.setImageAlpha(128);
                }
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the page index captured when this page was created.
                    listener.onItemSelected(view,position);
                }
            });

            // PagerAdapter expects instantiateItem to attach the page to the container itself.
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned from instantiateItem for this position.
        container.removeView((View)object);
    }

    /**
     * Interfacing Functions
     *
     * Public Functions with Major Concern
     */
    public void setDataManagement(DataManagement dataManagement) {
        // The pager shows the new data only after it is told through notifyDataSetChanged.
        this.dataManagement = dataManagement;
    }

    public void setOnItemSelectedListener(OnItemSelectedInterface listener) {
        this.listener = listener;
    }

    /**
     * Receives the clicked page view and its page index.
     */
    public interface OnItemSelectedInterface{
        void onItemSelected(View itemView, int position);
    }
}
