/*
 * Builds one ViewPager page per entry of the device list held by the current DataManagement. The
 * last entry is drawn as an add-device page. Every other entry is a connected device card with
 * battery, info texts and a full-colour background, or a disconnected card with a guide image and
 * a grey, half-transparent background. The view fields are shared: each instantiateItem call
 * points them at the new page's views and attaches that page's click handlers, so they only refer
 * to the most recently built page. Every click handler looks up the device by its captured
 * position in whatever manager is current at tap time, then forwards to the listener from
 * setOnEventListener.
 */
package com.prilenex.ateez.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.PreferenceManager;
import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.DataManagement;
import com.prilenex.service.utils.LogHelper;

public class BeatlightContainerViewAdapter extends PagerAdapter {

    /**
     * Simple class name, used as the tag for each debug log call below.
     */
    private final String logTag = BeatlightContainerViewAdapter.class.getSimpleName();

    // 비트라이트 아이템 다중 표시를 위한 ViewPager 어댑터
    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives every tap from the pages; it is read only when a tap happens, so it has to be set
     * before the user can touch a page.
     */
    private OnEventInterface eventListener;
    /**
     * Holds an empty manager until setDataManagement replaces it.
     */
    private DataManagement dataManager = new DataManagement();

    /**
     * Zero-saturation colour filter, rebuilt on each instantiateItem call and applied to the
     * background image of disconnected devices.
     */
    private ColorFilter grayFilter;
    /**
     * View references of the page built last; each instantiateItem call reassigns all of them from
     * the newly inflated layout.
     */
    private ImageView imageView_Artist;
    private ImageView imageView_Edit;
    private ImageView imageView_Manual;
    private ImageView imageView_Delete;
    private ImageView imageView_Guide;
    private ImageView imageView_Background;
    private ImageView imageView_LowBatteryIcon;
    private TextView textView_Name;
    private TextView textView_Status;
    private TextView textView_LowBattery;
    private TextView textView_Manual;
    private TextView textView_Farm;
    private TextView textView_Model;
    private TextView textView_Version;
    private TextView textView_Ble;
    private TextView textView_ColorCode;

    private LinearLayout linearLayout_AddDevice;
    private LinearLayout linearLayout_Connected;

    private Button button_Apply;

    /**
     * Page callbacks; each reports the page position plus the value its handler looked up for that
     * device: its address, a manual URL chosen by language, or its first theme colour.
     */
    public interface OnEventInterface {
        void onColorSelected(View v, final int position, String color);
        void onDeleteClick(final int position, String address);
        void onEditClick(final int position, String address);
        void onManualClick(final int position, String deviceName, String manualUrl);
        void onMainButtonClick(final int position, String address);
    }

    public BeatlightContainerViewAdapter(Context context){
        this.context = context;
    }

    /**
     * Hands the URL to Glide; an empty URL, a missing context or a missing view leaves the image
     * as the layout set it.
     */
    private void loadImage(String url, ImageView target){
        if(context != null && target != null){
            if(!url.equals("")) {
                Glide.with(context).load(url).into(target);
            }
        }
    }

    /**
     * Replaces the manager that drives getCount and page content; pages already built keep their
     * views, but their click handlers read this new manager when tapped.
     */
    public void setDataManagement(DataManagement data){
        dataManager = data;
    }

    public void setOnEventListener(OnEventInterface listener){
        eventListener = listener;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so the object handed back here
        // is that view.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // One page per list entry, including the last, which is drawn as the add-device page; an
        // empty list gives no pages.
        return dataManager.getDeviceList().size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Language code read once per page; "ko" and "ja" pick the Korean and Japanese guide
        // images and manual URLs, any other value picks the English ones.
        String language = PreferenceManager.getString(context, "SHARED_LANGUAGE");
        String deviceName = new String();
        String deviceModel = new String();
        String deviceVersion = new String();
        String batteryLevelText = new String();    // 배터리 레벨
        String deviceImage = new String();
        String deviceSize = new String();
        String deviceColorCode = new String();
        String deviceColor_Use = new String();

        // 그레이 필터 설정
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps each pixel to its grey level, which is what greys out a disconnected
        // device's background.
        matrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(matrix);

        // Stays null when there is no context; then nothing is inflated, no page is added and null
        // goes back to the pager.
        View view = null;

        // 컨테이너 뷰 설정
        if(context != null) {
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.layout_container_beatlight, container, false);
            imageView_Artist = view.findViewById(R.id.container_beatlight_imageView_Artist_image);
            imageView_Manual = view.findViewById(R.id.container_beatlight_imageView_manualIcon);
            imageView_Edit = view.findViewById(R.id.container_beatlight_imageView_modifyNameIcon);
            imageView_Delete = view.findViewById(R.id.container_beatlight_imageView_deleteIcon);
            imageView_Background = view.findViewById(R.id.container_beatlight_imageView_background);
            textView_Name = view.findViewById(R.id.container_beatlight_textView_deviceName);
            textView_Ble = view.findViewById(R.id.container_beatlight_textView_deviceModel);
            linearLayout_AddDevice = view.findViewById(R.id.container_beatlight_linearLayout_AddDevice);
            linearLayout_Connected = view.findViewById(R.id.container_beatlight_linearLayout_Connected);
            imageView_Guide = view.findViewById(R.id.container_beatlight_imageView_guide);
            textView_Status = view.findViewById(R.id.container_beatlight_textView_Status);
            button_Apply = view.findViewById(R.id.container_beatlight_button_lightonoff);
            imageView_LowBatteryIcon = view.findViewById(R.id.container_beatlight_imageView_lowBatteryIcon);
            textView_LowBattery = view.findViewById(R.id.container_beatlight_textView_lowBattery);
            textView_Farm = view.findViewById(R.id.container_beatlight_textView_Farm);
            textView_Model = view.findViewById(R.id.container_beatlight_textView_Model);
            textView_Version = view.findViewById(R.id.container_beatlight_textView_Version);
            textView_Manual = view.findViewById(R.id.container_beatlight_textView_ManualText);
            textView_ColorCode = view.findViewById(R.id.container_beatlight_textView_ColorCode);

            LogHelper.logDebug(false, logTag, "instantiateItem", "pos"+position+" getCount : "+getCount());

            // 마지막 위치이면 "장치추가" 표시
            if(position == (getCount()-1)){
                // 장치 추가
                linearLayout_AddDevice.setVisibility(View.VISIBLE);
                // The last position never shows device details: the add-device panel replaces the
                // connected panel and the edit, manual and delete icons are hidden. The page, the
                // guide image and the apply button stay tappable and use the last list entry.
                linearLayout_Connected.setVisibility(View.INVISIBLE);

                if(language.equals("ko")) {
                    imageView_Guide.setImageResource(R.drawable.img_beatlightguide_beatlight_ko);
                } else if(language.equals("ja")) {
                    imageView_Guide.setImageResource(R.drawable.img_beatlightguide_beatlight_ja);
                } else {
                    imageView_Guide.setImageResource(R.drawable.img_beatlightguide_beatlight_en);
                }

                textView_Status.setText(R.string.SystemAnnouncement);
                button_Apply.setText(R.string.AddDeviceDescription);
                imageView_Edit.setVisibility(View.INVISIBLE);
                imageView_Manual.setVisibility(View.INVISIBLE);
                imageView_Delete.setVisibility(View.INVISIBLE);
                textView_Name.setText("");

                textView_Ble.setText(context.getString(R.string.BEATLIGHT_NOT_CONNECTED));

            } else {
                // Model and version come from the theme package looked up by device name, not from
                // the device entry at this position.
                deviceName = dataManager.getDeviceList().get(position).getDeviceName();
                deviceModel = dataManager.getThemePackage().getModelInfo(deviceName);
                deviceVersion = dataManager.getThemePackage().getVersionInfo(deviceName);

                batteryLevelText = dataManager.getDeviceList().get(position).getBatteryLevel();
                int batteryLevel;
                // A missing, empty or non-numeric battery text counts as full battery (100). A
                // negative value is clamped to 0, e.g. "-5" gives 0. Values above 100 are kept
                // unchanged.
                if (batteryLevelText == null || batteryLevelText.equals("")) {
                    batteryLevel = 100;
                } else {
                    try {
                        batteryLevel = Integer.parseInt(batteryLevelText);
                    } catch (NumberFormatException ex) {
                        batteryLevel = 100;
                    }

                    if(batteryLevel < 0) {
                        batteryLevel = 0;
                    }
                }

                deviceImage = dataManager.getDeviceList().get(position).getImagePath();
                deviceSize = dataManager.getDeviceList().get(position).getSizeCode();       // 장치 크기코드
                deviceColorCode = dataManager.getDeviceList().get(position).getColorCode();     // 장치 컬러코드
                // Value from the theme package's entry for this device name; it is compared below
                // with the device's own colour code to choose the apply button text.
                deviceColor_Use = dataManager.getThemePackage().findDevice(deviceName).getSizeInfo();        // 장치 사용 컬러코드

                // 장치 선택
                if(dataManager.getDeviceList().get(position).getConnected()) {
                    // Connected device: shows the battery percentage and the info texts, and swaps
                    // in the connected panel in place of the add-device panel.
                    textView_LowBattery.setText(batteryLevel +"%");
                    textView_Farm.setText(deviceVersion);
                    textView_Model.setText(deviceModel);
                    textView_Version.setText(deviceImage);
                    textView_Manual.setText(deviceSize);
                    textView_ColorCode.setText(deviceColorCode);

                    // Black is set first so that only the low-battery case below turns the label
                    // red.
                    textView_LowBattery.setTextColor(Color.BLACK);

                    // Icon thresholds: above 90 gives the full icon, above 70 the 80 icon, above
                    // 50 the 60 icon, above 40 the 40 icon, anything else the 20 icon plus a red
                    // label. For example, 45 gives the 40 icon with "45%" in black, 40 gives the
                    // 20 icon with the LOW_BATTERY text followed by " 40%" in red, and 150 gives
                    // the full icon with "150%".
                    try {
                        if (batteryLevel > 90) {
                            imageView_LowBatteryIcon.setImageResource(R.drawable.ic_battery_100);
                        } else if (batteryLevel > 70) {
                            imageView_LowBatteryIcon.setImageResource(R.drawable.ic_battery_80);
                        } else if (batteryLevel > 50) {
                            imageView_LowBatteryIcon.setImageResource(R.drawable.ic_battery_60);
                        } else if (batteryLevel > 40) {
                            imageView_LowBatteryIcon.setImageResource(R.drawable.ic_battery_40);
                        } else {
                            imageView_LowBatteryIcon.setImageResource(R.drawable.ic_battery_20);
                            String low_battery = context.getString(R.string.LOW_BATTERY);
                            textView_LowBattery.setText(low_battery + " " + batteryLevel + "%");
                            textView_LowBattery.setTextColor(Color.RED);
                        }
                    } catch (NumberFormatException ex) {
                        imageView_LowBatteryIcon.setImageResource(R.drawable.ic_battery_100);
                    }

                    linearLayout_AddDevice.setVisibility(View.INVISIBLE);
                    linearLayout_Connected.setVisibility(View.VISIBLE);

                    // If the stored colour code equals the theme package value, the button reads
                    // LIGHT_ON in the layout's own text colour; otherwise it reads LIGHT_OFF in
                    // beatlightBlue.
                    if(deviceColorCode.equals(deviceColor_Use)) {
                        button_Apply.setText(R.string.LIGHT_ON);
                    } else {
                        button_Apply.setText(R.string.LIGHT_OFF);
                        button_Apply.setTextColor(context.getResources().getColor(R.color.beatlightBlue));
                    }
                    button_Apply.setVisibility(View.VISIBLE);

                    // 아티스트 이미지
                    String artistImage = dataManager.getArtistImage(deviceName, 0);
                    // Artist image index 0 and background image index 3 are looked up by device
                    // name; an empty path leaves the layout's default image in place.
                    LogHelper.logDebug(false, logTag, "instantiateItem", "pos"+position+" artistImage : "+artistImage);
                    loadImage(artistImage, imageView_Artist);
                    // 비트라이트 배경이미지
                    String backgroundImage = dataManager.getDeviceImage(deviceName, 3);
                    LogHelper.logDebug(false, logTag, "instantiateItem", "pos"+position+" artistImage : "+backgroundImage);
                    loadImage(backgroundImage, imageView_Background);
                    // Clearing the filter and using full alpha 255 shows the background in full
                    // colour, the opposite of the disconnected case below.
                    imageView_Background.setColorFilter(null);
                    imageView_Background.setImageAlpha(255);
                    // 장치명
                    textView_Name.setText(dataManager.getDeviceList().get(position).getDeviceName());       // 장치명 표시
                    textView_Ble.setText(dataManager.getDeviceList().get(position).getDeviceAlias());
                } else {
                    // 연결되지 않은 장치
                    linearLayout_AddDevice.setVisibility(View.VISIBLE);
                    // Disconnected device: reuses the add-device panel with the disconnected guide
                    // image and texts, while the edit, manual and delete icons keep their layout
                    // visibility.
                    linearLayout_Connected.setVisibility(View.INVISIBLE);

                    if(language.equals("ko")) {
                        imageView_Guide.setImageResource(R.drawable.img_beatlight_guide_ko);
                    } else if(language.equals("ja")) {
                        imageView_Guide.setImageResource(R.drawable.img_beatlight_guide_ja);
                    } else {
                        imageView_Guide.setImageResource(R.drawable.img_beatlight_guide_en);
                    }

                    textView_Status.setText(R.string.SystemAnnouncement2);
                    button_Apply.setText(R.string.AddDeviceDescription2);


                    // 아티스트 이미지
                    String artistImage = dataManager.getArtistImage(deviceName, 0);
                    LogHelper.logDebug(false, logTag, "instantiateItem", "pos"+position+" artistImage : "+artistImage);
                    loadImage(artistImage, imageView_Artist);

                    // 비트라이트 배경이미지
                    String backgroundImage = dataManager.getDeviceImage(deviceName, 3);
                    LogHelper.logDebug(false, logTag, "instantiateItem", "pos"+position+" artistImage : "+backgroundImage);
                    loadImage(backgroundImage, imageView_Background);
                    // The grey filter plus alpha 128, about half opacity, marks the device as not
                    // connected.
                    imageView_Background.setColorFilter(grayFilter);
                    imageView_Background.setImageAlpha(128);
                    // 장치명
                    textView_Name.setText(dataManager.getDeviceList().get(position).getDeviceName());       // 장치명 표시
                    textView_Ble.setText(dataManager.getDeviceList().get(position).getDeviceAlias());

                }
            }

            // A tap on the page sends the first colour of this device's theme entry, so that
            // colour list must hold at least one entry.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lookup runs at tap time against the current manager, using the position
                    // captured when this page was built.
                    String deviceName = dataManager.getDeviceList().get(position).getDeviceName();
                    String deviceColor = dataManager.getThemePackage().findDevice(deviceName).getDeviceColors().get(0);   // 기본 단말색상 가져오기

                    LogHelper.logDebug(false, logTag, "onItemSelected", "pos"+position+" deviceColor : "+deviceColor);
                    eventListener.onColorSelected(v, position, deviceColor);
                }
            });

            imageView_Edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String deviceAddress = dataManager.getDeviceList().get(position).getDeviceAddress();
                    LogHelper.logDebug(false, logTag, "mImageViewEdit", "pos" + position + " deviceAddress : " + deviceAddress);
                    eventListener.onEditClick(position, deviceAddress);
                }
            });

            imageView_Manual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String deviceName = dataManager.getDeviceList().get(position).getDeviceName();
                    // The theme entry's URL list must hold at least four entries: index 0 is only
                    // logged, and indexes 1, 2 and 3 are the Korean, English and Japanese manuals.
                    String deviceManualUrl_Use = dataManager.getThemePackage().findDevice(deviceName).getDeviceUrls().get(0);     // 기본
                    String deviceManualUrl_Korean = dataManager.getThemePackage().findDevice(deviceName).getDeviceUrls().get(1);     // 한국어
                    String deviceManualUrl_English = dataManager.getThemePackage().findDevice(deviceName).getDeviceUrls().get(2);    // 영어
                    String deviceManualUrl_Japanese = dataManager.getThemePackage().findDevice(deviceName).getDeviceUrls().get(3);   // 일본어

                    LogHelper.logDebug(false, logTag, "mImageViewManual", "pos" + position + " deviceName : " + deviceName + " deviceManualUrl : " + deviceManualUrl_Use);
                    // language holds the value read when this page was built, so a later language
                    // change only affects pages built afterwards.
                    if(language.equals("ko")) {
                        eventListener.onManualClick(position, deviceName, deviceManualUrl_Korean);
                    } else if(language.equals("ja")) {
                        eventListener.onManualClick(position, deviceName, deviceManualUrl_Japanese);
                    } else {
                        eventListener.onManualClick(position, deviceName, deviceManualUrl_English);
                    }
                }
            });

            imageView_Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String deviceAddress = dataManager.getDeviceList().get(position).getDeviceAddress();
                    LogHelper.logDebug(false, logTag, "mImageViewDelete", "pos" + position + " deviceAddress : " + deviceAddress);
                    eventListener.onDeleteClick(position, deviceAddress);
                }
            });

            button_Apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Address is read from the entry at this position at tap time, including on
                    // the add-device page, where it is the last entry's address.
                    String deviceAddress = dataManager.getDeviceList().get(position).getDeviceAddress();
                    LogHelper.logDebug(false, logTag, "mButtonMain", "pos" + position + " deviceAddress : " + deviceAddress);
                    eventListener.onMainButtonClick(position, deviceAddress);
                }
            });

            // The guide image fires the same callback as the apply button, so both report
            // onMainButtonClick with this position's address.
            imageView_Guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String deviceAddress = dataManager.getDeviceList().get(position).getDeviceAddress();
                    LogHelper.logDebug(false, logTag, "mImageViewGuide", "pos" + position + " deviceAddress : " + deviceAddress);
                    eventListener.onMainButtonClick(position, deviceAddress);
                }
            });

            container.addView(view);
        }

        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page is its own key, so a view matches only the object that instantiateItem returned
        // for it.
        return view.equals(object);
    }
}
