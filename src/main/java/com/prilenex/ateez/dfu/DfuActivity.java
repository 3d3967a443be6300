/*
 * Downloads a firmware zip through DownloadManager and then flashes it to a device with the Nordic
 * DFU library, showing progress on screen. onCreate restores saved state, registers the DFU
 * progress listener and starts the download. When the broadcast receiver sees the download
 * succeed, it calls startDfu, which configures DfuServiceInitiator and starts DfuService. Progress
 * callbacks update the views. A completion or error that arrives while the activity is paused is
 * stored in dfuCompleted or dfuError and shown by onResume. A successful update deletes the
 * downloaded file and closes the activity after two seconds.
 */
package com.prilenex.ateez.dfu;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.prilenex.ateez.MainApplication;
import com.prilenex.ateez.PreferenceManager;
import com.prilenex.ateez.R;
import com.prilenex.service.BeatSyncServiceManager;
import com.prilenex.service.utils.LogHelper;

import java.io.File;
import java.util.List;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class DfuActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private final String tag = "DfuActivity";

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate. Both methods must use
     * the same set.
     */
    private static final String KEY_FILE_TYPE = "file_type";
    private static final String KEY_FILE_TYPE_TMP = "file_type_tmp";
    private static final String KEY_FILE_PATH = "file_path";
    private static final String KEY_FILE_STREAM = "file_stream";
    private static final String KEY_INIT_FILE_PATH = "init_file_path";
    private static final String KEY_INIT_FILE_STREAM = "init_file_stream";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_STATUS = "status";
    private static final String KEY_SCOPE = "scope";
    private static final String KEY_DFU_COMPLETED = "dfu_completed";
    private static final String KEY_DFU_ERROR = "dfu_error";

    /**
     * Request codes that onActivityResult uses to tell a firmware file pick from an init-file
     * pick.
     */
    private static final int SELECT_FILE_REQ = 1;
    private static final int SELECT_INIT_FILE_REQ = 2;

    /**
     * When fileType equals this value, startDfu hands the file to the library as a zip. Any other
     * value is passed to setBinOrHex as the file type.
     */
    private static final int FILE_MODE_BIN = 0;

    private BeatSyncServiceManager serviceManager = null;
    /**
     * True between onResume and onPause. The progress listener checks it to choose between showing
     * a completion or error now and storing it for onResume.
     */
    private boolean isResumed = false;

    private int fileType;
    private int fileTypeTmp;
    private String filePath;
    private Uri fileStreamUri;
    private String initFilePath;
    private Uri initFileStreamUri;
    private BluetoothDevice bluetoothDevice;
    private boolean hasStatus;
    /**
     * Registered with DfuServiceListenerHelper in onCreate and unregistered in onDestroy. Its
     * callbacks change the views that initViews looks up, so those views must exist before any DFU
     * event arrives.
     */
    private final DfuProgressListener progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            progressBar.setIndeterminate(true);
            LogHelper.log(false, tag, "onDeviceConnecting", getString(R.string.dfu_status_connecting));
            messageText.setText(R.string.dfu_status_connecting);
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            progressBar.setIndeterminate(true);
            LogHelper.log(false, tag, "onDeviceDisconnecting", getString(R.string.dfu_status_disconnecting));
            messageText.setText(R.string.dfu_status_disconnecting);
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            progressBar.setIndeterminate(true);
            LogHelper.log(false, tag, "onDfuProcessStarting", getString(R.string.dfu_status_starting));
            messageText.setText(R.string.dfu_status_starting);
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            progressBar.setIndeterminate(true);
            LogHelper.log(false, tag, "onEnablingDfuMode", getString(R.string.dfu_status_switching_to_dfu));
            messageText.setText(R.string.dfu_status_switching_to_dfu);
        }

        // Every progress event makes the bar determinate and visible, and shows the percentage
        // through the dfu_uploading_percentage format.
        @Override
        public void onProgressChanged(final String deviceAddress, final int percent,
            final float speed, final float avgSpeed, final int currentPart, final int partsTotal)
        {
            LogHelper.log(false, tag, "onProgressChanged",
                "ADDR : " + deviceAddress +   " percent : " + getString(R.string.dfu_uploading_percentage, percent)
                    + " speed : " + speed + " avgSpeed : " + avgSpeed + " currentPart : " + currentPart + " partsTotal : " + partsTotal
            );

            final String str_percent = getString(R.string.dfu_uploading_percentage, percent);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(false);
            progressBar.setProgress(percent);
            progressText.setText(str_percent);

            statusText.setTextColor(Color.RED);
            statusText.setText(getString(R.string.dfu_status_updating));
            // While bytes are moving, the status shows the updating text in red with the outline
            // icon. Blue is used only after success.
            loadImageResource(R.drawable.ic_error_outline, statusIcon);

            // Multi-part images show which part is uploading. For example, currentPart 1 and
            // partsTotal 2 fill the dfu_status_uploading_part format with 1 and 2. A single part
            // shows the plain uploading text.
            if (partsTotal > 1) {
                LogHelper.log(false, tag, "onProgressChanged", "mTextUploadStatus : " + getString(R.string.dfu_status_uploading_part, currentPart, partsTotal));
                messageText.setText(getString(R.string.dfu_status_uploading_part, currentPart, partsTotal));
            } else {
                LogHelper.log(false, tag, "onProgressChanged", "mTextUploadStatus : " + getString(R.string.dfu_status_uploading));
                messageText.setText(getString(R.string.dfu_status_uploading));
            }
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            progressBar.setIndeterminate(true);
            LogHelper.log(false, tag, "onFirmwareValidating", getString(R.string.dfu_status_validating));
            messageText.setText(R.string.dfu_status_validating);
        }

        // Shows the success state and then cancels the notification that DfuService posted under
        // NOTIFICATION_ID.
        private void handleCompleted() {
            showCompletedAndFinish();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(DfuService.NOTIFICATION_ID);
        }

        private void handleUploadCanceled() {
            showUploadCanceled();
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(DfuService.NOTIFICATION_ID);
        }

        private void cancelNotification() {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(DfuService.NOTIFICATION_ID);
        }

        // The success screen is posted 200 ms later when the activity is visible. Otherwise it is
        // only flagged, and onResume shows it and cancels the notification.
        @Override
        public void onDfuCompleted(final String deviceAddress) {
            LogHelper.log(false, tag, "onDfuCompleted", getString(R.string.dfu_status_completed));

            if (isResumed) {
                new Handler().postDelayed(this::handleCompleted, 200);
            } else
                dfuCompleted = true;
        }

        // Unlike completion and error, an abort is handled the same way whether or not the
        // activity is resumed.
        @Override
        public void onDfuAborted(final String deviceAddress) {
            LogHelper.log(false, tag, "onDfuAborted", getString(R.string.dfu_status_aborted));

            new Handler().postDelayed(this::handleUploadCanceled, 200);
        }

        // When visible, the error is shown at once and the notification is cancelled 200 ms later.
        // When paused, only the message is kept, which onResume and onSaveInstanceState pick up.
        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            if (isResumed) {
                LogHelper.log(false, tag, "onError", message);
                showError(message);
                new Handler().postDelayed(this::cancelNotification, 200);
            } else {
                // shown once the activity is resumed again
                dfuError = message;
            }
        }
    };
    /**
     * Null means no scope was restored. It is saved only when non-null, and startDfu passes it to
     * the initiator only in that case.
     */
    private Integer scope;
    /**
     * Completion and error that arrive while paused. They are saved across recreation and cleared
     * by onResume after being shown.
     */
    private boolean dfuCompleted;
    private String dfuError;

    private TextView titleText;
    private ImageView artistImage;
    private TextView statusText;
    private ImageView statusIcon;

    private ImageView dfuImage;

    private ProgressBar progressBar;
    private TextView messageText;
    private TextView progressText;

    private Context context;

    private String deviceAddress;
    private String deviceName;
    private String currentFirmwareVersion;
    private String latestFirmwareVersion;
    private String dfuImageUrl;
    private String artistImageUrl;

    private File file;
    private DownloadManager downloadManager;
    private Uri downloadUri;
    private DownloadManager.Request downloadRequest;
    private long downloadId;
    private String fileName;
    private String downloadFilePath;

    /**
     * Deletes the downloaded zip, hides the progress bar, marks success in blue, and after 2000 ms
     * runs exitActivity to leave the screen.
     */
    private void showCompletedAndFinish() {
        LogHelper.log(false, this.tag, "onTransferCompleted", "");
        messageText.setText(getString(R.string.dfu_status_completed));

        deleteFirmwareFile();

        resetUi(false);
        statusText.setTextColor(Color.BLUE);
        statusText.setText(getString(R.string.dfu_status_update_success));

        new Handler().postDelayed(this::exitActivity, 2000);
    }

    /**
     * Runs from onCreate and again from every onResume, so it re-finds the views, rereads the
     * selected device and resets title, message and images each time. If DfuService is already
     * running, the version message is replaced by the uploading message and the bar becomes
     * determinate.
     */
    private void initViews()
    {
        titleText = findViewById(R.id.tv_title);
        artistImage = findViewById(R.id.iv_device);
        statusText = findViewById(R.id.tv_status);
        statusIcon = findViewById(R.id.iv_status);

        dfuImage = findViewById(R.id.iv_dfu);

        progressBar = findViewById(R.id.dfu_progress_bar);
        messageText = findViewById(R.id.tv_message);
        progressText = findViewById(R.id.tv_progress);

        deviceAddress = MainApplication.dataManagement.getSelectedDevice().getDeviceAddress();
        deviceName = MainApplication.dataManagement.getSelectedDevice().getDeviceName();
        currentFirmwareVersion = MainApplication.dataManagement.getSelectedDevice().getFirmwareRevision();
        // findDevice must return a device for the selected device's name. That device's firmware
        // version is shown as the target.
        latestFirmwareVersion = MainApplication.dataManagement.getThemePackage().findDevice(deviceName).getDeviceFirmware().getFirmwareVersion();

        titleText.setText(getString(R.string.dfu_status_poweron));

        statusText.setTextColor(Color.RED);
        // For example, current 1.0.0 and latest 1.0.2 show "F'/W : 1.0.0  →  1.0.2".
        messageText.setText("F'/W : " + currentFirmwareVersion + "  →  " + latestFirmwareVersion);

        dfuImageUrl = PreferenceManager.getString(this.context, "SHARED_KEY_MASTER_DEVICE_DFU_IMAGE");
        artistImageUrl = PreferenceManager.getString(this.context, "SHARED_KEY_MASTER_ARTIST_IMAGE_SQUARE");

        loadImage(this.artistImageUrl, artistImage);
        loadImage(this.dfuImageUrl, dfuImage);

        progressBar.setVisibility(View.VISIBLE);
        loadImageResource(R.drawable.ic_error_outline, statusIcon);

        android.preference.PreferenceManager.getDefaultSharedPreferences(this);

        if (isDfuServiceRunning()) {
            messageText.setText(R.string.dfu_status_uploading_message);
            hasStatus = true;
            setProgressDeterminate();
        }
    }

    private void setProgressDeterminate() {
        progressBar.setIndeterminate(false);
    }

    private void resetUi(final boolean clearPath) {
        hideProgress();
    }

    /**
     * INVISIBLE rather than GONE, so the bar keeps its space and the layout does not shift.
     */
    private void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
        statusIcon.setImageResource(R.drawable.ic_error_outline);
    }

    /**
     * Marks the status in red, prefixes the message with "Error : ", and removes the downloaded
     * file so a retry downloads it again.
     */
    private void showError(final String message) {
        LogHelper.log(false, this.tag, "showErrorMessage", message);

        statusText.setTextColor(Color.RED);
        statusText.setText(getString(R.string.dfu_status_error));

        messageText.setText("Error : " + message);

        deleteFirmwareFile();
        resetUi(false);
    }

    public void showUploadCanceled() {
        LogHelper.log(false, this.tag, "onUploadCanceled", "");

        messageText.setText("UploadCanceled");

        deleteFirmwareFile();
        resetUi(false);
    }

    /**
     * Any exception is caught and printed, including one raised when no download path has been set
     * yet. Callers then go on to update the UI in every case.
     */
    private void deleteFirmwareFile()
    {
        try
        {
            File file = new File(downloadFilePath);
            if(file.exists())
            {
                file.delete();
                LogHelper.log(false, this.tag, "deleteFile", this.downloadFilePath);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Scans the running services and returns true on the first whose class name equals
     * DfuService's, so a DFU that outlives this activity is still detected.
     */
    private boolean isDfuServiceRunning() {
        final ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Views are set up before the saved state is restored. The listener is registered before the
     * download starts, so it is in place before startDfu can run. Every creation, including
     * recreation after a configuration change, enqueues a new download.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_feature_dfu);

        initViews();

        // restore saved state

        this.fileType = FILE_MODE_BIN;
        // fileType defaults to FILE_MODE_BIN and is replaced only when a saved state exists.
        if (savedInstanceState != null) {
            this.fileType = savedInstanceState.getInt(KEY_FILE_TYPE);
            this.fileTypeTmp = savedInstanceState.getInt(KEY_FILE_TYPE_TMP);
            this.filePath = savedInstanceState.getString(KEY_FILE_PATH);
            this.fileStreamUri = savedInstanceState.getParcelable(KEY_FILE_STREAM);
            this.initFilePath = savedInstanceState.getString(KEY_INIT_FILE_PATH);
            this.initFileStreamUri = savedInstanceState.getParcelable(KEY_INIT_FILE_STREAM);
            this.bluetoothDevice = savedInstanceState.getParcelable(KEY_DEVICE);
            // ORed so that a true set by initViews, when the service is already running, is not
            // overwritten by a saved false.
            this.hasStatus = hasStatus || savedInstanceState.getBoolean(KEY_STATUS);
            // A missing key restores null rather than getInt's default 0, which keeps "no scope"
            // distinct from scope 0.
            this.scope = savedInstanceState.containsKey(KEY_SCOPE) ? savedInstanceState.getInt(KEY_SCOPE) : null;
            this.dfuCompleted = savedInstanceState.getBoolean(KEY_DFU_COMPLETED);
            this.dfuError = savedInstanceState.getString(KEY_DFU_ERROR);
        }

        DfuServiceListenerHelper.registerProgressListener(this, progressListener);

        String masterDeviceFirmware = PreferenceManager.getString(this.context, "SHARED_KEY_MASTER_DEVICE_FIRMWARE");
        LogHelper.log(false, this.tag, "updateUserDeviceMaster", "masterDeviceFirmware : " + masterDeviceFirmware);

        downloadFirmware(masterDeviceFirmware);
    }

    /**
     * The receiver is registered only together with the first DownloadManager lookup, so repeated
     * calls do not register it twice. Each call saves to the same FW.zip path, and enqueue
     * replaces downloadId, so the receiver reacts only to the latest request.
     */
    public void downloadFirmware(String url) {

        Log.d(this.tag, "downloadFirmware : " + url);
        if(downloadManager == null)
        {
            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(downloadCompleteReceiver, filter, Context.RECEIVER_EXPORTED);
        }

        // 파일 URI 생성
        downloadUri = Uri.parse(url);

        // The last path segment becomes fileName. For example, a URL whose path is /fw/app.zip
        // gives "app.zip". A URL with no path segments makes get(-1) throw.
        List<String> pathSegments = downloadUri.getPathSegments();
        fileName = pathSegments.get(pathSegments.size() - 1);

        // The target is always FW.zip in the app's external Downloads directory.
        // deleteFirmwareFile and startDfu read this same field.
        downloadFilePath = this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/FW.zip";
        file = new File(this.downloadFilePath);

        // Creates the Downloads directory when it is missing, before DownloadManager is asked to
        // write into it.
        if(!file.getParentFile().exists())
        {
            file.getParentFile().mkdirs();
        }

        // 다운로드 요청 생성
        downloadRequest = new DownloadManager.Request(downloadUri);
        // 알림에 표시될 타이틀
        downloadRequest.setTitle("DFU");
        // 알림에 표시될 설명
        downloadRequest.setDescription("Firmware Downloading");
        // 파일이 저장될 경로 설정
        downloadRequest.setDestinationUri(Uri.fromFile(file));
        // 모바일 네트워크 사용 허용
        downloadRequest.setAllowedOverMetered(true);

        // 다운로드 시작
        downloadId = downloadManager.enqueue(downloadRequest);
    }

    /**
     * Called for every finished download on the device. The ID check keeps only the request
     * enqueued last. A broadcast without the extra yields -1 and is ignored.
     */
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            if (completedId == -1L || completedId != downloadId) {
                return;
            }
            // The broadcast also comes for a failed download, so only a successful one goes on.
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(completedId));
            // moveToFirst is false when the download record no longer exists, which is treated the
            // same as a failed status.
            if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                cursor.close();
                showError("Download Failed");
                return;
            }
            cursor.close();
            messageText.setText("Download Completed");
            // The DFU starts only from here, after a successful download, using the same path the
            // download was written to.
            startDfu(downloadFilePath);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        isResumed = false;
    }

    /**
     * initViews runs before the stored outcomes are applied, so showCompletedAndFinish and
     * showError write into freshly set-up views. If both flags are set, both run in that order,
     * then the notification is cancelled and both flags are cleared.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initViews();

        isResumed = true;
        if (dfuCompleted)
            showCompletedAndFinish();
        if (dfuError != null)
            showError(dfuError);
        if (dfuCompleted || dfuError != null) {
            final NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.cancel(DfuService.NOTIFICATION_ID);
            dfuCompleted = false;
            dfuError = null;
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(KEY_FILE_TYPE, fileType);
        outState.putInt(KEY_FILE_TYPE_TMP, fileTypeTmp);
        outState.putString(KEY_FILE_PATH, filePath);
        outState.putParcelable(KEY_FILE_STREAM, fileStreamUri);
        outState.putString(KEY_INIT_FILE_PATH, initFilePath);
        outState.putParcelable(KEY_INIT_FILE_STREAM, initFileStreamUri);
        outState.putParcelable(KEY_DEVICE, bluetoothDevice);
        outState.putBoolean(KEY_STATUS, hasStatus);
        if (scope != null)
            outState.putInt(KEY_SCOPE, scope);
        outState.putBoolean(KEY_DFU_COMPLETED, dfuCompleted);
        outState.putString(KEY_DFU_ERROR, dfuError);
    }

    /**
     * downloadManager is non-null only when downloadFirmware registered the receiver, so
     * unregistering depends on the same condition.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
        if (downloadManager != null) {
            unregisterReceiver(downloadCompleteReceiver);
        }
    }

    /**
     * Only results with RESULT_OK are handled. A file-scheme URI is stored as a path and a
     * content-scheme URI as a stream Uri. A stream Uri in the extras overrides the data URI.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case SELECT_FILE_REQ:
                // clear previous data
                this.fileType = fileTypeTmp;
                this.filePath = null;
                this.fileStreamUri = null;

                // and read the new ones
                final Uri uri = data.getData();
                /*
                 * The URI returned from application may be in 'file' or 'content' schema.
                 */
                if (uri.getScheme().equals("file")) {
                    // the direct path to the file has been returned
                    final String path = uri.getPath();

                    this.filePath = path;
                    Log.d(this.tag, "mFilePath : " + path);

                } else if (uri.getScheme().equals("content")) {
                    // an Uri has been returned
                    this.fileStreamUri = uri;
                    // a stream Uri in the extras takes precedence
                    final Bundle extras = data.getExtras();
                    if (extras != null && extras.containsKey(Intent.EXTRA_STREAM))
                        this.fileStreamUri = extras.getParcelable(Intent.EXTRA_STREAM);

                    final Bundle bundle = new Bundle();
                    bundle.putParcelable("uri", uri);
                    // For a content Uri of the main file, the loader with ID SELECT_FILE_REQ is
                    // restarted with the Uri under the key "uri".
                    getLoaderManager().restartLoader(SELECT_FILE_REQ, bundle, this);
                }
                break;
            case SELECT_INIT_FILE_REQ:
                // clear previous data
                this.initFilePath = null;
                this.initFileStreamUri = null;

                // and read the new ones
                final Uri initFileUri = data.getData();
                /*
                 * The URI returned from application may be in 'file' or 'content' schema.
                 */
                if (initFileUri.getScheme().equals("file")) {
                    // the direct path to the file has been returned
                    this.initFilePath = initFileUri.getPath();
                } else if (initFileUri.getScheme().equals("content")) {
                    // an Uri has been returned
                    this.initFileStreamUri = initFileUri;
                    // a stream Uri in the extras takes precedence
                    final Bundle initExtras = data.getExtras();
                    if (initExtras != null && initExtras.containsKey(Intent.EXTRA_STREAM))
                        this.initFileStreamUri = initExtras.getParcelable(Intent.EXTRA_STREAM);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(final Loader<Cursor> loader) {
        // do nothing
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
        return null;
    }

    /**
     * Enqueues the download again from the same preference URL. Because downloadId is replaced, a
     * completion of the earlier request is ignored.
     */
    public void onUploadClicked(View v) {
        this.downloadFirmware(PreferenceManager.getString(this.context, "SHARED_KEY_MASTER_DEVICE_FIRMWARE"));
	}

    /**
     * Loads a drawable through Glide, so it goes through the same request path as the URL images
     * on the same views.
     */
    private void loadImageResource(Integer resourceId, ImageView view)
    {
        if (this.context != null && view != null) {
            Glide.with(this.context).load(resourceId).into(view);
        }
    }

    /**
     * An empty URL string skips loading and leaves the view as it is.
     */
    private void loadImage(String url, ImageView view)
    {
        if (this.context != null && view != null && !url.equals("")) {
            Glide.with(this.context).load(url).into(view);
        }
    }

    /**
     * Forces zip mode with a file path and no stream Uri. The device address and name come from
     * preferences, not from the selected device that initViews reads. keepBond true keeps the bond
     * information, forceDfu false leaves DFU-mode detection to the library, and receipt
     * notifications are requested every 200 packets.
     */
    public void startDfu(String firmwarePath)
    {
        setProgressDeterminate();
        this.fileType = FILE_MODE_BIN;
        this.filePath = firmwarePath;
        this.fileStreamUri = null;
        final String deviceName = PreferenceManager.getString(this.context, "SHARED_KEY_MASTER_DEVICE_NAME");
        final String deviceAddress = PreferenceManager.getString(this.context, "SHARED_KEY_MASTER_DEVICE_ADDRESS");

        Log.d(this.tag, "[1.mFilePath]      " + this.filePath);
        Log.d(this.tag, "[2.mFileStreamUri] " + this.fileStreamUri);

        final boolean keepBond = true;
        Log.d(this.tag, "[3.keepBond] " + keepBond);

        final boolean forceDfu = false;
        Log.d(this.tag, "[4.forceDfu] " + forceDfu);

        final boolean enablePRNs = true;
        Log.d(this.tag, "[5.enablePRNs] " + enablePRNs);

        final String sValue = "10";
        int value = 10;
        if (!sValue.isEmpty())
            value = Integer.parseInt(sValue);
        Log.d(this.tag, "[6.value] " + value);

        final String numberOfPackets = String.valueOf(200);
        int numOfPackets = 200;
        if (!numberOfPackets.isEmpty())
            numOfPackets = Integer.parseInt(numberOfPackets);
        Log.d(this.tag, "[7.numberOfPackets] " + numOfPackets);
        Log.d(this.tag, "[8]");

        final DfuServiceInitiator starter = new DfuServiceInitiator(deviceAddress)
            .setDeviceName(deviceName)
            .setKeepBond(keepBond)
            .setForceDfu(forceDfu)
            .setPacketsReceiptNotificationsEnabled(enablePRNs)
            .setPacketsReceiptNotificationsValue(numOfPackets)
            .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(false);
        Log.d(this.tag, "[9]");

        // fileType was set to FILE_MODE_BIN just above, so the file goes to setZip. With
        // fileStreamUri null, the library reads the zip from filePath.
        if (this.fileType == FILE_MODE_BIN)
        {
            Log.d(this.tag, "[10]");
            starter.setZip(this.fileStreamUri, this.filePath);

            // A scope is applied only when one was restored from saved state.
            if (this.scope != null)
            {
                Log.d(this.tag, "[11]");
                starter.setScope(this.scope);
            }
        }
        else
        {
            Log.d(this.tag, "[12]");
            starter.setBinOrHex(this.fileType, this.fileStreamUri, this.filePath).setInitFile(this.initFileStreamUri, this.initFilePath);
        }
        Log.d(this.tag, "[13]");
        // The notification channel is created before start, because the service posts its progress
        // notification on it.
        DfuServiceInitiator.createDfuNotificationChannel(this);
        starter.start(this, DfuService.class);
    }

    /**
     * Uses the default back behaviour to close the activity. It runs 2000 ms after a successful
     * update.
     */
    private void exitActivity() {
        super.onBackPressed();
    }
}
