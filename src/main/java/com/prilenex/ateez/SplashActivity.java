/*
 * Gates entry to the app: onCreate sets the UI language and, only when the device has a Bluetooth
 * adapter, wires the shared ApiViewModel observers and the permission launcher; otherwise it shows
 * a toast and finishes. Every onResume asks Google Play for update info, starts an immediate
 * update when one is offered, and on completion runs checkPermissions. Once Bluetooth and location
 * both count as granted, a theme package is requested; its observer stores the package in
 * MainApplication.dataManagement and, after one second, AuthActivity replaces this screen. Missing
 * permissions lead to a guide dialog that either launches the runtime request or opens the app
 * settings.
 */
package com.prilenex.ateez;

import static com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE;
import static com.google.android.play.core.install.model.UpdateAvailability.UPDATE_AVAILABLE;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.prilenex.ateez.auth.AuthActivity;
import com.prilenex.ateez.classmodels.ApiStatus;
import com.prilenex.ateez.classmodels.ThemePackage;
import com.prilenex.ateez.classmodels.ThemeVersion;
import com.prilenex.ateez.utils.LanguageUtil;
import com.prilenex.ateez.utils.ProgressBarUtil;
import com.prilenex.ateez.utils.Utils;
import com.prilenex.ateez.viewmodels.ApiViewModel;
import com.prilenex.service.utils.LogHelper;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import java.util.Map;

public class SplashActivity extends AppCompatActivity {
    /**
     * Request code for the Play update flow, routed by onActivityResult to onUpdateActivityResult;
     * it must differ from APP_SETTINGS_CODE because both are matched in the same switch.
     */
    private static final int REQUEST_CODE_UPDATE = 20001;
    private static final int APP_SETTINGS_CODE = 10002;

    /**
     * Set to this activity in onCreate and used only to read dialog strings, so checkPermissions
     * and the dialogs depend on onCreate having run first.
     */
    private Context appContext;

    /**
     * Registered in onCreate, as registerForActivityResult requires before the activity starts; it
     * stays null on devices without Bluetooth, which finish before any request.
     */
    ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Replaced by a new instance on every checkAppUpdate call, so onUpdateActivityResult queries
     * whichever manager the latest resume created.
     */
    AppUpdateManager appUpdateManager;
    private PermissionGuideDialog permissionDialog;
    /**
     * checkPermissions overwrites both granted flags on each run, while onPermissionResult only
     * ever sets them to true.
     */
    boolean locationGranted = false;
    boolean bluetoothGranted = false;
    /**
     * When either flag is true, checkPermissions sends the user to the app settings instead of
     * launching the runtime request.
     */
    boolean foreverDeniedLocation = false;
    boolean foreverDeniedBluetooth = false;

    /**
     * Outcome of the latest runtime request as read from the launcher's result map; neither field
     * is read after onPermissionResult returns.
     */
    Boolean locationPermissionResult = Boolean.FALSE;
    Boolean bluetoothPermissionResult = Boolean.FALSE;
    private Utils mUtils = new Utils();
    private ProgressBarUtil progressBar;


    /**
     * A null default adapter means the device has no Bluetooth hardware, and onCreate then shows a
     * toast and finishes.
     */
    private boolean hasBluetooth() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null;
    }

    /**
     * Only "ko" and "ja" are kept; any other saved value, for example "fr", falls back to "en".
     * The saved value must not be null, because equals is called on it.
     */
    private void setLanguage() {
        LanguageUtil lang = new LanguageUtil(SplashActivity.this);
        String languageToLoad = lang.getSavedLanguage();
        if (languageToLoad.equals("ko") || languageToLoad.equals("ja")) {
            lang.setLanguage(languageToLoad);
        }
        else {
            lang.setLanguage("en");
        }

    }

    /**
     * Runs after every update check, on each resume. On Android 12 or later Bluetooth needs both
     * scan and connect; below that it counts as granted. A granted permission clears its
     * "requested" mark in Utils. For example, on Android 12 with scan granted, connect denied and
     * location not needed, bluetoothGranted is false and locationGranted is true, so a guide
     * dialog is shown.
     */
    private void checkPermissions() {
        LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "checkPermission");

        foreverDeniedBluetooth = Utils.isBluetoothPermissionDeniedForever(SplashActivity.this);
        foreverDeniedLocation = Utils.isLocationPermissionDeniedForever(SplashActivity.this);

        LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "FOREVER_DENIED_BLUETOOTH : " + foreverDeniedBluetooth);
        LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "FOREVER_DENIED_LOCATION : " + foreverDeniedLocation);

        // BLUETOOTH
        if(Utils.isAndroid12OrAbove()) {
            LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "BLUETOOTH 권한 필요");
            if(Utils.hasBluetoothScanPermission(SplashActivity.this) && Utils.hasBluetoothConnectPermission(SplashActivity.this)) {
                LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "BLUETOOTH : CHECK GRANTED");
                Utils.clearBluetoothRequested(SplashActivity.this);
                bluetoothGranted = true;
            }
            else {
                LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "BLUETOOTH : CHECK DENIED");
                bluetoothGranted = false;
            }
        }
        else {
            LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "BLUETOOTH : CHECK NOT REQUIRED");
            bluetoothGranted = true;
        }

        // LOCATION
        if(Utils.needsLocationPermission()) {
            LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "LOCATION 권한 필요");
            if(Utils.hasLocationPermission(SplashActivity.this)) {
                LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "LOCATION : CHECK GRANTED");
                Utils.clearLocationRequested(SplashActivity.this);
                locationGranted = true;
            }
            else {
                LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "LOCATION : CHECK DENIED");
                locationGranted = false;
            }
        }
        else {
            LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "LOCATION : CHECK NOT REQUIRED");
            Utils.clearLocationRequired(SplashActivity.this);
            locationGranted = true;
        }

        if(bluetoothGranted && locationGranted) {
            LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "OK");
            onPermissionsGranted();
        }
        else {
            // A forever denial on either permission selects the settings guide, which opens the
            // system App Info page instead of launching the runtime request.
            if(foreverDeniedLocation || foreverDeniedBluetooth) {
                showSettingsGuide(appContext.getString(R.string.need_permission_guide_message));
            }
            else {
                showPermissionGuide(appContext.getString(R.string.need_permission_guide_message));
            }
        }
    }

    /**
     * Everything is delegated to observeApiData, which must run before onPermissionsGranted so the
     * static view model exists.
     */
    private void setupViewModel() {
        observeApiData();
    }
    /**
     * Only logs each status; getMessage is called directly, so a null status would throw.
     */
    final Observer<ApiStatus> apiStatusObserver = new Observer<ApiStatus>() {
        @Override
        public void onChanged(ApiStatus apiStatus) {
            LogHelper.logDebug(false, "SplashActivity",
                    "ApiStatusObserver", "[NAME] "
                            + apiStatus.getMessage()
                            + " [STATUS] "
                            + apiStatus.getCode());

        }
    };
    /**
     * Stores each theme version into dataManagement but does not move the splash forward; only the
     * package observer does that.
     */
    final Observer<ThemeVersion> themeVersionObserver = new Observer<ThemeVersion>() {
        @Override
        public void onChanged(@Nullable ThemeVersion themeVersion) {
            LogHelper.logDebug(false, "SplashActivity",
                    "ThemeVersionObserver", "ITEM:" + themeVersion.getThemeVersion());

            MainApplication.dataManagement.setVersion(themeVersion);
        }
    };

    /**
     * A non-null package is stored first, because onThemeReady and logThemeData read it back from
     * MainApplication.dataManagement. A null value leaves the activity waiting on the splash.
     */
    final Observer<ThemePackage> themePackageObserver = new Observer<ThemePackage>() {
        @Override
        public void onChanged(@Nullable ThemePackage themePackage) {
            if(themePackage != null) {
                LogHelper.logDebug(false, "SplashActivity",
                        "ThemePackageObserver", "VERSION : " + themePackage.themeVersion);

                MainApplication.dataManagement.setThemePackage(themePackage);
                onThemeReady();
            }
            else {
                LogHelper.logDebug(false, "SplashActivity",
                        "ThemePackageObserver", "NULL");
            }
        }
    };

    /**
     * The ViewModel is scoped to this activity but published through the static
     * MainApplication.apiViewModel so onPermissionsGranted and other screens can reach it. The
     * observers are bound to this lifecycle, so LiveData delivers only while the activity is
     * active and hands over any current value when it becomes active.
     */
    private void observeApiData() {
        MainApplication.apiViewModel = new ViewModelProvider(this).get(ApiViewModel.class);
        MainApplication.apiViewModel.getApiStatus().observe(this, apiStatusObserver);
        MainApplication.apiViewModel.getThemeVersion().observe(this, themeVersionObserver);
        MainApplication.apiViewModel.getThemePackage().observe(this, themePackageObserver);
    }

    /**
     * Each result goes to onPermissionResult, which updates the flags but does not itself navigate
     * onward.
     */
    private void registerPermissionLauncher() {
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                result -> onPermissionResult(result));
    }

    /**
     * Debug logging only; it reads the package the observer has just stored and walks the pack,
     * device, artist and company lists, so it must run after setThemePackage.
     */
    private void logThemeData() {
        LogHelper.logDebug(false, "SplashActivity", "mDataManagement", "VERSION : " + MainApplication.dataManagement.getThemePackage().getThemeVersion());
        ThemePackage themePackageTemp = MainApplication.dataManagement.getThemePackage();
        for(int i = 0; i < themePackageTemp.getThemePackList().size(); i++) {
            LogHelper.logDebug(false, "SplashActivity", "mDataManagement","PACK[" + i +"] " + themePackageTemp.themePackList.get(i).getArtistName() + " " + themePackageTemp.themePackList.get(i).getCompanyName() + " " + themePackageTemp.themePackList.get(i).getDeviceName() + " " + themePackageTemp.themePackList.get(i).isSupport());
        }

        for(int i = 0; i < themePackageTemp.themeDeviceList.size(); i++) {
            LogHelper.logDebug(false, "SplashActivity", "mDataManagement","DEVICE[" + i + "] " + themePackageTemp.themeDeviceList.get(i).getDeviceName() + " " +themePackageTemp.themeDeviceList.get(i).getDeviceColors() + " " +themePackageTemp.themeDeviceList.get(i).getDeviceImages() + " " +themePackageTemp.themeDeviceList.get(i).getDeviceTexts() + " " + themePackageTemp.themeDeviceList.get(i).getDeviceUrls());
        }

        for(int i = 0; i< themePackageTemp.themeArtistList.size(); i++) {
            LogHelper.logDebug(false, "SplashActivity", "mDataManagement", "ARTIST[" + i + "] " + themePackageTemp.themeArtistList.get(i).getArtistName() + " " +themePackageTemp.themeArtistList.get(i).getArtistColors() +" " +themePackageTemp.themeArtistList.get(i).getArtistImages() + " " +themePackageTemp.themeArtistList.get(i).getArtistTexts() + " " +themePackageTemp.themeArtistList.get(i).getArtistUrls() +" ");
        }

        for(int i = 0; i< themePackageTemp.themeCompanyList.size(); i++) {
            LogHelper.logDebug(false, "SplashActivity", "mDataManagement", "COMPANY[" + i + "] " + themePackageTemp.themeCompanyList.get(i).getCompanyName() + " " +themePackageTemp.themeCompanyList.get(i).getCompanyColors() +" " +themePackageTemp.themeCompanyList.get(i).getCompanyImages() + " " + themePackageTemp.themeCompanyList.get(i).getCompanyTexts() + " " + themePackageTemp.themeCompanyList.get(i).getCompanyUrls() +" ");
        }
    }

    /**
     * Called from onDestroy so the three observers no longer point at this finished activity.
     */
    private void releaseViewModel() {
        if(MainApplication.apiViewModel != null) {
            removeObservers();
        }
    }

    private void removeObservers() {
        ApiViewModel mApiViewModel = MainApplication.apiViewModel;
        if(mApiViewModel != null) {
            mApiViewModel.getApiStatus().removeObserver(apiStatusObserver);
            MainApplication.apiViewModel.getThemeVersion().removeObserver(themeVersionObserver);
            MainApplication.apiViewModel.getThemePackage().removeObserver(themePackageObserver);
        }
    }

    /**
     * Reached from the package observer. It hides the spinner shown by onPermissionsGranted and
     * posts startAuthActivity after 1000 ms on a Handler bound to the calling thread's looper, the
     * main thread where LiveData delivers.
     */
    private void onThemeReady() {
        LogHelper.logDebug(false, "SplashActivity", "gotoAuthActivity", "");
        hideProgress();
        logThemeData();
        new Handler().postDelayed(SplashActivity.this::startAuthActivity, 1000);
    }

    /**
     * Sticky immersive mode hides the navigation bar and lays content out behind the system bars;
     * onCreate and every regain of window focus apply these flags again.
     */
    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
        );
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving the splash by back ends this activity.
        finish();
    }

    /**
     * Success listener of each update check. It starts an immediate update only when one is
     * available and the IMMEDIATE type is allowed, otherwise it does nothing; the logged local
     * value is fixed text, not read from the package.
     */
    private void onUpdateInfoLoaded(AppUpdateInfo appUpdateInfo) {
        LogHelper.logDebug(false, "SplashActivity", "APP-UPDATE", "SUCCESS : local:18 store:" + appUpdateInfo.availableVersionCode());
        if (appUpdateInfo.updateAvailability() == UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE)) {
            try {
                this.appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        IMMEDIATE,
                        SplashActivity.this,
                        REQUEST_CODE_UPDATE
                );
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Failure is only logged; the completion listener still fires, so permissions are checked even
     * when the update check fails.
     */
    private static void onUpdateCheckFailed(Exception e) {
        LogHelper.logDebug(false, "SplashActivity", "APP-UPDATE", "FAIL : " + e.getMessage());

    }

    /**
     * A Task's completion listener fires after success or failure, so checkPermissions runs after
     * every update check and is not held back while an immediate update flow is being launched.
     */
    private void onUpdateCheckComplete(Task<AppUpdateInfo> task) {
        LogHelper.logDebug(false, "SplashActivity", "APP-UPDATE", "COMPLETE : " + task.isComplete());

        checkPermissions();
    }

    /**
     * The map holds one entry per requested permission; a missing key counts as denied through
     * getOrDefault. Bluetooth counts as granted only when both scan and connect are true: for
     * example, scan true and connect false gives false, and Utils.setBluetoothRequested records
     * the denial. The forever-denied flags are refreshed after the request so the next
     * checkPermissions can choose between the dialogs; that check runs when the activity resumes
     * after the system prompt.
     */
    private void onPermissionResult(Map<String, Boolean> result) {
        LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "createPermission");
        // BLUETOOTH
        if(Utils.isAndroid12OrAbove()) {
            LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "RESULT->BLUETOOTH 권한 필요");
            foreverDeniedBluetooth = Utils.isBluetoothPermissionDeniedForever(SplashActivity.this);
            bluetoothPermissionResult = result.getOrDefault(Manifest.permission.BLUETOOTH_SCAN, false) &&
                    result.getOrDefault(Manifest.permission.BLUETOOTH_CONNECT, false);
            if(bluetoothPermissionResult) {
                LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "RESULT->BLUETOOTH : REQUEST GRANTED");
                Utils.clearBluetoothRequested(SplashActivity.this);
                bluetoothGranted = true;
            }
            else {
                LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "RESULT->BLUETOOTH : REQUEST DENIED");
                Utils.setBluetoothRequested(SplashActivity.this);
            }
        }

        // LOCATION
        if(Utils.needsLocationPermission()) {
            LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "RESULT->LOCATION 권한 필요");
            foreverDeniedLocation = Utils.isLocationPermissionDeniedForever(SplashActivity.this);
            // requestPermissions asks for fine location only below Android 12, so on newer
            // versions this key is absent from the map and defaults to false.
            locationPermissionResult = result.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false);
            if(locationPermissionResult) {
                LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "RESULT->LOCATION : REQUEST GRANTED");
                Utils.clearLocationRequested(SplashActivity.this);
                locationGranted = true;
            }
            else {
                LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "RESULT->LOCATION : REQUEST DENIED");
                Utils.setLocationRequested(SplashActivity.this);
            }
        }
    }

    /**
     * NO_ANIMATION removes the transition, and finish drops the splash so back from AuthActivity
     * does not return here.
     */
    private void startAuthActivity() {
        Intent intentToAuthActivity = new Intent(SplashActivity.this, AuthActivity.class);
        intentToAuthActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intentToAuthActivity);

        finish();
    }

    /**
     * Used on the retry path after a non-OK update result: it checks again that an immediate
     * update is available before relaunching the flow.
     */
    private void handleUpdateInfo (AppUpdateInfo appUpdateInfo) {
        if (
                appUpdateInfo.updateAvailability() == UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(IMMEDIATE))
        {
            startUpdateFlow(appUpdateInfo);
        }
    }

    /**
     * This dialog shows only its primary button, which calls onConfirm and launches the
     * runtime request.
     */
    private void showPermissionGuide(String msg) {
        // The dialog is kept in a field so the listener and later code refer to the one currently
        // shown.
        this.permissionDialog = new PermissionGuideDialog(SplashActivity.this,
                appContext.getString(R.string.need_permission_guide_title), msg, false);
        // Dims the splash behind the dialog.
        this.permissionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        this.permissionDialog.setListener(new PermissionGuideDialog.PermissionGuideDialogListener() {
            @Override
            public void onConfirm() {
                LogHelper.logDebug(false, "SplashActivity", "PermissionGuideDialog", "POSITIVE");
                requestPermissions();
            }

            @Override
            public void onCancel() {
                // Only logged; the splash stays open and waits, unlike the settings guide, whose
                // cancel finishes the activity.
                LogHelper.logDebug(false, "SplashActivity", "PermissionGuideDialog", "NEGATIVE");
            }
        });
        this.permissionDialog.show();
    }

    /**
     * Confirm opens this app's App Info page and falls back to the general apps list when no
     * activity handles that page; cancel finishes the splash. On returning from settings, onResume
     * runs the update check and so checkPermissions again.
     */
    private void showSettingsGuide(String msg) {
        this.permissionDialog = new PermissionGuideDialog(SplashActivity.this, appContext.getString(R.string.need_permission_guide_title), msg, true);
        this.permissionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        this.permissionDialog.setListener(new PermissionGuideDialog.PermissionGuideDialogListener() {
            @Override
            public void onConfirm() {
                LogHelper.logDebug(false, "SplashActivity", "PermissionGuideDialog", "POSITIVE");
                try {
                    // Open the specific App Info page:
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, APP_SETTINGS_CODE);
                } catch ( ActivityNotFoundException e ) {
                    e.printStackTrace();
                    // Open the generic Apps page:
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                    startActivityForResult(intent, APP_SETTINGS_CODE);
                }
            }

            @Override
            public void onCancel() {
                LogHelper.logDebug(false, "SplashActivity", "PermissionGuideDialog", "NEGATIVE");
                SplashActivity.this.finish();
            }
        });
        permissionDialog.show();
    }

    /**
     * A SendIntentException is only printed, and no retry follows.
     */
    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    IMMEDIATE,
                    SplashActivity.this,
                    REQUEST_CODE_UPDATE
            );
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * From Android 12 it asks for Bluetooth scan and connect plus notifications; below that it
     * asks for fine location. Foreground service is included in both lists.
     */
    private void requestPermissions() {
        LogHelper.logDebug(false, "SplashActivity", "BEATCON-PERMISSION", "requestPermission");
        if(Utils.isSdkAtLeastS()) {
            permissionLauncher.launch(new String[] {
                    Manifest.permission.FOREGROUND_SERVICE,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.POST_NOTIFICATIONS});
        }
        else {
            permissionLauncher.launch(new String[] {
                    Manifest.permission.FOREGROUND_SERVICE,
                    Manifest.permission.ACCESS_FINE_LOCATION});
        }
    }

    /**
     * Does nothing when the static view model has not been set. Since checkPermissions runs on
     * every resume, the package can be requested more than once, for example after returning from
     * the update flow.
     */
    void onPermissionsGranted() {
        ApiViewModel mApiViewModel = MainApplication.apiViewModel;
        if(mApiViewModel != null) {
            mApiViewModel.requestThemePackage();

            showProgress();
        }
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        LogHelper.logDebug(false, "SplashActivity", "LifeCycle", "onCreate");
        super.onCreate(savedInstanceState);
        hideSystemUi();

        setContentView(R.layout.activity_splash);

        appContext = this;
        progressBar = new ProgressBarUtil(SplashActivity.this);
        setLanguage();

        if(hasBluetooth()) {
            setupViewModel();
            registerPermissionLauncher();
        }
        else {
            Toast.makeText(SplashActivity.this, R.string.not_suppot_ble_device, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Null-guarded so a call made before onCreate creates the progress bar does nothing.
     */
    public void showProgress() {
        if(progressBar != null) {
            progressBar.show();
        }
    }

    public void hideProgress() {
        if(progressBar != null) {
            progressBar.dismiss();
        }
    }

    @Override
    protected void onStart () {
        LogHelper.logDebug(false, "SplashActivity", "LifeCycle", "onStart");
        super.onStart();
    }

    @Override
    protected void onDestroy () {
        LogHelper.logDebug(false, "SplashActivity", "LifeCycle", "onDestroy");
        // Observers are removed after super.onDestroy, while the static view model may outlive
        // this activity.
        super.onDestroy();
        releaseViewModel();
    }

    @Override
    protected void onResume () {
        LogHelper.logDebug(false, "SplashActivity", "LifeCycle", "onResume");
        super.onResume();

        // Every resume, including the ones after the system permission prompt, the settings page
        // or the update flow, starts the update check that leads to checkPermissions.
        checkAppUpdate();
    }

    @Override
    protected void onPause () {
        LogHelper.logDebug(false, "SplashActivity", "LifeCycle", "onPause");
        super.onPause();
    }

    @Override
    protected void onStop () {
        LogHelper.logDebug(false, "SplashActivity", "LifeCycle", "onStop");
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, applies the immersive flags again.
        if (hasFocus)
        {
            hideSystemUi();
        }
    }

    /**
     * The listeners are attached to a single Task: success may start the update flow, failure is
     * logged, and completion always runs checkPermissions. Any exception thrown while building the
     * manager or the Task is printed, and no permission check follows on that resume.
     */
    public void checkAppUpdate() {
        try {
            this.appUpdateManager = AppUpdateManagerFactory.create(this);
            this.appUpdateManager.getAppUpdateInfo()
                    .addOnSuccessListener(SplashActivity.this::onUpdateInfoLoaded)
                    .addOnFailureListener(SplashActivity::onUpdateCheckFailed)
                    .addOnCompleteListener(SplashActivity.this::onUpdateCheckComplete);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case REQUEST_CODE_UPDATE:
                onUpdateActivityResult(requestCode, resultCode, data);
                break;

            case SplashActivity.APP_SETTINGS_CODE:
                // Nothing here: the onResume that follows this callback checks the permissions
                // again and only then goes on.
                break;
        }
    }

    public void onUpdateActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_CODE_UPDATE:
                // Only RESULT_OK ends update handling. For example, a cancelled update returns
                // RESULT_CANCELED, the info is fetched again, and if an immediate update is still
                // offered, handleUpdateInfo starts the flow once more.
                if (resultCode != RESULT_OK) //RESULT_OK / RESULT_CANCELED / RESULT_IN_APP_UPDATE_FAILED
                {
                    LogHelper.logDebug(false, "SplashActivity", "onActivityResult", " " + resultCode);
                    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                        handleUpdateInfo(appUpdateInfo);
                    });
                }
                break;
        }
    }
}
