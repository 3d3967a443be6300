/*
 * Runs as a foreground service that keeps one notification, id 1, up while the real-time sync
 * player is in use, and turns beat-sync manager callbacks into changes to that notification.
 * onCreate builds the notification builder, big-picture style and channel once. onStartCommand or
 * onRebind then posts the notification, starts the artist-image download and makes this service
 * the manager's listener. Errors and lost connections rewrite the summary line, while colour codes
 * from action messages or from a bound client's Messenger tint the picture. onUnbind cancels the
 * notification and stops the service, and onDestroy detaches it from the manager.
 */
package com.prilenex.ateez.beatsync;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.prilenex.ateez.MainApplication;
import com.prilenex.ateez.PreferenceManager;
import com.prilenex.ateez.R;
import com.prilenex.ateez.classmodels.SyncPlayInfo;
import com.prilenex.ateez.interfaces.IOnNetworkEventListener;
import com.prilenex.service.BeatSyncServiceInterface;
import com.prilenex.service.BeatSyncServiceManager;
import com.prilenex.service.beatlight.classmodels.BeatlightInfo;
import com.prilenex.service.utils.LogHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class BeatsyncRealTimePlayerService extends Service implements IOnNetworkEventListener, BeatSyncServiceInterface {
    private static final String TAG = "BeatsyncRealTimePlayerService";

    /**
     * Refreshed from the application's data store on every start command.
     */
    private SyncPlayInfo syncPlayInfo;

    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    NotificationCompat.BigPictureStyle bigPictureStyle;

    /**
     * Base image for tinting: each tint starts from a fresh copy of this bitmap, so colours never
     * stack on one another.
     */
    Bitmap iconBitmap;

    /**
     * Kept so removeNotification can cancel a download that is still running.
     */
    private DownloadFilesTask downloadFilesTask;

    /**
     * Set to this service in onCreate before initNotification runs, because that method reads
     * preferences through it.
     */
    private Context context;

    /**
     * Reply target that a client registers by sending message 1; it stays null until then.
     */
    private Messenger clientMessenger = null;
    /**
     * The Handler is created during construction, so it binds to the main thread's looper, where a
     * service is instantiated.
     */
    private final Messenger serviceMessenger = new Messenger(new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogHelper.logDebug(false, TAG, "SERVICE", "msg.what : " + msg.what + " , msg.obj " + msg.obj);
            // Codes: 1 stores msg.replyTo, 3 tints the picture with msg.obj as a colour string
            // such as "#00FF00", and 4 makes this service the manager's listener again; other
            // codes are ignored.
            switch (msg.what) {
                case 1:
                    // register the client to reply to
                    clientMessenger = msg.replyTo;
                    break;
                case 3:
                    // colour code for the notification image
                    if (msg.obj != null) {
                        tintIcon(msg.obj.toString());
                    }
                    break;
                case 4:
                    registerService(BeatsyncRealTimePlayerService.this);
                    break;
            }

            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    }));

    private IBinder binder;

    /**
     * Returned by onBind. getService also stores the messenger's binder in binder.
     */
    class MyBinder extends Binder {
        BeatsyncRealTimePlayerService service;

        BeatsyncRealTimePlayerService getService() {
            service = BeatsyncRealTimePlayerService.this;
            service.binder = serviceMessenger.getBinder();

            return service;
        }
    }

    /**
     * The guard tests notificationManager, which is assigned last, so the whole block runs once
     * per service instance.
     */
    private void initNotification() {
        if (notificationManager == null) {

            String masterDeviceName = PreferenceManager.getString(context, "SHARED_KEY_MASTER_DEVICE_ALIAS");
            String masterDeviceAddress = PreferenceManager.getString(context, "SHARED_KEY_MASTER_DEVICE_ADDRESS");
            // For example, alias "Studio" and address "X" give the big title "Studio [X]".
            String deviceDescription = masterDeviceName + " [" + masterDeviceAddress + "]";

            LogHelper.logDebug(false, TAG, "SERVICE", "NotificationCreate");

            // This channel id must match the NotificationChannel created below, or the
            // notification is not shown on Android 8 and later.
            notificationBuilder = new NotificationCompat.Builder(this, "NOTIFICATION_CHANNEL_ID_REALSYNC");
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentTitle(getString(R.string.realsync_notification_title));
            notificationBuilder.setContentText(getString(R.string.realsync_notification_text));

            bigPictureStyle = new NotificationCompat.BigPictureStyle();
            iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.beatlight);
            bigPictureStyle.setBigContentTitle(deviceDescription);
            bigPictureStyle.setSummaryText(getString(R.string.realsync_notification_text));
            bigPictureStyle.bigPicture(iconBitmap);

            notificationBuilder.setStyle(bigPictureStyle);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            notificationBuilder.setColor(Color.WHITE);
            notificationBuilder.setAutoCancel(true);
            // Tints and title changes re-post id 1 many times; only-alert-once lets those updates
            // refresh the shade without alerting again.
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setOngoing(true);

            Intent notifyIntent = new Intent(this, BeatsyncRealTimePlayerActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 10 with FLAG_UPDATE_CURRENT reuses one PendingIntent across builds, and
            // FLAG_MUTABLE states mutability, which Android 12 and later require.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    10,
                    notifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            notificationBuilder.setContentIntent(pendingIntent);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("NOTIFICATION_CHANNEL_ID_REALSYNC", "REALSYNC", NotificationManager.IMPORTANCE_MAX);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Called from onUnbind, so when the last client unbinds, the service ends along with its
     * notification.
     */
    private void removeNotification() {
        LogHelper.logDebug(false, TAG, "SERVICE", "NotificationRemove");
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(BeatsyncRealTimePlayerService.this);
        // This is the same id 1 that startForeground and every notify call use.
        notificationManager.cancel(1);
        // An artist image still downloading would post the notification again.
        if (downloadFilesTask != null) {
            downloadFilesTask.cancel(true);
        }
        // stopForeground(true) also drops the foreground notification, and stopSelf then ends the
        // started state.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Relies on initNotification having built notificationBuilder and notificationManager, which
     * onCreate ensures before either caller can run.
     */
    private void startNotification() {
        LogHelper.logDebug(false, TAG, "SERVICE", "NotificationStart");

        startForeground(1, notificationBuilder.build());
        notificationManager.notify(1, notificationBuilder.build());

        // A new task is created each time because an AsyncTask can execute only once; the field
        // keeps the latest one so removeNotification can cancel it.
        downloadFilesTask = new DownloadFilesTask();
        downloadFilesTask.execute(PreferenceManager.getString(context, "SHARED_KEY_MASTER_ARTIST_IMAGE_SQUARE"));
    }

    /**
     * Calls every getter without a null check, so playInfo must be non-null.
     */
    private void logPlayInfo(SyncPlayInfo playInfo) {
        String logInfo = ""
                + " " + playInfo.getVideoTitle()
                + " " + playInfo.getSyncPoint()
                + " " + playInfo.getVideoId()
                + " " + playInfo.getChannelTitle()
                + " " + playInfo.getSyncKey()
                + " " + playInfo.getSyncType()
                + " " + playInfo.getVideoThumbnail()
                + " ";
        LogHelper.logDebug(false, "BeatsyncRealTimePlayerService", "debugBeatSyncPlayer", logInfo);
    }

    @Override
    public void onCreate() {
        LogHelper.logDebug(false, TAG, "SERVICE", "onCreate");
        super.onCreate();

        context = this;
        // Runs before any bind or start callback, and all of those use the notification fields it
        // sets.
        initNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogHelper.logDebug(false, TAG, "SERVICE", "onBind");
        // Each bind returns a new MyBinder; the service reference is filled in only when
        // getService is called.
        return new MyBinder();
    }

    @Override
    public void onRebind(Intent intent) {
        LogHelper.logDebug(false, TAG, "SERVICE", "onRebind");
        // Does the same work as onStartCommand, registering and posting, but in the opposite
        // order.
        registerService(this);
        startNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogHelper.logDebug(false, TAG, "SERVICE", "onStartCommand");
        syncPlayInfo = MainApplication.dataManagement.getSyncPlayInfo();
        logPlayInfo(syncPlayInfo);

        startNotification();
        registerService(this);

        // START_REDELIVER_INTENT asks the system to restart the service and redeliver the last
        // intent if the process is killed while the service is started.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogHelper.logDebug(false, TAG, "SERVICE", "onUnbind");
        // The manager listener stays with the activity, which set itself before unbinding.
        removeNotification();

        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        LogHelper.logDebug(false, TAG, "SERVICE", "onDestroy");
        // Leaves the manager unless a screen has taken its callbacks since, so none reach a
        // destroyed service.
        BeatSyncServiceManager beatSyncServiceManager = MainApplication.beatSyncServiceManager;
        if (beatSyncServiceManager != null) {
            beatSyncServiceManager.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBeatlightFound(BluetoothDevice device, BeatlightInfo beatlightInfo) {
    }

    @Override
    public void onError(BeatSyncServiceManager.ErrorStatus errorStatus) {
        LogHelper.logDebug(false, "BeatsyncRealTimePlayerService", "onBeatSyncErrorStatus", errorStatus.toString());
        // Only these three error kinds change the text; any other status is logged and ignored.
        switch (errorStatus) {
            case ERROR_NETWORK_NOT_CONNECTED:
                setNotificationTitle(getString(R.string.onetwork_not_connected));
                break;
            case ERROR_BLUETOOTH_DISABLE:
                setNotificationTitle(getString(R.string.bluetooth_not_enabled));
                break;
            case ERROR_GPS_DISABLE:
                setNotificationTitle(getString(R.string.location_not_enabled));
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionChanged(BeatSyncServiceManager.ConnectionStatus connectionStatus) {
        LogHelper.logDebug(false, TAG, "onBeatSyncConnectionStatus", connectionStatus.toString());
        // Disconnected and lost both show the retry text; any other status leaves the notification
        // as it was.
        switch (connectionStatus) {
            case DEVICE_DISCONNECTED:
                setNotificationTitle(getString(R.string.cw_device_connection_try));
                break;
            case DEVICE_LOST:
                setNotificationTitle(getString(R.string.cw_device_connection_try));
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(String data) {
        LogHelper.logDebug(false, "BeatsyncRealTimePlayerService", "onBeatSyncAction", data);
        // characters 20 to 25 of the action data carry the RGB colour code
        if (data == null || data.length() < 26) {
            return;
        }
        // The '#' prefix gives the form Color.parseColor accepts, so "00FF00" becomes "#00FF00";
        // anything that is not hex is logged and skipped inside tintIcon.
        tintIcon("#" + data.substring(20, 26));
    }

    @Override
    public void onSyncPlayerStatus(BeatSyncServiceManager.SyncPlayerStatus status) {
    }

    @Override
    public void onNetworkEvent(int networkEvent) {
    }

    @Override
    public void onButtonPressed(BluetoothDevice device, int buttonIndex, BeatSyncServiceManager.ButtonStatus buttonStatus) {
    }

    /**
     * Tints a copy of iconBitmap and re-posts notification 1; a null or unparseable code returns
     * before any bitmap is touched, so the picture stays unchanged.
     */
    private void tintIcon(String colorcode) {
        if (colorcode != null) {
            int color;
            try {
                color = Color.parseColor(colorcode);
            } catch (IllegalArgumentException e) {
                LogHelper.logDebug(false, TAG, "SERVICE", "unknown colour code : " + colorcode);
                return;
            }
            // The mutable copy gives the Canvas something it can draw into and leaves iconBitmap
            // untouched.
            Bitmap alteredBitmap = this.iconBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Paint paint = new Paint();
            // With the filter colour as source, SRC_OUT keeps that colour only where the bitmap
            // pixel is transparent and yields transparency where the pixel is opaque.
            ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_OUT);
            paint.setColorFilter(filter);

            Canvas canvas = new Canvas(alteredBitmap);
            canvas.drawBitmap(alteredBitmap, 0, 0, paint);

            bigPictureStyle.bigPicture(alteredBitmap);
            notificationBuilder.setStyle(bigPictureStyle);
            notificationManager.notify(1, notificationBuilder.build());
        }
    }

    /**
     * Writes the big-picture summary line, not the content title; a null title is ignored.
     */
    private void setNotificationTitle(String title) {
        if (title != null) {
            bigPictureStyle.setSummaryText(title);
            notificationBuilder.setStyle(bigPictureStyle);
            notificationManager.notify(1, notificationBuilder.build());
        }
    }

    /**
     * Does nothing while MainApplication has no manager, so callbacks reach this service only once
     * a manager exists.
     */
    private void registerService(BeatSyncServiceInterface target) {
        BeatSyncServiceManager beatSyncServiceManager = MainApplication.beatSyncServiceManager;
        if (beatSyncServiceManager != null) {
            beatSyncServiceManager.setListener(target);
        }
    }

    /**
     * Fetches the image at the URL in params[0] off the main thread; onPostExecute then runs on
     * the main thread and sets the image as the expanded view's large icon.
     */
    private class DownloadFilesTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                String url = params[0];
                // try-with-resources closes the stream even when decoding throws.
                try (InputStream stream = new URL(url).openConnection().getInputStream()) {
                    return BitmapFactory.decodeStream(stream);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A malformed URL or an I/O failure yields null, and that null is what onPostExecute
            // receives.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            bigPictureStyle.bigLargeIcon(bitmap);
            notificationBuilder.setStyle(bigPictureStyle);
            if (notificationManager != null) {
                notificationManager.notify(1, notificationBuilder.build());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Works like DownloadFilesTask but replaces iconBitmap and the big picture, so later tints
     * start from the downloaded image; service must be set before execute because onPostExecute
     * reads it.
     */
    private class DownloadRealsyncImageTask extends AsyncTask<String, Void, Bitmap> {
        BeatsyncRealTimePlayerService service;

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                String url = params[0];
                try (InputStream stream = new URL(url).openConnection().getInputStream()) {
                    return BitmapFactory.decodeStream(stream);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            service.iconBitmap = bitmap;
            service.bigPictureStyle.bigPicture(bitmap);
            if (service.notificationManager != null) {
                service.notificationManager.notify(1, service.notificationBuilder.build());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
