/*
 * Drives a real-time sync playback screen. onCreate loads the play info, builds the views and
 * starts the shared BeatSync manager's show with the play's sync key. While the activity is in
 * front it is the manager's listener, so connection changes update the stored device state and the
 * icon, and light messages tint the device image. On pause it hands playback to a started and
 * bound service, and on resume it takes playback back by unbinding and stopping that service.
 * onResume also checks Bluetooth, location and permissions, and closes the screen when the
 * permissions for real-time sync are missing.
 */
package com.prilenex.ateez.beatsync;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_CONNECT;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static android.Manifest.permission.FOREGROUND_SERVICE;
import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.MainApplication;
import com.prilenex.ateez.PreferenceManager;
import com.prilenex.ateez.R;
import com.prilenex.ateez.beatlight.DeviceConnectionDialog;
import com.prilenex.ateez.classmodels.DeviceInfo;
import com.prilenex.ateez.classmodels.SyncPlayInfo;
import com.prilenex.ateez.interfaces.IOnNetworkEventListener;
import com.prilenex.ateez.utils.Utils;
import com.prilenex.service.BeatSyncServiceInterface;
import com.prilenex.service.BeatSyncServiceManager;
import com.prilenex.service.beatlight.classmodels.BeatlightInfo;
import com.prilenex.service.utils.LogHelper;

/**
 * Receives the manager's callbacks only between onResume and onPause, because setStatusListener
 * registers this activity in onResume and clears it in onPause.
 */
public class BeatsyncRealTimePlayerActivity extends AppCompatActivity implements IOnNetworkEventListener, BeatSyncServiceInterface {

    private TextView titleText;
    private ImageView backButton;
    private ImageView artistImage;
    private ImageView deviceImage;
    private ImageView connectionIcon;
    /**
     * Grayscale filter built in initViews and applied to the connection icon while no device is
     * connected; it is null until initViews runs.
     */
    private ColorFilter grayFilter;

    /**
     * Each showDeviceConnectionDialog call builds a new dialog, and this field keeps only the
     * latest one.
     */
    DeviceConnectionDialog deviceConnectionDialog;

    /**
     * Read once in onCreate; debugSyncPlayInfo calls its getters directly, while startBeatSync
     * skips the start when it is null.
     */
    private SyncPlayInfo syncPlayInfo;

    /**
     * Starts true so every pause hands playback to the service; onBackPressed clears it because
     * that path has already stopped the service, and the pause after finish would otherwise start
     * it again.
     */
    boolean handOverOnPause = true;

    private Context context;

    /**
     * Set from the binder in onServiceConnected and cleared on disconnect and in
     * stopPlayerService; while it is set, startPlayerService skips startService.
     */
    private BeatsyncRealTimePlayerService playerService;
    /**
     * Created at the end of onCreate; all the start, stop, bind and unbind helpers use it, so none
     * of them may run before onCreate completes.
     */
    private Intent serviceIntent;

    /**
     * Wraps the service's binder and is used once, to send the message that carries this
     * activity's reply messenger.
     */
    private Messenger serviceMessenger = null;

    /**
     * True while an unbindService call is owed; unbindPlayerService acts only when it is set,
     * because unbinding a connection that is not registered throws IllegalArgumentException.
     */
    private boolean serviceBound = false;

    /**
     * Set by checkRequirements when it opens a prompt, so the resume that follows the prompt does
     * not open it again.
     */
    private boolean promptOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "ACTIVITY", "onCreate");

        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set before setupUI because loadImage and the PreferenceManager reads in initViews use
        // this field, and loadImage does nothing while it is null.
        context = this;

        // Read before setupUI and startBeatSync, since debugSyncPlayInfo and startBeatSync both
        // use it.
        syncPlayInfo = MainApplication.dataManagement.getSyncPlayInfo();
        debugSyncPlayInfo(syncPlayInfo);

        setContentView(R.layout.activity_beatsync_realtime_player);
        setupUI();

        // Hands the play's sync key to the manager, which starts the show before any playback is
        // handed to the service.
        startBeatSync();

        // Init service
        serviceIntent = new Intent(this, BeatsyncRealTimePlayerService.class);
    }

    @Override
    protected void onDestroy() {
        LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "ACTIVITY", "onDestroy");

        // Stops the app-wide manager's show and resets the light stick, not just this screen's use
        // of it.
        releaseBeatSync();

        // Ends the hand-over that onPause made when the activity goes without a back press.
        stopPlayback();

        // Undoes the keep-screen-on flag that onCreate set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "ACTIVITY", "onPause");

        // 백그라운드로 이동하는 경우 service 로 재생을 넘김
        setStatusListener(null);

        // After a back press this is false, so the service that onBackPressed stopped and unbound
        // is not started again.
        if (handOverOnPause) {
            startPlayback();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "ACTIVITY", "onResume");
        super.onResume();

        // Prompts for Bluetooth and location if either is off. On the resume that follows those
        // prompts the state is only read, so a declined prompt does not open again at once.
        boolean requirementsMet;
        if (promptOpened) {
            promptOpened = false;
            requirementsMet = Utils.isBluetoothEnabled() && Utils.isLocationEnabled(this);
        } else {
            requirementsMet = checkRequirements();
        }

        setStatusListener(this);

        // Takes back the playback that onPause handed over. On the first resume nothing is bound,
        // so unbind is skipped, and stopping a service that is not running does nothing.
        stopPlayback();

        // Only with both on, so the dialog's own check does not prompt a second time.
        if (requirementsMet) {
            showDeviceDialogIfDisconnected();
        }

        // permission이 REALSYNC 보다 낮은 경우 BeatSync 실행 불가
        if (checkPermissions(MainApplication.checkPermissionType.REALSYNC)) {
            // checkPermissions returns true when permissions are lacking. For example, if
            // BLUETOOTH_SCAN is granted but ACCESS_BACKGROUND_LOCATION is denied, REALSYNC gives
            // true and the screen closes. The prompts above may already have opened by this point.
            finish();
        }
    }

    @Override
    protected void onStart() {
        LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "ACTIVITY", "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "ACTIVITY", "onStop");
        super.onStop();
    }

    @Override
    public void onSyncPlayerStatus(BeatSyncServiceManager.SyncPlayerStatus syncPlayerStatus) {
        // Only logs the status; the screen does not change.
        LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "onBeatSyncPlayerStatus", syncPlayerStatus.toString());
    }

    @Override
    public void onError(BeatSyncServiceManager.ErrorStatus error) {
        LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "onBeatSyncErrorStatus", error.toString());
        // The Bluetooth and GPS cases run checkRequirements again, which opens the enable prompt
        // or the location settings and sets promptOpened, so the next resume only reads the state.
        // The network case only shows a toast.
        switch (error) {
            case ERROR_NETWORK_NOT_CONNECTED:
                Toast.makeText(this, R.string.toast_nonetwork, Toast.LENGTH_SHORT).show();
                break;
            case ERROR_BLUETOOTH_DISABLE:
                Toast.makeText(this, R.string.toast_bluetooth_disabled, Toast.LENGTH_SHORT).show();
                checkRequirements();
                break;
            case ERROR_GPS_DISABLE:
                Toast.makeText(this, R.string.toast_gps_disabled, Toast.LENGTH_SHORT).show();
                checkRequirements();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionChanged(BeatSyncServiceManager.ConnectionStatus connection) {
        LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "onBeatSyncConnectionStatus", connection.toString());
        // CONNECTED and DISCONNECTED both reload the state from the manager, and only DISCONNECTED
        // reopens the device dialog. DEVICE_LOST only shows a toast, so the stored state and the
        // icon stay as they were.
        switch (connection) {
            case DEVICE_CONNECTED:
                Toast.makeText(this, R.string.toast_device_connected, Toast.LENGTH_SHORT).show();
                updateConnectionState();
                break;
            case DEVICE_DISCONNECTED:
                Toast.makeText(this, R.string.toast_device_disconnected, Toast.LENGTH_SHORT).show();
                updateConnectionState();
                showDeviceDialogIfDisconnected();
                break;
            case DEVICE_LOST:
                Toast.makeText(this, R.string.toast_device_disconnected, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(String msg) {
        LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "onBeatSyncAction", msg);

        // Takes the characters at indexes 20 through 25 as six hex digits and adds a leading '#'.
        // For example, "FF0000" there gives "#FF0000", a red background. A message shorter than 26
        // characters makes substring throw, and non-hex text makes Color.parseColor throw
        // IllegalArgumentException on the UI thread.
        String colorCode = "#" + msg.substring(20,26);
        if (deviceImage != null) {
            // The worker thread only posts the color change, and the background is set on the UI
            // thread, because views may only be changed there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deviceImage.setBackgroundColor(Color.parseColor(colorCode));
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void onNetworkEvent(int status) {
        // Only status 0 shows the no-network toast; every other value is ignored.
        if (status == 0) {
            Toast.makeText(this, R.string.toast_nonetwork, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBeatlightFound(BluetoothDevice bluetoothDevice, BeatlightInfo beatlightInfo) {
    }

    @Override
    public void onButtonPressed(BluetoothDevice bluetoothDevice, int buttonIndex, BeatSyncServiceManager.ButtonStatus buttonStatus) {

    }

    @Override
    public void onBackPressed() {
        // Cleared first, so the onPause that follows finish does not hand playback back to the
        // service.
        handOverOnPause = false;

        // 이동전에 service 종료 및 unbind
        unbindPlayerService();
        // Unbinds first and then stops, so the service has no remaining client or start request
        // when the activity finishes. finish is called directly and the superclass back handling
        // is not used.
        stopPlayerService();

        finish();
    }


    private void setupUI() {
        // Must run first, because it assigns the views and the grayscale filter that the steps
        // below and updateConnectionIcon use.
        initViews();

        // Assumes getSelectedDevice() is non-null here and in initViews.
        deviceImage = findViewById(R.id.beatsync_realtime_player_device_image);

        String deviceName = MainApplication.dataManagement.getSelectedDevice().getDeviceName();
        String url = MainApplication.dataManagement.getDeviceImage(deviceName, 5);
        // loadImage leaves the view as laid out when the url is empty, and expects the url to be
        // non-null.
        loadImage(url,deviceImage);

        LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "setUI", "deviceImage : " + url);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.beatsync_realtime_player_title_text);

        backButton = (ImageView) findViewById(R.id.beatsync_realtime_player_back_button);
        artistImage = (ImageView) findViewById(R.id.beatsync_realtime_player_artist_image);

        connectionIcon = (ImageView) findViewById(R.id.beatsync_realtime_player_connection_icon);
        // A tap opens the connection dialog only while no device is connected; while one is
        // connected it does nothing.
        connectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeviceDialogIfDisconnected();
            }
        });

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0); // 0은 완전한 흑백으로 만듦

        // Built before the connection check below, because the disconnected branch of
        // updateConnectionIcon applies this filter.
        grayFilter = new ColorMatrixColorFilter(colorMatrix);

        // 초기화시 상태 체크 후 설정 변경
        if (MainApplication.dataManagement.getSelectedDevice().getConnected()) {
            updateConnectionIcon(true);
        } else {
            updateConnectionIcon(false);
        }

        // The stored device picture goes into connectionIcon, so the same picture is shown full
        // color when connected and gray when disconnected.
        loadImages(
                PreferenceManager.getString(context, "SHARED_KEY_MASTER_ARTIST_IMAGE_HORIZONTAL"),
                PreferenceManager.getString(context, "SHARED_KEY_MASTER_DEVICE_IMAGE")
        );

        LogHelper.logDebug(
                false, "BeatsyncRealTimePlayerActivity", "initDeviceInfo -> Address",
                PreferenceManager.getString(context, "SHARED_KEY_MASTER_DEVICE_ADDRESS"));

        // Goes through onBackPressed so the button stops the service in the same way as the system
        // back press.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }



    private void loadImage(String url, ImageView imageView) {
        // All three conditions must hold; with a null context or view, or an empty url, no request
        // is made to Glide.
        if ((context != null) && (imageView != null) && (!url.equals(""))) {
            Glide.with(context).load(url).into(imageView);
        }
    }

    public void loadImages(String artistImagePath, String deviceImagePath) {
        loadImage(artistImagePath,artistImage);
        loadImage(deviceImagePath,connectionIcon);
    }

    /**
     * Connected clears the filter and shows the icon fully opaque. Disconnected applies the
     * grayscale filter and sets alpha to 128 out of 255, about half opacity. Before initViews
     * assigns the icon, nothing happens.
     */
    public void updateConnectionIcon(boolean connected) {
        if (connectionIcon != null) {
            if (connected) {
                connectionIcon.setColorFilter(null);
                connectionIcon.setImageAlpha(255); // 0~ 255, 255는 불투명
                LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "updateTitleBarConnection", "CONNECTED");
            } else {
                connectionIcon.setColorFilter(grayFilter);
                connectionIcon.setImageAlpha(128); // 0~ 255
                LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "updateTitleBarConnection", "DISCONNECTED");
            }
        }
    }

    /**
     * Keeps dataManagement's connected device in step with the manager. Does nothing if the
     * manager is null.
     */
    private void updateConnectionState() {
        if ( MainApplication.beatSyncServiceManager != null) {
            if (MainApplication.beatSyncServiceManager.isDeviceConnected()) {// 장치가 연결되어 있는지 체크
                // Stores the address of the manager's connected device; the other branch stores
                // null, so the stored selection always follows the manager's answer.
                MainApplication.dataManagement.updateConnectionState(MainApplication.beatSyncServiceManager.getConnectedDevice().getAddress());
                updateConnectionIcon(true);
            } else {
                MainApplication.dataManagement.updateConnectionState(null);
                updateConnectionIcon(false);
            }
        }
    }

    private void onDeviceConnected(DeviceInfo deviceInfo) {
        LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "CONNECTION", "DeviceConnected");
        // The deviceInfo argument is not used; the state is read again from the manager.
        updateConnectionState();
    }

    private void setStatusListener(BeatSyncServiceInterface listener) {
        // Passing null removes the current listener; if the manager is null, nothing happens.
        if (MainApplication.beatSyncServiceManager != null) {
            MainApplication.beatSyncServiceManager.setListener(listener);
        }
    }

    /**
     * Only onConnected and onCancel act; register, delete and edit events are ignored here.
     */
    DeviceConnectionDialog.DeviceConnectionDialogListener mDeviceConnectionDialogListener = new DeviceConnectionDialog.DeviceConnectionDialogListener() {
        @Override
        public void onRegistered(DeviceInfo deviceInfo) {

        }

        @Override
        public void onDeleted(DeviceInfo deviceInfo) {

        }

        @Override
        public void onEdited(DeviceInfo deviceInfo) {

        }

        @Override
        public void onConnected(DeviceInfo deviceInfo) {
            // Sets this activity as the manager's listener again before the state is refreshed.
            setStatusListener(BeatsyncRealTimePlayerActivity.this);
            LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "mDeviceConnectionDialog", "DEVICE CONNECTED : " + deviceInfo.getDeviceName() + " "  + deviceInfo.getDeviceAddress() + " "  + deviceInfo.getModelName() );
            onDeviceConnected(deviceInfo);
        }

        @Override
        public void onCancel() {
            LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "mDeviceConnectionDialog", "CANCEL");
            // Reloads from the manager so the icon and the stored state match it after the dialog
            // closes without a connected callback.
            updateConnectionState();
        }
    };

    // 부족한 권한이 있으면 true 를 반환
    private boolean checkPermissions(MainApplication.checkPermissionType type) {
        // Works in two steps. It first records which permissions are granted, then tests the list
        // for the requested type. The two version blocks add their failures independently, so
        // where both version checks pass, the union of both lists must be granted. Where neither
        // passes, every type returns false.
        boolean result = false;

        boolean ACCESS_BACKGROUND_LOCATION_available = false;
        boolean FOREGROUND_SERVICE_available = false;
        boolean ACCESS_FINE_LOCATION_available = false;
        boolean BLUETOOTH_SCAN_available = false;
        boolean BLUETOOTH_CONNECT_available = false;
        boolean POST_NOTIFICATIONS_available = false;

        // check
        if (Utils.isAndroid12OrAbove()) {
            // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are only read when the Android 12 check passes;
            // otherwise their flags stay false, and only the Android 12 evaluation branches read
            // them.
            if (checkSelfPermission(BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "BEATCON-PERMISSION", "BLUETOOTH_SCAN : GRANTED");
                BLUETOOTH_SCAN_available = true;
            } else {
                LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "BEATCON-PERMISSION", "BLUETOOTH_SCAN : DENIED");
            }

            if (checkSelfPermission(BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "BEATCON-PERMISSION", "BLUETOOTH_CONNECT : GRANTED");
                BLUETOOTH_CONNECT_available = true;
            } else {
                LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "BEATCON-PERMISSION", "BLUETOOTH_CONNECT : DENIED");
            }
        }
        if (Utils.isAndroid10OrHigher()) {
            if (checkSelfPermission(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "BEATCON-PERMISSION", "ACCESS_FINE_LOCATION : GRANTED");
                ACCESS_FINE_LOCATION_available = true;
            } else {
                LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "BEATCON-PERMISSION", "ACCESS_FINE_LOCATION : DENIED");
            }
        }

        // FOREGROUND_SERVICE, ACCESS_BACKGROUND_LOCATION and POST_NOTIFICATIONS are read on every
        // version, whatever type was asked for.
        if (checkSelfPermission(FOREGROUND_SERVICE) == PackageManager.PERMISSION_GRANTED) {
            LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "BEATCON-PERMISSION", "FOREGROUND_SERVICE : GRANTED");
            FOREGROUND_SERVICE_available = true;
        } else {
            LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "BEATCON-PERMISSION", "FOREGROUND_SERVICE : DENIED");
        }

        if (checkSelfPermission(ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "BEATCON-PERMISSION", "ACCESS_BACKGROUND_LOCATION : GRANTED");
            ACCESS_BACKGROUND_LOCATION_available = true;
        } else {
            LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "BEATCON-PERMISSION", "ACCESS_BACKGROUND_LOCATION : DENIED");
        }

        if (checkSelfPermission(POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "BEATCON-PERMISSION", "POST_NOTIFICATIONS : GRANTED");
            POST_NOTIFICATIONS_available = true;
        } else {
            LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "BEATCON-PERMISSION", "POST_NOTIFICATIONS : DENIED");
        }

        // evaluation
        if (type == MainApplication.checkPermissionType.REQUIRED) { // 필수 영역
            // REQUIRED needs only the scan, connect and fine-location permissions.
            if (Utils.isAndroid12OrAbove()) {
                if ((BLUETOOTH_SCAN_available == false) || (BLUETOOTH_CONNECT_available == false)) {
                    result = true; // 권한 수락 해야함
                }
            }
            if (Utils.isAndroid10OrHigher()) {
                if (ACCESS_FINE_LOCATION_available == false) { // 권한 수락 해야함
                    result = true;
                }
            }
        } else if (type == MainApplication.checkPermissionType.REALSYNC) { // 비트싱크 동작에 필요한 조건
            // REALSYNC adds FOREGROUND_SERVICE and ACCESS_BACKGROUND_LOCATION to the REQUIRED
            // list, and onResume checks this type.
            if (Utils.isAndroid12OrAbove()) {
                if ((BLUETOOTH_SCAN_available == false) || (BLUETOOTH_CONNECT_available == false) || (FOREGROUND_SERVICE_available == false) || (ACCESS_BACKGROUND_LOCATION_available == false)) {
                    result = true; // 권한 수락시 동작 가능
                }
            }
            if (Utils.isAndroid10OrHigher()) {
                if ((ACCESS_FINE_LOCATION_available == false) || (FOREGROUND_SERVICE_available == false) || (ACCESS_BACKGROUND_LOCATION_available == false)) { // 권한 수락시 동작 가능
                    result = true;
                }
            }
        } else if (type == MainApplication.checkPermissionType.OPTIONAL) { // 선택영역
            // OPTIONAL is the only type that also needs POST_NOTIFICATIONS.
            if (Utils.isAndroid12OrAbove()) {
                if ((BLUETOOTH_SCAN_available == false) || (BLUETOOTH_CONNECT_available == false) || (FOREGROUND_SERVICE_available == false) || (ACCESS_BACKGROUND_LOCATION_available == false) || (POST_NOTIFICATIONS_available == false)) {
                    result = true;
                }
            }
            if (Utils.isAndroid10OrHigher()) {
                if ((ACCESS_FINE_LOCATION_available == false) || (FOREGROUND_SERVICE_available == false) || (ACCESS_BACKGROUND_LOCATION_available == false) || (POST_NOTIFICATIONS_available == false)) {
                    result = true;
                }
            }
        } else {
            // Any type not matched above, null included, gets the same test as REQUIRED.
            if (Utils.isAndroid12OrAbove()) {
                if ((BLUETOOTH_SCAN_available == false) || (BLUETOOTH_CONNECT_available == false)) {
                    result = true; // 권한 수락 해야함
                }
            }
            if (Utils.isAndroid10OrHigher()) {
                if (ACCESS_FINE_LOCATION_available == false) { // 권한 수락 해야함
                    result = true;
                }
            }
        }

        return result;
    }

    private boolean checkBluetoothEnabled() {
        boolean result = true;

        // When Bluetooth is off, this returns false after the enable prompt and the toast; when it
        // is on, it returns true with no side effect.
        if (Utils.isBluetoothEnabled() == false) {
            // Bluetooth 켜라고 요청
            requestBluetoothEnable();

            String message =  getString(R.string.toast_bluetooth_disabled);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

            result = false;
        }

        return result;
    }

    private boolean checkLocationEnabled() {
        boolean result = true;

        // When location is off, this returns false after opening the location settings and showing
        // the toast.
        if (Utils.isLocationEnabled(this) == false) {
            // GPS 켜라고 요청
            openLocationSettings();

            String message =  getString(R.string.toast_gps_disabled);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

            result = false;
        }

        return result;
    }

    private boolean checkRequirements() {
        // bluetooth / location service 상태 체크
        // permission 은 별도 체크
        boolean bluetoothAvailable = false;
        boolean locationAvailable = false;

        // Both checks run even when the first one fails, so the Bluetooth prompt and the location
        // settings can both open at once.
        bluetoothAvailable = checkBluetoothEnabled();

        locationAvailable = checkLocationEnabled();

        // Set whenever either check failed; onResume clears it on the next resume and only reads
        // the state then.
        promptOpened = !(bluetoothAvailable && locationAvailable);
        return (bluetoothAvailable && locationAvailable); // return true -> 모두 사용이 가능한 상태
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets the settings screen start as a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void requestBluetoothEnable() {
        // Without Bluetooth support or a granted BLUETOOTH_CONNECT, no prompt opens, but
        // checkBluetoothEnabled still shows its toast and returns false.
        if (Utils.isBluetoothSupported(this)) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(enableBtIntent);
        }
    }

    private void showDeviceDialogIfDisconnected() {
        // Reads the manager without a null check, so the manager must exist whenever this runs.
        if ( MainApplication.beatSyncServiceManager.isDeviceConnected() == false) { // 연결된 장치가 없으면 연결 다이얼로그 표시
            showDeviceConnectionDialog();
        }
    }

    public void showDeviceConnectionDialog() {
        // This check can open the Bluetooth or location prompts and set promptOpened, and it stops
        // the dialog from opening while either is off.
        if (checkRequirements() == false) // check bluetooth / check location service
            return;

        // A new dialog is built on each call and gets the shared manager and data store.
        deviceConnectionDialog = new DeviceConnectionDialog(this, "DM_STATUS_CONNECTOR", MainApplication.beatSyncServiceManager, MainApplication.dataManagement);

        deviceConnectionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        deviceConnectionDialog.setListener(mDeviceConnectionDialogListener);

        deviceConnectionDialog.show();
    }


    /**
     * Starts before binding so the service keeps running on its own start request, not only while
     * this activity is bound to it.
     */
    public  void startPlayback() {

        startPlayerService();
        bindPlayerService();
    }

    /**
     * Releases the binding and then the start request; a service that is both started and bound
     * keeps running until both are released.
     */
    public  void stopPlayback() {

        unbindPlayerService();
        stopPlayerService();
    }

    private void startPlayerService() {
        if (playerService == null) {
            // Skipped while a connection is live; once the service is disconnected or stopped,
            // playerService is null again.
            startService(serviceIntent);
        }
    }

    private void startBeatSync() {
        // Does nothing if the manager or the play info is missing.
        if (MainApplication.beatSyncServiceManager != null) {
            if (syncPlayInfo != null) {
                MainApplication.beatSyncServiceManager.startSync(syncPlayInfo.getSyncKey());
            }
        }
    }

    private void stopPlayerService() {
        // Also stops a service started before any connection arrived; stopping a service that is
        // not running does nothing.
        stopService(serviceIntent);
        playerService = null;
    }

    private void bindPlayerService() {
        // serviceBound is set by the bind request itself, so an unbind before the connection
        // arrives still cancels it.
        if (!serviceBound) {
            // Takes bindService's return value, so a failed bind leaves the flag false and no
            // unbind is attempted later.
            serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindPlayerService() {
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "SERVICE", "onServiceConnected");

            // The cast expects the service's binder to be its MyBinder, which only works when the
            // service runs in this process.
            BeatsyncRealTimePlayerService.MyBinder binder = (BeatsyncRealTimePlayerService.MyBinder) iBinder;
            playerService = binder.getService();
            serviceBound = true;

            serviceMessenger = new Messenger(iBinder);

            // Sends message code 1 with replyTo set, so the service can answer on this activity's
            // messenger. If send throws RemoteException, nothing is logged and no reply channel is
            // registered.
            try {
                //service binder message
                Message binderMessage = Message.obtain(null, 1);
                binderMessage.replyTo = messenger; //This message contains a Messenger object that is used to handle the callbacks from service.
                serviceMessenger.send(binderMessage);
            } catch (RemoteException e) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "SERVICE", "onServiceDisconnected");

            // Clears the flag too, so a later unbindPlayerService skips unbindService.
            playerService = null;
            serviceBound = false;
        }
    };

    // Callback for receiving messages from the BeatsyncRealTimePlayerService.
    private final Messenger messenger = new Messenger(new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "SERVICE", "msg.what : " + msg.what);
            // Only code 11 reads data. Returning false lets the Handler's own handleMessage run as
            // well, and the plain Handler does nothing with it.
            switch (msg.what) {
                // if there is more service callback then add case here.
                case 11: { // service 로부터의 응답 확인
                    // Bundle getters return 0 and null for missing keys, so a reply without these
                    // keys still logs.
                    int value1 = msg.getData().getInt("fromService");
                    String value2 = msg.getData().getString("test");

                    LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "SERVICE", "value1 : " + value1 + " value2 : " + value2);
                    break;
                }
                default:
                    break;
            }

            return false;
        }
    }));

    Handler handler = new Handler();

    private void releaseBeatSync() {
        if (MainApplication.beatSyncServiceManager != null) {
            // Stops the app-wide show and resets the manager; does nothing if the manager is null.
            MainApplication.beatSyncServiceManager.stopSyncAndReset();
        }
    }

    private Utils utils = new Utils();

    private void debugSyncPlayInfo(SyncPlayInfo info) {
        // Starts with a space and adds each field followed by a space; null fields print as
        // "null", but a null info throws before anything is logged.
        String infoText = " ";
        infoText += (info.getSyncKey() +  " ");
        infoText += (info.getVideoTitle() +  " ");
        infoText += (info.getSyncType() +  " ");
        infoText += (info.getVideoId() +  " ");

        LogHelper.logDebug(false, "BeatsyncRealTimePlayerActivity", "debugBeatSyncPlayer",
                infoText);

    }
}
