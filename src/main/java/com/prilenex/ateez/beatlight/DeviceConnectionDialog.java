/*
 * Runs a small state machine that walks the user through choosing a stored light device or
 * scanning for a new one, connecting to it, confirming it by colour and button press, and then
 * registering, editing or deleting it. A status string drives everything: processStatusChange
 * stores the new status and then either ends the dialog through the listener or calls
 * updateStatusView to show one of five layouts and start a scan or a disconnect. Button clicks,
 * pager moves, and connection and button events from the shared service manager each pick the next
 * status from the current one. The constructor chooses the starting status and device, onCreate
 * builds the views, and onStart replays that status. setListener must be called before a finishing
 * status is reached, because listener is called with no null check.
 */
package com.prilenex.ateez.beatlight;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.MainApplication;
import com.prilenex.ateez.R;
import com.prilenex.ateez.adapter.DeviceManagerContainerViewAdapter;
import com.prilenex.ateez.classmodels.DataManagement;
import com.prilenex.ateez.classmodels.DeviceInfo;
import com.prilenex.service.BeatSyncServiceInterface;
import com.prilenex.service.BeatSyncServiceManager;
import com.prilenex.service.beatlight.classmodels.BeatlightInfo;
import com.prilenex.service.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

/**
 * Serves as the service callback target, the click handler for both dialog buttons and the pager's
 * item callback, so every input that moves the flow reaches this one object and reads the same
 * status field.
 */
public class DeviceConnectionDialog extends Dialog implements BeatSyncServiceInterface, View.OnClickListener,
        DeviceManagerContainerViewAdapter.OnItemSelectedInterface {

    /**
     * Status values the flow moves through. Each of the seven step statuses has a _CANCEL partner
     * that the cancel button picks. Six of those cancels end the dialog, while the confirm cancel
     * disconnects and returns to searching. CONNECTED, EDITED, REGISTERED and DELETED finish the
     * dialog through the listener.
     */
    private final static String DM_STATUS_SELECTOR = "DM_STATUS_SELECTOR";
    private final static String DM_STATUS_EDITOR = "DM_STATUS_EDITOR";
    private final static String DM_STATUS_SEARCH = "DM_STATUS_SEARCH";
    private final static String DM_STATUS_CONNECTOR = "DM_STATUS_CONNECTOR";
    private final static String DM_STATUS_CONFIRM = "DM_STATUS_CONFIRM";
    private final static String DM_STATUS_CONNECTED = "DM_STATUS_CONNECTED";
    private final static String DM_STATUS_EDITED = "DM_STATUS_EDITED";
    private final static String DM_STATUS_REGISTERED = "DM_STATUS_REGISTERED";
    private final static String DM_STATUS_DELETED = "DM_STATUS_DELETED";
    private final static String DM_STATUS_SELECTOR_CANCEL = "DM_STATUS_SELECTOR_CANCEL";
    private final static String DM_STATUS_EDITOR_CANCEL = "DM_STATUS_EDITOR_CANCEL";
    private final static String DM_STATUS_SEARCH_CANCEL = "DM_STATUS_SEARCH_CANCEL";
    private final static String DM_STATUS_CONNECTOR_CANCEL = "DM_STATUS_CONNECTOR_CANCEL";
    private final static String DM_STATUS_CONFIRM_CANCEL = "DM_STATUS_CONFIRM_CANCEL";
    private final static String DM_STATUS_REGISTER_CANCEL = "DM_STATUS_REGISTER_CANCEL";
    private final static String DM_STATUS_DELETE_CANCEL = "DM_STATUS_DELETE_CANCEL";
    private final static String DM_STATUS_DELETE = "DM_STATUS_DELETE";
    private final static String DM_STATUS_REGISTER = "DM_STATUS_REGISTER";


    /**
     * Receives the outcome. Each callback except onCancel gets currentDevice, carrying whatever
     * alias, name or address the flow set on it.
     */
    public interface DeviceConnectionDialogListener {

        void onRegistered(DeviceInfo deviceInfo);

        void onDeleted(DeviceInfo deviceInfo);

        void onEdited(DeviceInfo deviceInfo);

        void onConnected(DeviceInfo deviceInfo);

        void onCancel();
    }

    public DeviceConnectionDialogListener listener;
    private final String tag = "DeviceConnectionDialog";
    private Context context;
    private TextView titleText, subtitleText, confirmCountdownText, deleteText;
    private Button cancelButton, positiveButton;
    private ImageView deviceImage, searchIcon, confirmImage, confirmBackground, deleteImage, editorImage;
    private LinearLayout selectorLayout, searchLayout, confirmLayout, editorLayout, deleteLayout;
    private ImageView prevButton, nextButton;

    ViewPager devicePager;
    DeviceManagerContainerViewAdapter pagerAdapter;
    CircleIndicator pageIndicator;
    private EditText nameEditText;
    private ImageView searchAnimationView;
    private AnimationDrawable searchAnimation;
    /**
     * The device the current step acts on. It starts as a copy or a blank device from the
     * constructor, is replaced when the pager moves, and takes its name and address from the scan
     * during a search.
     */
    private DeviceInfo currentDevice;
    /**
     * Seconds left in the confirm countdown. The timer thread decrements it, and the main-thread
     * check in updateCountdown reads it.
     */
    private int countdown;
    /**
     * deviceCount includes the final pager page, which leads to a new-device search. With 3
     * entries, pages 0 and 1 are stored devices and page 2 starts a search.
     */
    int deviceCount = 0, pageIndex = 0;
    private TimerTask countdownTask;
    private Timer countdownTimer;
    /**
     * The delayed start of the confirm view posted by startDeviceConfirm; cancelConfirmTimer drops
     * it while it is still pending.
     */
    private Runnable confirmStart;
    /**
     * The current step. It is overwritten first by the constructor's type and then by every
     * processStatusChange call, including terminal and cancel values.
     */
    private String status = DM_STATUS_SELECTOR;
    /**
     * These flags decide what DEVICE_DISCONNECTED does after a disconnect is requested. The
     * register cancel sets cancelOnDisconnect so the dialog ends, and the confirm cancel sets
     * searchOnDisconnect so the search restarts.
     */
    boolean cancelOnDisconnect = false, searchOnDisconnect = false;


    /**
     * On-screen swatch colours. The order must match the RGB switch in startDeviceConfirm, so that
     * one index gives the same colour on the swatch and on the device light.
     */
    private static final String[] colorHexes = {
            "#FF0000", // 1. 빨강
            "#00FF00", // 2. 녹색
            "#0000FF", // 3. 파랑
            "#FFFF00", // 4. 노랑
            "#FF00FF", // 5. 마젠타
            "#00FFFF"  // 6. 시안
    };

    /**
     * Index into colorHexes, set by randomizeColorIndex and read both for the swatch and for the
     * colour sent to the device.
     */
    private int colorIndex = 0;

    /**
     * Picks the starting device by type: the selector starts on the first stored entry, the search
     * on a blank device, and every other type on the selected device. Stored devices are copied,
     * so alias changes stay off the stored object until a listener callback. The selector type
     * needs a non-empty device list.
     */
    public DeviceConnectionDialog(Context context, String type, BeatSyncServiceManager beatSyncServiceManager, DataManagement dataManagement) {
        super(context);
        this.context = context;

        status = type;

        deviceCount = dataManagement.getDeviceList().size();

        currentDevice = new DeviceInfo();

        switch (type) {

            case DM_STATUS_SELECTOR:
                currentDevice = copyDevice(dataManagement.getDeviceList().get(0));
                break;

            case DM_STATUS_SEARCH:
                currentDevice = createEmptyDevice();
                break;
            case DM_STATUS_CONNECTOR:
                currentDevice = copyDevice(dataManagement.getSelectedDevice());
                break;
            default:
                currentDevice = copyDevice(dataManagement.getSelectedDevice());
                break;

        }

        LogHelper.logDebug(false, tag, "DeviceConnectionDialog", "STATUS : " + type + " idx" + pageIndex + " size" + deviceCount);
    }

    private void initViews() {
        initTitleViews();
        initSubtitleView();
        initButtons();
        initSelectorViews();
        initSearchViews();
        initConfirmViews();
        initEditorViews();
        initDeleteViews();
        // Shows only the selector as a neutral start. onStart then calls processStatusChange,
        // which switches to the layout for the real status.
        selectorLayout.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.INVISIBLE);
        confirmLayout.setVisibility(View.INVISIBLE);
        editorLayout.setVisibility(View.INVISIBLE);
        deleteLayout.setVisibility(View.INVISIBLE);

    }

    private void initButtons() {
        cancelButton = findViewById(R.id.button_cancel);
        positiveButton = findViewById(R.id.button_positive);

        cancelButton.setText(R.string.cancel);
        // The positive button keeps this one label for every step; updateStatusView only shows or
        // hides it.
        positiveButton.setText(R.string.regist);
        cancelButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    private void initConfirmViews() {
        confirmLayout = findViewById(R.id.layout_confirm);
        confirmImage = findViewById(R.id.imageview_confirm_image);
        confirmBackground = findViewById(R.id.imageview_confirm_background);
        confirmCountdownText = findViewById(R.id.textview_confirm_countdown);
    }

    private void initDeleteViews() {
        deleteLayout = findViewById(R.id.layout_delete);
        deleteImage = findViewById(R.id.imageview_delete_image);
        deleteText = findViewById(R.id.textview_delete_text);
    }

    private void initEditorViews() {
        editorLayout = findViewById(R.id.layout_editor);
        editorImage = findViewById(R.id.image_editor_default);
        nameEditText = findViewById(R.id.edittext_name);
        searchAnimationView = findViewById(R.id.image_editor_search_animation);

    }

    /**
     * Builds a new DeviceInfo with each listed field set from the source. Later setter calls on
     * the returned object leave the source's fields as they were.
     */
    private DeviceInfo copyDevice(DeviceInfo dataDevice) {
        DeviceInfo copy = new DeviceInfo();
        copy.setDeviceName(dataDevice.getDeviceName());
        copy.setDeviceAddress(dataDevice.getDeviceAddress());
        copy.setDeviceAlias(dataDevice.getDeviceAlias());
        copy.setConnected(dataDevice.getConnected());
        copy.setDescription(dataDevice.getDescription());
        copy.setProductType(dataDevice.getProductType());
        copy.setSubtitle(dataDevice.getSubtitle());
        copy.setImagePath(dataDevice.getImagePath());
        copy.setColorCode(dataDevice.getColorCode());
        copy.setSizeCode(dataDevice.getSizeCode());
        copy.setExtraInfo(dataDevice.getExtraInfo());
        return copy;
    }

    private void initSearchViews() {

        searchLayout = findViewById(R.id.layout_search);
        searchIcon = findViewById(R.id.image_search_icon);
        loadResourceImage(R.drawable.img_txt_searchdevice, searchIcon);
    }

    private void initSelectorViews() {

        selectorLayout = findViewById(R.id.layout_selector);
        // The adapter reads its pages from MainApplication.dataManagement, while deviceCount comes
        // from the object passed to the constructor. Both must hold the same list for the
        // last-page checks to line up with the pages.
        pagerAdapter = new DeviceManagerContainerViewAdapter(context);
        pagerAdapter.setDataManager(MainApplication.dataManagement);
        pagerAdapter.setOnItemSelectedListener(this);
        devicePager = findViewById(R.id.viewpager_devices);
        devicePager.setAdapter(pagerAdapter);
        pageIndicator = findViewById(R.id.indicator_pager_devices);
        prevButton = findViewById(R.id.imageview_prev_button);
        nextButton = findViewById(R.id.imageview_next_button);

    }

    /**
     * Called at each confirmation start, so each round picks its own colour from the first five
     * entries of colorHexes.
     */
    private void randomizeColorIndex() {
        Random random = new Random();
        colorIndex = random.nextInt(5); // 0부터 4까지의 값
    }

    private DeviceInfo createEmptyDevice() {

        return new DeviceInfo("", context.getString(R.string.device_has_no_name), context.getString(R.string.device_has_no_name), false);
    }

    private void initSubtitleView() {
        subtitleText = findViewById(R.id.textview_device_alias);
        subtitleText.setText(R.string.device_dialog_select_device_subtitle);
    }

    private void initTitleViews() {
        titleText = findViewById(R.id.textview_device_name);
        deviceImage = findViewById(R.id.imageview_device_image);
        titleText.setText(R.string.device_dialog_select_device_title);
    }

    /**
     * Returns the colorHexes entry for colorIndex, which updateStatusView parses for the confirm
     * background. An index outside 0 to 5 gets the fallback string instead.
     */
    private String getColorHex() {

        String retValue = "00FF00";

        if (colorIndex >= 0 && colorIndex <= 5) {

            retValue = colorHexes[colorIndex];
        }


        return retValue;
    }

    private int getColorIndex() {

        return colorIndex;
    }

    /**
     * Does nothing when there is no service manager; onStart dismisses the dialog in that case.
     */
    private void registerServiceListener(BeatSyncServiceInterface beatSyncServiceInterface) {

        if (MainApplication.beatSyncServiceManager != null) {

            MainApplication.beatSyncServiceManager.setListener(beatSyncServiceInterface);
        }

    }

    /**
     * Overwrites only the name and address of currentDevice. The alias is set later, at
     * registration.
     */
    private void applyScanResult(String deviceName, String deviceAddress) {

        currentDevice.setDeviceName(deviceName);
        currentDevice.setDeviceAddress(deviceAddress);
    }


    /**
     * Glide fills the view asynchronously. Nothing happens when either the context or the view is
     * null.
     */
    private void loadResourceImage(Integer id, ImageView iv) {

        if (context != null && iv != null) {
            Glide.with(context).load(id).into(iv);
        }

    }

    /**
     * An empty path leaves the view's current image unchanged.
     */
    private void loadImagePath(String imagePath, ImageView iv) {

        if (context != null && iv != null && !imagePath.equals("")) {

            Glide.with(context).load(imagePath).into(iv);
        }

    }

    /**
     * Stores the target first, so any event or click that arrives later sees it. Terminal values
     * call the listener and close the dialog, while step values change the view and start the
     * matching service action.
     */
    private void processStatusChange(String targetStatus) {

        status = targetStatus;

        LogHelper.logDebug(false, tag, "updateProcess", targetStatus);

        switch (targetStatus) {

            case DM_STATUS_SELECTOR_CANCEL:
                // Aborts use cancel(), which also fires any cancel listener set on the Dialog. The
                // successful endings below use dismiss().
                listener.onCancel();
                this.cancel();
                break;
            case DM_STATUS_EDITOR_CANCEL:
                listener.onCancel();
                this.cancel();
                break;
            case DM_STATUS_SEARCH_CANCEL:
                stopDeviceSearch();
                listener.onCancel();
                this.cancel();
                break;
            case DM_STATUS_CONFIRM_CANCEL:
                // The dialog stays open, and this flag makes the DEVICE_DISCONNECTED event restart
                // the search. disconnectDevice only acts while the service reports a connection.
                searchOnDisconnect = true;
                disconnectDevice();
                cancelConfirmTimer();
                break;
            case DM_STATUS_CONNECTOR_CANCEL:
                // Stops the address scan and drops any connection it made before telling the
                // listener.
                stopDeviceSearch();
                disconnectDevice();
                listener.onCancel();
                this.cancel();
                break;
            case DM_STATUS_DELETE_CANCEL:

                // The connected flag checked here is the one copied from stored data, not the live
                // service state.
                if (currentDevice.getConnected()) {
                    disconnectDevice();
                }

                listener.onCancel();
                this.cancel();
                break;
            case DM_STATUS_REGISTER_CANCEL:
                // listener.onCancel is not called here. The DEVICE_DISCONNECTED handler calls it
                // once it sees this flag.
                cancelOnDisconnect = true;
                disconnectDevice();
                this.cancel();
                break;

            case DM_STATUS_EDITED:
                // Stores the edited alias on the copy and hands it to the listener to save.
                currentDevice.setDeviceAlias(nameEditText.getText().toString());
                listener.onEdited(currentDevice);
                this.dismiss();
                break;
            case DM_STATUS_REGISTERED:
                String inputText = nameEditText.getText().toString();
                // A blank name falls back to the address. For example, an empty field gives an
                // alias equal to currentDevice's address.
                if (inputText == null || inputText.length() == 0) {
                    inputText = currentDevice.getDeviceAddress();
                }
                LogHelper.logDebug(false, tag, "updateProcess", inputText + "size :" + inputText.length());
                currentDevice.setDeviceAlias(inputText);
                listener.onRegistered(currentDevice);
                this.dismiss();
                break;

            case DM_STATUS_DELETED:

                if (currentDevice.getConnected()) {

                    disconnectDevice();
                }

                listener.onDeleted(currentDevice);
                this.dismiss();
                break;
            case DM_STATUS_CONNECTED:
                listener.onConnected(currentDevice);
                this.dismiss();
                break;

            case DM_STATUS_DELETE:
                updateStatusView(DM_STATUS_DELETE);
                break;

            case DM_STATUS_EDITOR:
                updateStatusView(DM_STATUS_EDITOR);
                break;

            case DM_STATUS_REGISTER:
                updateStatusView(DM_STATUS_REGISTER);
                break;

            case DM_STATUS_SELECTOR:
                updateStatusView(DM_STATUS_SELECTOR);
                break;

            // Drops any current connection, then scans for the device names tied to a fixed
            // artist. The scan events then lead through onConnectionChanged to CONFIRM.
            case DM_STATUS_SEARCH:
                updateStatusView(DM_STATUS_SEARCH);
                disconnectDevice();
                startSearchByArtist("ATEEZ");
                break;

            // Scans for the stored address. When the device connects, onConnectionChanged moves to
            // CONNECTED and ends the dialog.
            case DM_STATUS_CONNECTOR:
                updateStatusView(DM_STATUS_CONNECTOR);
                disconnectDevice();
                startSearchByAddress(currentDevice.getDeviceAddress());
                break;
            // The view doesn't change yet; startDeviceConfirm shows it after its delay. Status is
            // already CONFIRM, though, so a device button push during that delay already moves on
            // to REGISTER.
            case DM_STATUS_CONFIRM:
                startDeviceConfirm();
                break;
            // An unknown status shows the selector and resets status to it, which is why status is
            // logged again below.
            default:
                updateStatusView(DM_STATUS_SELECTOR);
                status = DM_STATUS_SELECTOR;
                break;

        }

        LogHelper.logDebug(false, tag, "UpdateProcess", status);
    }

    /**
     * Hides all five layouts, then shows the one for the target and sets the title, the subtitle
     * and which buttons are visible. A value with no case leaves every layout hidden.
     */
    private void updateStatusView(String targetState) {

        selectorLayout.setVisibility(View.INVISIBLE);
        searchLayout.setVisibility(View.INVISIBLE);
        confirmLayout.setVisibility(View.INVISIBLE);
        editorLayout.setVisibility(View.INVISIBLE);
        deleteLayout.setVisibility(View.INVISIBLE);

        LogHelper.logDebug(false, tag, "updateUI", targetState);

        switch (targetState) {
            case DM_STATUS_SELECTOR:
                selectorLayout.setVisibility(View.VISIBLE);
                titleText.setText(R.string.device_dialog_select_device_title);
                subtitleText.setText(R.string.device_dialog_select_device_subtitle);
                subtitleText.setTextColor(Color.BLACK);
                String deviceName = currentDevice.getDeviceName();
                loadImagePath(MainApplication.dataManagement.getArtistImage(deviceName, 0), deviceImage);

                cancelButton.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.VISIBLE);
                break;

            case DM_STATUS_EDITOR:
                editorLayout.setVisibility(View.VISIBLE);
                titleText.setText(R.string.device_dialog_edit_device_title);
                subtitleText.setText(R.string.device_dialog_edit_device_subtitle);
                subtitleText.setTextColor(Color.BLACK);
                deviceName = currentDevice.getDeviceName();
                loadImagePath(MainApplication.dataManagement.getArtistImage(deviceName, 0), deviceImage);
                loadImagePath(MainApplication.dataManagement.getDeviceImage(deviceName, 0), editorImage);
                nameEditText.setText(currentDevice.getDeviceAlias());
                cancelButton.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.VISIBLE);
                break;

            // Registration reuses the editor layout with an empty name and no cancel button. It
            // stops the confirm countdown because the device button has already confirmed the
            // device.
            case DM_STATUS_REGISTER:
                editorLayout.setVisibility(View.VISIBLE);
                titleText.setText(R.string.device_dialog_register_device_title);
                subtitleText.setText(R.string.device_dialog_register_device_subtitle);
                subtitleText.setTextColor(Color.BLACK);
                deviceName = currentDevice.getDeviceName();
                loadImagePath(MainApplication.dataManagement.getArtistImage(deviceName, 0), deviceImage);
                loadImagePath(MainApplication.dataManagement.getDeviceImage(deviceName, 0), editorImage);
                nameEditText.setText("");
                nameEditText.requestFocus();
                cancelButton.setVisibility(View.GONE);
                positiveButton.setVisibility(View.VISIBLE);

                cancelConfirmTimer();
                break;
            case DM_STATUS_SEARCH:
                searchLayout.setVisibility(View.VISIBLE);
                titleText.setText(R.string.device_dialog_search_device_title);
                subtitleText.setText(R.string.device_dialog_search_device_subtitle);
                subtitleText.setTextColor(Color.RED);
                loadResourceImage(R.drawable.img_txt_searchdevice, searchIcon);
                cancelButton.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.GONE);
                break;

            // Connecting reuses the delete layout to show the stored device's image and alias.
            case DM_STATUS_CONNECTOR:
                deleteLayout.setVisibility(View.VISIBLE);
                titleText.setText(R.string.device_dialog_connecting_device_title);
                subtitleText.setText(R.string.device_dialog_connecting_device_subtitle);
                subtitleText.setTextColor(Color.RED);
                deviceName = currentDevice.getDeviceName();
                loadImagePath(MainApplication.dataManagement.getArtistImage(deviceName, 0), deviceImage);
                loadImagePath(MainApplication.dataManagement.getDeviceImage(deviceName, 0), deleteImage);
                deleteText.setText(currentDevice.getDeviceAlias());
                cancelButton.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.GONE);
                break;

            case DM_STATUS_CONFIRM:
                LogHelper.logDebug(false, tag, "updateUI", "[" + currentDevice.getDeviceName() + "]");
                confirmLayout.setVisibility(View.VISIBLE);
                titleText.setText(R.string.device_dialog_confirm_title);
                subtitleText.setText(R.string.device_dialog_confirm_subtitle);
                confirmImage.setImageResource(R.drawable.image_idcolor);

                confirmCountdownText.setTextColor(Color.RED);

                // The swatch matches the colour startDeviceConfirm sent to the device, since both
                // read colorIndex.
                confirmBackground.setBackgroundColor(Color.parseColor(getColorHex()));


                cancelButton.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.GONE);
                // The countdown starts only once this view is visible, which happens inside the
                // delayed runnable.
                startConfirmTimer();

                break;
            case DM_STATUS_DELETE:
                deleteLayout.setVisibility(View.VISIBLE);
                titleText.setText(R.string.device_dialog_delete_device_title);
                subtitleText.setText(R.string.device_dialog_delete_device_subtitle);
                subtitleText.setTextColor(Color.RED);
                deviceName = currentDevice.getDeviceName();
                loadImagePath(MainApplication.dataManagement.getArtistImage(deviceName, 0), deviceImage);
                loadImagePath(MainApplication.dataManagement.getDeviceImage(deviceName, 0), deleteImage);
                deleteText.setText(currentDevice.getDeviceAlias());
                cancelButton.setVisibility(View.VISIBLE);
                positiveButton.setVisibility(View.VISIBLE);
                break;

        }

    }


    /**
     * Started by DEVICE_SCAN_START. The drawable is set again on each start because
     * stopSearchAnimation replaces the view's background with plain white.
     */
    private void startSearchAnimation() {

        searchAnimationView.setBackgroundResource(R.drawable.devicesearch_anim_list);
        searchAnimation = (AnimationDrawable) searchAnimationView.getBackground();
        searchAnimation.setEnterFadeDuration(10);
        searchAnimation.setExitFadeDuration(500);
        searchAnimation.start();
    }

    private void stopSearchAnimation() {

        // searchAnimation stays null until the first scan start, so stopping before any scan does
        // nothing.
        if (searchAnimation != null) {

            searchAnimation.stop();
            searchAnimationView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Shows 10 at once. A Timer then ticks immediately and every 1000 ms on its own thread. Each
     * tick posts a main-thread check through updateCountdown and then lowers countdown by one, so
     * confirmation ends after about ten ticks, once the check sees 0 or less.
     */
    private void startConfirmTimer() {

        countdown = 10;
        confirmCountdownText.setText(context.getResources().getString(R.string.device_dialog_confirm_countdown) + " " + countdown + context.getResources().getString(R.string.second));

        countdownTask = new TimerTask() {

            public void run() {
                LogHelper.logDebug(false, tag, "StartConfirmTimer", "START (" + countdown + ")");
                updateCountdown();
                countdown--;

            }

        };

        countdownTimer = new Timer();

        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    /**
     * Picks a random colour. If a device is connected, it waits 2000 ms, sends that colour to the
     * device and then shows the confirm view, unless a cancel or a button push has called
     * cancelConfirmTimer in the meantime. With no service manager or no connection, nothing is
     * sent and the previous view stays.
     */
    private void startDeviceConfirm() {

        LogHelper.logDebug(false, tag, "StartDeviceConfirm", "[1]");

        randomizeColorIndex();

        if (MainApplication.beatSyncServiceManager != null) {

            LogHelper.logDebug(false, tag, "StartDeviceConfirm", "[2]");

            if (MainApplication.beatSyncServiceManager.isDeviceConnected()) {

                // Runs on mainHandler's thread after the delay, so sending the colour and
                // switching the view happen together on that thread.
                confirmStart = new Runnable() {
                    public void run() {


                        LogHelper.logDebug(false, tag, "StartDeviceConfirm", "[3] : ");

                        // Converts colorIndex to RGB in colorHexes order. For example, index 3
                        // gives 255, 255, 0, the same yellow as the fourth hex entry. Any other
                        // index gets green, matching getColorHex's fallback.
                        int red = 0, green = 0, blue = 0;
                        switch (getColorIndex()) {
                            case 0: // 1. 빨강
                                red = 255;
                                green = 0;
                                blue = 0;
                                break;
                            case 1: // 2. 녹색
                                red = 0;
                                green = 255;
                                blue = 0;
                                break;
                            case 2: // 3. 파랑
                                red = 0;
                                green = 0;
                                blue = 255;
                                break;
                            case 3: // 4. 노랑
                                red = 255;
                                green = 255;
                                blue = 0;
                                break;
                            case 4: // 5. 마젠타
                                red = 255;
                                green = 0;
                                blue = 255;
                                break;
                            case 5: // 6. 시안
                                red = 0;
                                green = 255;
                                blue = 255;
                                break;
                            default:
                                red = 0;
                                green = 255;
                                blue = 0;
                                break;
                        }

                        MainApplication.beatSyncServiceManager.sendCommand(1, red, green, blue, 0);

                        updateStatusView(DM_STATUS_CONFIRM);
                    }
                };
                mainHandler.postDelayed(confirmStart, 2000);

            }
        }

    }


    public void setListener(DeviceConnectionDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Only logs. The selected page is tracked through the pager's onPageSelected, set up in
     * onStart.
     */
    @Override
    public void onItemSelected(View v, int position) {
        LogHelper.logDebug(false, tag, "onItemSelected", "Pos" + position);
    }

    @Override
    public void onSyncPlayerStatus(BeatSyncServiceManager.SyncPlayerStatus playerStatus) {
        LogHelper.logDebug(false, tag, "onBeatSyncPlayerStatus", playerStatus.toString());
    }

    /**
     * Left empty. The flow picks up found devices from the DEVICE_SCAN_DISCOVERED event in
     * onConnectionChanged.
     */
    @Override
    public void onBeatlightFound(BluetoothDevice bluetoothDevice, BeatlightInfo beatlightInfo) {

    }

    @Override
    public void onButtonPressed(BluetoothDevice bluetoothDevice, int id, BeatSyncServiceManager.ButtonStatus buttonStatus) {

        String buttonStatusString = buttonStatus.toString();

        LogHelper.logDebug(false, tag, "onButtonStateChanged", buttonStatusString);

        // Only a push of button id 1 while status is CONFIRM moves on to registration, including
        // during the delay before the confirm view appears. The button status is compared through
        // the enum's text.
        if (status.equals(DM_STATUS_CONFIRM)) {

            if (buttonStatusString.equals("BUTTON_PUSH") && id == 1) {

                processStatusChange(DM_STATUS_REGISTER);
            }
        }

    }

    @Override
    public void onMessage(String s) {


    }

    /**
     * Has the same effect as stopDeviceSearch; this one is used right after a device is found.
     */
    private void stopDeviceScan() {

        if (MainApplication.beatSyncServiceManager != null) {

            MainApplication.beatSyncServiceManager.stopScanAll();
        }
    }

    /**
     * Requests a disconnect only while the service reports a connection, so the disconnect flags
     * set just before it take effect only when a connection existed.
     */
    private void disconnectDevice() {

        if (MainApplication.beatSyncServiceManager != null && MainApplication.beatSyncServiceManager.isDeviceConnected()) {

            MainApplication.beatSyncServiceManager.startDeviceDisConnect();
        }
    }

    private void startSearchByAddress(String targetAddress) {

        if (MainApplication.beatSyncServiceManager != null) {

            MainApplication.beatSyncServiceManager.startScanByAddress(targetAddress);
            LogHelper.logDebug(false, tag, "StartDeviceSearchByAddress", "[" + currentDevice.getDeviceAddress() + "]");
        }

    }

    /**
     * Asks the theme package for the device names tied to the artist and scans for those names.
     * With no service manager, no data manager or an empty list, no scan starts and the search
     * view waits with no result.
     */
    private void startSearchByArtist(String targetArtist) {

        if (MainApplication.beatSyncServiceManager != null) {

            LogHelper.logDebug(false, tag, "StartDeviceSearchByArtist", "Start");

            List<String> artistDevices = new ArrayList<>();

            if (MainApplication.dataManagement != null) {

                artistDevices = MainApplication.dataManagement.getThemePackage().findDevicesByArtist(targetArtist);

                if (artistDevices.size() > 0) {

                    MainApplication.beatSyncServiceManager.startScanByName(artistDevices);
                    LogHelper.logDebug(false, tag, "StartDeviceSearchByArtist", "artistDevices : (" + artistDevices + ")");

                }
            }
        }


    }

    /**
     * Drops the pending confirm start and stops the countdown. It can be called more than once,
     * since Handler.removeCallbacks, TimerTask.cancel and Timer.cancel may all be repeated.
     */
    private void cancelConfirmTimer() {

        if (confirmStart != null) {

            mainHandler.removeCallbacks(confirmStart);
        }

        // countdownTimer is set together with countdownTask in startConfirmTimer, so checking the
        // task covers both.
        if (countdownTask != null) {

            countdownTask.cancel();
            countdownTimer.cancel();
        }
    }

    private void stopDeviceSearch() {

        if (MainApplication.beatSyncServiceManager != null) {

            MainApplication.beatSyncServiceManager.stopScanAll();
        }

    }

    @Override
    public void onClick(View v) {

        // Cancel maps the current step to its _CANCEL status. A status with no case here, such as
        // one that already ends the dialog, ignores the press.
        switch (v.getId()) {

            case R.id.button_cancel:

                switch (status) {
                    case DM_STATUS_REGISTER:
                        processStatusChange(DM_STATUS_REGISTER_CANCEL);
                        break;
                    case DM_STATUS_CONNECTOR:
                        processStatusChange(DM_STATUS_CONNECTOR_CANCEL);
                        break;
                    case DM_STATUS_EDITOR:
                        processStatusChange(DM_STATUS_EDITOR_CANCEL);
                        break;
                    case DM_STATUS_SELECTOR:
                        processStatusChange(DM_STATUS_SELECTOR_CANCEL);
                        break;
                    case DM_STATUS_SEARCH:
                        processStatusChange(DM_STATUS_SEARCH_CANCEL);
                        break;
                    case DM_STATUS_CONFIRM:
                        processStatusChange(DM_STATUS_CONFIRM_CANCEL);
                        break;
                    case DM_STATUS_DELETE:
                        processStatusChange(DM_STATUS_DELETE_CANCEL);
                        break;
                }

                break;

            case R.id.button_positive:

                LogHelper.logDebug(false, tag, "onClick", "positive : status" + status + "idx" + pageIndex + " size" + deviceCount);

                switch (status) {
                    case DM_STATUS_SELECTOR:
                        // The last page starts a search and any other page connects to the device
                        // shown. With deviceCount 3, page 2 searches and pages 0 and 1 connect.
                        if (pageIndex == deviceCount - 1) {

                            processStatusChange(DM_STATUS_SEARCH);
                        } else {
                            processStatusChange(DM_STATUS_CONNECTOR);
                        }
                        break;
                    case DM_STATUS_EDITOR:
                        processStatusChange(DM_STATUS_EDITED);
                        break;
                    case DM_STATUS_REGISTER:
                        processStatusChange(DM_STATUS_REGISTERED);
                        break;

                    case DM_STATUS_DELETE:
                        processStatusChange(DM_STATUS_DELETED);
                        break;
                }

                break;

            default:
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.logDebug(false, tag, "onCreate", "");
        // setContentView must run before initViews, which looks up every view by id.
        // setCancelable(false) stops back presses and outside taps from closing the dialog,
        // leaving its own steps to do that.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_deviceregister);
        setCancelable(false);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        registerServiceListener(this);

        initViews();

    }

    @Override
    public void onStart() {
        LogHelper.logDebug(false, tag, "onStart", " " + status);
        super.onStart();

        // Without a service manager no step can scan or connect, so the dialog closes at once
        // without calling the listener.
        if (MainApplication.beatSyncServiceManager == null) {

            this.dismiss();
        } else {

            // Registers itself with the service again on every start, then replays the stored
            // status; for SEARCH and CONNECTOR that starts the scan.
            MainApplication.beatSyncServiceManager.setListener(this);

            processStatusChange(status);

            if (devicePager != null) {
                pageIndicator.setViewPager(devicePager);
                // Only a device with no name (a new one) shows the add-new image; a stored
                // device keeps the image its step loaded.
                if (currentDevice.getDeviceName().isEmpty()) {
                    loadResourceImage(R.drawable.img_add_new_dev, deviceImage);
                }
                devicePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        LogHelper.logDebug(false, tag, "onPageScrolled", "Pos" + position);
                    }

                    // 페이지 스크롤 상태변화
                    @Override
                    public void onPageScrollStateChanged(int state) {
                        LogHelper.logDebug(false, tag, "onPageScrollStateChanged", "state" + state);
                    }

                    // 선택된 페이지 인덱스주기
                    @Override
                    public void onPageSelected(int position) {
                        LogHelper.logDebug(false, tag, "onPageSelected", "Pos" + position);
                        pageIndex = position;

                        // Reaching the last page swaps in a blank device and the add-new image, so
                        // the positive button then starts a search.
                        if (position == deviceCount - 1) {

                            currentDevice = createEmptyDevice();
                            loadResourceImage(R.drawable.img_add_new_dev, deviceImage);

                        } else {

                            // Other pages take the list entry at that index and show its artist
                            // image.
                            currentDevice = MainApplication.dataManagement.getDeviceList().get(pageIndex);
                            String artistImagePath = MainApplication.dataManagement.getArtistImage(currentDevice.getDeviceName(), 0);
                            loadImagePath(artistImagePath, deviceImage);
                        }
                    }
                });

                prevButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Moves stay within pages 0 to deviceCount - 1. The pager's listener
                        // updates pageIndex after each move.
                        if (pageIndex != 0) {
                            devicePager.setCurrentItem(pageIndex - 1, true);
                        }
                    }
                });

                nextButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stops at the last page, the new-device entry.
                        if (pageIndex < deviceCount - 1) {
                            devicePager.setCurrentItem(pageIndex + 1, true);
                        }
                    }
                });

            }
        }
    }

    @Override
    public void onStop() {

        super.onStop();


    }

    /**
     * Called on the Timer thread. The view update and any status change happen in the posted
     * runnable, which reads countdown when it runs rather than when it was posted.
     */
    protected void updateCountdown() {


        // 메인 스레드에서 실행되도록 Handler 사용
        Runnable countdownCheck = new Runnable() {
            @Override
            public void run() {

                // At zero, the confirm cancel disconnects and sets searchOnDisconnect, so the
                // search restarts once the device drops. Otherwise the label shows the seconds
                // left.
                if (countdown <= 0) {
                    processStatusChange(DM_STATUS_CONFIRM_CANCEL);
                    cancelConfirmTimer();

                } else {
                    confirmCountdownText.setText(context.getResources().getString(R.string.device_dialog_confirm_countdown) + " " + countdown + context.getResources().getString(R.string.second));
                }

            }
        };

        mainHandler.post(countdownCheck);


    }

    /**
     * Built with the no-argument constructor when the dialog object is created, so it posts to
     * that thread's Looper. Timer ticks and the delayed confirm start both run there.
     */
    private final Handler mainHandler = new Handler();

    /**
     * Errors are only logged, and the current step stays as it is.
     */
    @Override
    public void onError(BeatSyncServiceManager.ErrorStatus errorStatus) {

        LogHelper.logDebug(false, tag, "onBeatSyncErrorStatus", errorStatus.toString());

    }

    @Override
    public void onConnectionChanged(BeatSyncServiceManager.ConnectionStatus connectionStatus) {

        LogHelper.logDebug(false, tag, "onBeatSyncConnectionStatus", connectionStatus.toString());

        switch (connectionStatus) {

            // Only the animation starts here; processStatusChange already requested the scan
            // itself.
            case DEVICE_SCAN_START:

                startSearchAnimation();
                break;
            case DEVICE_SCAN_DISCOVERED:
                // Scanning stops as soon as a device is found, and that device is connected. Its
                // name and address are taken only during a name search, so a search by address
                // keeps the stored identity.
                LogHelper.logDebug(false, tag, "DEVICE_SCAN_DISCOVERED", MainApplication.beatSyncServiceManager.getFoundDevice().getAddress());
                stopDeviceScan();

                if (status.equals(DM_STATUS_SEARCH)) {

                    applyScanResult(MainApplication.beatSyncServiceManager.getFoundDevice().getName(),
                            MainApplication.beatSyncServiceManager.getFoundDevice().getAddress());
                }
                MainApplication.beatSyncServiceManager.startDeviceConnect();
                break;

            // In CONNECTOR a connection finishes the dialog with the stored device, and in SEARCH
            // it moves on to colour confirmation. In other statuses only the animation stops.
            case DEVICE_CONNECTED:
                LogHelper.logDebug(false, tag, "DEVICE_CONNECTED", MainApplication.beatSyncServiceManager.getConnectedDevice().getAddress());
                stopSearchAnimation();

                if (status.equals(DM_STATUS_CONNECTOR)) {
                    processStatusChange(DM_STATUS_CONNECTED);
                } else if (status.equals(DM_STATUS_SEARCH)) {
                    processStatusChange(DM_STATUS_CONFIRM);
                }
                break;

            case DEVICE_DISCONNECTED:

                // Set by the register cancel, which has already called cancel(). This is where
                // that path calls onCancel.
                if (cancelOnDisconnect) {
                    listener.onCancel();
                    cancel();
                }
                if (searchOnDisconnect) {
                    // Cleared before restarting, so a later disconnect doesn't start a second
                    // search.
                    searchOnDisconnect = false;
                    processStatusChange(DM_STATUS_SEARCH);
                }

                break;

            default:
                break;

        }

    }
}
