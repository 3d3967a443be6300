/*
 * Builds one ViewPager page per entry of a DataManagement device list. Each page shows the device
 * image and alias, or an add icon and a not-connected text when the entry's name is "BEATLIGHT" or
 * empty. Connected devices are drawn in full colour and the rest grey and half transparent.
 * getItemPosition returns POSITION_NONE, so notifyDataSetChanged rebuilds every page from the
 * manager set by setDataManager. A tap on a page reports its position to the listener set by
 * setOnItemSelectedListener.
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

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.DataManagement;

public class DeviceManagerContainerViewAdapter extends PagerAdapter {

    private final String logTag = DeviceManagerContainerViewAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    /**
     * Empty manager until setDataManager replaces it; getCount and every page read its device list
     * directly.
     */
    private DataManagement dataManager = new DataManagement();
    private OnItemSelectedInterface listener;

    /**
     * Rebuilt on each instantiateItem call with saturation 0, which turns the image grey for
     * disconnected devices.
     */
    private ColorFilter grayFilter;
    private ImageView imageView_BeatLight;
    private TextView textView_BeatLight;

    public DeviceManagerContainerViewAdapter(Context context){
        this.context = context;
    }

    public void setDataManager(DataManagement data){
        dataManager = data;
    }

    /**
     * Loads a drawable resource id through Glide, so resource and URL images use the same loader.
     */
    private void loadResourceImage(Integer resourceid, ImageView target){
        if(context != null && target != null){
            Glide.with(context).load(resourceid).into(target);
        }
    }

    private void loadImage(String url, ImageView target){
        if(context != null && target != null){
            if(!url.equals("")) {
                Glide.with(context).load(url).into(target);
            }
        }
    }

    public interface OnItemSelectedInterface {
        void onItemSelected(View v, final int position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return dataManager.getDeviceList().size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged,
        // so a newly set manager's list shows up.
        return POSITION_NONE;   // update를 위해 셋팅
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // 그레이 필터 설정
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(matrix);

        View pageView = null;

        if(context != null) {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            pageView = inflater.inflate(R.layout.layout_container_devicemanager, container, false);
            imageView_BeatLight = pageView.findViewById(R.id.container_device_imageView);
            textView_BeatLight = pageView.findViewById(R.id.container_device_textView);

            String deviceName = dataManager.getDeviceList().get(position).getDeviceName();

            // BEATLIGHT 장치를 스캔하지 못한 경우 (장치추가)
            if(deviceName.equals("BEATLIGHT") || deviceName.equals("")) {
                // An entry named "BEATLIGHT" or with an empty name is drawn as the add-device page
                // instead of a device image.
                loadResourceImage(R.drawable.ic_add_icon, imageView_BeatLight);
                textView_BeatLight.setText(context.getString(R.string.BEATLIGHT_NOT_CONNECTED));
            } else {
                // Device image index 0 is looked up by device name; an empty path leaves the
                // layout's image.
                loadImage(dataManager.getDeviceImage(deviceName, 0), imageView_BeatLight);
                textView_BeatLight.setText(dataManager.getDeviceList().get(position).getDeviceAlias());

                if(dataManager.getDeviceList().get(position).getConnected()) {
                    // Connected devices get no filter and alpha 255; others get the grey filter
                    // and alpha 128, about half opacity.
                    imageView_BeatLight.setColorFilter(null);
                    imageView_BeatLight.setImageAlpha(255);
                } else {
                    imageView_BeatLight.setColorFilter(grayFilter);
                    imageView_BeatLight.setImageAlpha(128);
                }
            }

            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time and gets the position captured when this
                    // page was built.
                    listener.onItemSelected(v, position);
                }
            });

            container.addView(pageView);
        }

        // Null when there is no context; in that case no page was added to the container.
        return pageView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }

    public void setOnItemSelectedListener(DeviceManagerContainerViewAdapter.OnItemSelectedInterface listener){
        this.listener = listener;
    }
}
