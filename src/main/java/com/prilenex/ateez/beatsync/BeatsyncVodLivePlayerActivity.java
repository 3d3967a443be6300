/*
 * Plays one YouTube video, chosen through the app's shared SyncPlayInfo, and reports the player's
 * state and position to the BeatSync service manager so a connected device can follow playback.
 * onCreate reads the play info, sends two fixed control commands if a device is already connected,
 * and builds the views; the player is initialized by hand, and its listener forwards each state
 * change and each reported second with the current position in milliseconds. onStart and onResume
 * register this activity as the manager's listener, and onResume also checks Bluetooth and
 * location and starts sync with the play info's key; onDestroy stops sync and removes the
 * listener. The fullscreen flag, set only by the player's fullscreen callbacks, drives how
 * rotation, swipes and picture-in-picture change the layout. Connection events from the manager
 * refresh the title-bar icon, and a disconnect pauses the video and reopens the device dialog.
 */
package com.prilenex.ateez.beatsync;

import android.app.PictureInPictureParams;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.Rational;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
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
import com.prilenex.ateez.interfaces.OnSwipeTouchListener;
import com.prilenex.ateez.utils.Utils;
import com.prilenex.service.BeatSyncServiceInterface;
import com.prilenex.service.BeatSyncServiceManager;
import com.prilenex.service.beatlight.classmodels.BeatlightInfo;
import com.prilenex.service.utils.LogHelper;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import kotlin.jvm.functions.Function0;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Implements both callback interfaces so the BeatSync manager can push connection, status and
 * error events here and network events can raise a toast; registerServiceListener hands this
 * instance to the manager.
 */
public class BeatsyncVodLivePlayerActivity
        extends AppCompatActivity
        implements IOnNetworkEventListener, BeatSyncServiceInterface {

    /**
     * Set to this in onCreate before any view or image work; loadImage returns early while it is
     * null.
     */
    private Context context;
    private YouTubePlayerView playerView;
    private YouTubePlayerListener playerListener;
    private IFramePlayerOptions playerOptions;
    private FullscreenListener fullscreenListener;
    private LinearLayout contentLayout, infoLayout;
    private LinearLayout swipeLayout;
    private FrameLayout fullscreenContainer;
    private ImageView backButton, artistImageView, connectionIcon;
    /**
     * Zero-saturation filter built once in initTitleBar and applied to the connection icon while
     * no device is connected.
     */
    private ColorFilter disconnectedColorFilter;
    private ImageView thumbnailView;
    private TextView deviceNameView, titleView, albumView, artistView, genreView, durationView, releaseView, descriptionView;

    private Utils utils = new Utils();

    /**
     * Read from the app's data management in onCreate; the views, onReady's video id and
     * startBeatSync's sync key all come from it.
     */
    private SyncPlayInfo syncPlayInfo;
    /**
     * Mirrors the player's fullscreen state: the fullscreen listener sets it, and
     * onConfigurationChanged reads it so rotation toggles fullscreen only when the state differs.
     */
    private Boolean fullscreen = false;
    /**
     * True between the player's PLAYING and PAUSED states; VideoPlayerRunnable sends positions
     * only while it is true.
     */
    private Boolean playing = false;
    /**
     * Stays true until the first PLAYING state, so nothing is polled and sent for the paused video
     * that onReady loads.
     */
    private boolean awaitingStart = true;
    /**
     * Null until onReady stores the ready player and again after clearPlayer; the pause and
     * fullscreen helpers skip their call while it is null.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * Added to the player as a listener in onReady, so its current second follows the player's
     * reports; getCurrentPlayTimeMillis converts it to milliseconds.
     */
    YouTubePlayerTracker youTubeTracker;

    /**
     * Loop flag for VideoPlayerRunnable: the loop keeps polling while it is true and ends once it
     * turns false.
     */
    boolean running;
    /**
     * Added to the player position before VideoPlayerRunnable sends it; at 0 the raw position is
     * sent.
     */
    long timeOffset = 0;

    /**
     * Holds the dialog most recently built by showDeviceConnectionDialog.
     */
    DeviceConnectionDialog deviceDialog;

    /**
     * Set by checkRequirements when it opens a prompt, so the resume that follows the prompt does
     * not open it again.
     */
    private boolean promptOpened = false;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "LifeCycle", "onCreate");

        super.onCreate(savedInstanceState);

        context = this;

        // Window features must be requested before setContentView, which is why this runs before
        // the layout is set below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Keeps the screen on during playback; onDestroy clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Fetched before sendInitialCommands, debugPrintInfo and initViews, because the logging,
        // the views and the player's onReady callback all read it.
        syncPlayInfo = MainApplication.dataManagement.getSyncPlayInfo();

        // Runs before any view exists, so a device that is already connected gets its commands as
        // soon as the screen opens.
        sendInitialCommands();

        debugPrintInfo( syncPlayInfo );

        setContentView(R.layout.activity_beatsync_vod_live);

        initViews();
    }

    /**
     * Polling loop that, while a player exists and playback has started, sends the PLAYING status
     * with the current position plus timeOffset to the manager. It relies on the activity field
     * being assigned before run, since all state is read through it; exceptions, including an
     * interrupted sleep, are caught and the loop goes on while running stays true.
     */
    class VideoPlayerRunnable implements Runnable {
        long lastSentTime;
        BeatsyncVodLivePlayerActivity activity;
        @Override
        public void run() {
            while(activity.running) {
                try {
                    if (activity.youTubePlayer != null) {
                        if (activity.playing && !activity.awaitingStart) {
                            if (MainApplication.beatSyncServiceManager != null) {
                                long current = activity.getCurrentPlayTimeMillis();
                                current = current + activity.timeOffset;
                                // Sends only when the position has moved: with offset 0 and the
                                // tracker at 12.34 s, 12340 is sent once, and further polls at
                                // 12340 send nothing. Because lastSentTime starts at 0, a first
                                // position of exactly 0 is not sent.
                                if (lastSentTime != current) {
                                    MainApplication.beatSyncServiceManager.applyVideoStatusAt(BeatSyncServiceManager.VideoPlayerStatus.VIDEO_PLAYER_PLAYING, current);
                                    lastSentTime = current;
                                }
                            }
                        }
                    } else {
                        // With no player yet, this sleep and the one below make each pass last
                        // about 200 ms instead of 100 ms.
                        Thread.sleep(100);
                    }
                    Thread.sleep(100);
                }catch (Exception e) {

                }
            }
        }
    };

    @Override
    protected void onStart() {
        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "LifeCycle", "onStart");
        super.onStart();
        // onResume registers again, so whichever of the two runs last leaves this activity as the
        // manager's listener.
        registerServiceListener(this);
    }

    @Override
    protected void onResume() {
        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "LifeCycle", "onResume");
        super.onResume();
        registerServiceListener(this);
        // Reloads the thumbnail on every resume, for example after returning from
        // picture-in-picture or a settings prompt.
        loadImage(syncPlayInfo.getVideoThumbnail(), thumbnailView);
        // The result is not used here, so sync starts even when Bluetooth or location is off. The
        // resume that follows the prompts asks nothing, so a declined prompt does not open again.
        if (promptOpened) {
            promptOpened = false;
        } else {
            // May open the Bluetooth enable prompt or the location settings, and sets promptOpened
            // when either is missing.
            checkRequirements();
        }
        // startSync is called with the sync key on every resume while the play info exists.
        if (syncPlayInfo != null)
            startBeatSync();
    }

    /**
     * Android calls this when the user sends the activity to the background by choice, such as
     * pressing Home; the video then moves into picture-in-picture.
     */
    @Override
    protected void onUserLeaveHint() {
        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "LifeCycle", "onUserLeaveHint");

        super.onUserLeaveHint();

        enterPictureInPicture();
    }

    @Override
    protected void onStop() {

        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "LifeCycle", "onStop");

        // Sync and the manager listener stay active after stop; they are released only in
        // onDestroy.
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "LifeCycle", "onDestroy");

        super.onDestroy();

        // Stops sync and resets the manager first, while this activity is still its listener, and
        // only then removes the listener.
        releaseBeatSync();

        // Leaves the manager unless a screen has taken its callbacks since (MainActivity does on
        // resume), so none reach this destroyed activity, e.g. after its picture-in-picture closes.
        if (MainApplication.beatSyncServiceManager != null) {
            MainApplication.beatSyncServiceManager.removeListener(this);
        }

        // Drops the player reference so that any later pause or fullscreen call through the
        // helpers does nothing.
        clearPlayer();

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Finishes outright, so going back never enters picture-in-picture; the title-bar back button
     * routes here too.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Keeps fullscreen in step with device rotation: landscape while not fullscreen asks the
     * player to enter fullscreen, and portrait while fullscreen asks it to leave. The fullscreen
     * flag itself changes only in the fullscreen listener, so rotating to an orientation that
     * already matches the state does nothing.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch ( newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                if( !fullscreen ) {
                    if (youTubePlayer != null) {
                        youTubePlayer.toggleFullscreen();
                    }
                    // Applies immersive mode at once instead of waiting for the fullscreen
                    // callback.
                    setImmersiveUi();
                }
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: {
                if( fullscreen ) {
                    if (youTubePlayer != null) {
                        youTubePlayer.toggleFullscreen();
                    }
                    // Restores the system bars straight away for the portrait layout.
                    hideSystemUi();
                }
                break;
            }
        }
    }

    private void initViews() {
        initTitleBar();
        thumbnailView = findViewById(R.id.thumbnail_view);
        titleView = findViewById(R.id.title_view);
        artistView = findViewById(R.id.artist_view);
        albumView = findViewById(R.id.album_view);
        genreView = findViewById(R.id.genre_view);
        durationView = findViewById(R.id.duration_view);
        releaseView = findViewById(R.id.release_view);
        descriptionView = findViewById(R.id.description_view);
        contentLayout = findViewById(R.id.content_layout);
        infoLayout = findViewById(R.id.info_layout);
        fullscreenContainer = findViewById(R.id.fullscreen_container);

        // Runs after the layouts above are found, because the fullscreen listener it installs
        // shows and hides them.
        initYouTubePlayer();
        initSwipeListener();

        // Lets a long description scroll inside its own view.
        descriptionView.setMovementMethod(new ScrollingMovementMethod());

        // Selecting the title lets a marquee-ellipsized TextView scroll its text.
        titleView.setSelected(true);

        // An oval background combined with clipToOutline clips the thumbnail image to a circle.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new OvalShape());
        thumbnailView.setBackground(shapeDrawable);
        thumbnailView.setClipToOutline(true);
        if (syncPlayInfo != null) {
            loadImage(syncPlayInfo.getVideoThumbnail(), thumbnailView);
            // Decodes HTML entities before display, e.g. "Tom &amp; Jerry" becomes "Tom & Jerry".
            titleView.setText(StringEscapeUtils.unescapeHtml4(syncPlayInfo.getVideoTitle()));
            artistView.setText(StringEscapeUtils.unescapeHtml4(syncPlayInfo.getChannelTitle()));
            descriptionView.setText(StringEscapeUtils.unescapeHtml4(syncPlayInfo.getVideoDescription()));

        }
    }

    private void initTitleBar() {
        deviceNameView = findViewById(R.id.title_bar_device_name);
        backButton = findViewById(R.id.back_button);
        artistImageView = findViewById(R.id.title_bar_artist_image);
        connectionIcon = findViewById(R.id.title_bar_connection_icon);

        // Opens the device dialog only when no device is connected; tapping the icon while
        // connected does nothing.
        connectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectDeviceIfNeeded();
            }
        });

            // 흑백 필터 생성
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0f);
            disconnectedColorFilter = new ColorMatrixColorFilter(matrix);

            // The first icon state comes from the stored selected device rather than from the
            // manager; updateConnectionStatus later refreshes it from the manager.
            if (MainApplication.dataManagement.getSelectedDevice().getConnected()) {
                updateConnectionIcon(true);
            } else {
                updateConnectionIcon(false);
            }

        // Image locations come from stored preferences; loadImage skips any that are empty.
        String artistImagePath = PreferenceManager.getString(context, "SHARED_KEY_MASTER_ARTIST_IMAGE_HORIZONTAL");
        String deviceImagePath = PreferenceManager.getString(context, "SHARED_KEY_MASTER_DEVICE_IMAGE");
        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "initDeviceInfo -> Address", PreferenceManager.getString(context, "SHARED_KEY_MASTER_DEVICE_ADDRESS"));

        // The connection icon shows the device image, so that picture is what appears greyed and
        // half transparent while disconnected.
        loadImages(artistImagePath, deviceImagePath);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Connected clears the filter and sets full opacity; disconnected applies the grey filter at
     * alpha 128, about half of 255. The null check lets it run before initTitleBar has found the
     * icon.
     */
    public void updateConnectionIcon(boolean connected) {
        if (connectionIcon != null) {
            if (connected) {
                connectionIcon.setColorFilter(null); // 컬러 필터 제거
                connectionIcon.setImageAlpha(255); // 불투명도 255로 설정
                LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "updateTitleBarConnection" , "CONNECTED");
            } else {
                connectionIcon.setColorFilter(disconnectedColorFilter); // 채도 0 필터 적용
                connectionIcon.setImageAlpha(128); // 불투명도 50%로 설정
                LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "updateTitleBarConnection" , "DISCONNECTED");
            }
        }
    }

    /**
     * Records the connected device's address, or null, in data management and refreshes the icon
     * to match; without a manager both the stored state and the icon stay as they were.
     */
    private void updateConnectionStatus() {
        if( MainApplication.beatSyncServiceManager != null ) {
            if (MainApplication.beatSyncServiceManager.isDeviceConnected()) {
                MainApplication.dataManagement.updateConnectionState(MainApplication.beatSyncServiceManager.getConnectedDevice().getAddress());
                updateConnectionIcon(true);
            } else {
                MainApplication.dataManagement.updateConnectionState(null);
                updateConnectionIcon(false);
            }
        }
    }

    /**
     * Called from the icon tap and after a device disconnects; it opens the dialog only when the
     * manager reports no connected device.
     */
    private void connectDeviceIfNeeded() {
        if( !MainApplication.beatSyncServiceManager.isDeviceConnected() ) {
            showDeviceConnectionDialog();
        }
    }

    /**
     * Returns before building the dialog when Bluetooth or location is off, after
     * checkRequirements has opened the matching prompt, so the user must tap again once the
     * setting is on. Of the dialog's callbacks, only onConnected and onCancel act.
     */
    public void showDeviceConnectionDialog() {
        if (!checkRequirements()) return;

        deviceDialog = new DeviceConnectionDialog(this, "DM_STATUS_CONNECTOR", MainApplication.beatSyncServiceManager, MainApplication.dataManagement);
        // Dims the screen behind the dialog.
        deviceDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        deviceDialog.setListener(new DeviceConnectionDialog.DeviceConnectionDialogListener() {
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
                // Registers this activity with the manager again before handling the new
                // connection.
                registerServiceListener(BeatsyncVodLivePlayerActivity.this);
                LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "mDeviceConnectionDialog", "DEVICE CONNECTED : " + deviceInfo.getDeviceName() + " " + deviceInfo.getDeviceAddress() + " " + deviceInfo.getModelName());
                BeatsyncVodLivePlayerActivity.this.onDeviceConnected(deviceInfo);
            }

            @Override
            public void onCancel() {
                LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "mDeviceConnectionDialog", "CANCEL");
                // Refreshes the stored state and the icon from the manager, since the user may
                // have cancelled after a connection changed.
                updateConnectionStatus();
            }
        });
        deviceDialog.show();
    }

    /**
     * Pauses playback first, then records the manager's connected device and lights up the icon.
     */
    private void onDeviceConnected(DeviceInfo deviceInfo) {
        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "CONNECTION", "DeviceConnected");
        pausePlayer();
        updateConnectionStatus();
    }

    public void loadImages(String artistImagePath, String deviceImagePath) {
        loadImage(artistImagePath, artistImageView);
        loadImage(deviceImagePath, connectionIcon);
    }

    /**
     * Shows the system bars again: setting only LAYOUT_STABLE replaces the immersive, fullscreen
     * and hide-navigation flags that setImmersiveUi sets.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Hides the status and navigation bars until the user swipes from an edge, and the LAYOUT
     * flags let content sit behind the bars so it does not shift when they appear.
     */
    private void setImmersiveUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private void initYouTubePlayer() {
        playerView = findViewById(R.id.player_view);

        youTubeTracker = new YouTubePlayerTracker();

        // controls(1) shows the player's own controls and fullscreen(1) its fullscreen button,
        // whose presses reach the fullscreen listener below.
        playerOptions = new IFramePlayerOptions.Builder()
                .controls(1)
                .fullscreen(1)
                .build();

        // Lets the player view receive this activity's lifecycle events.
        getLifecycle().addObserver(playerView);

        playerListener = new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {

                LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onReady");

                // The video id comes from the play info, and playback always starts from second 0.
                String videoId = syncPlayInfo.getVideoId();
                float startSec = 0;

                // The library helper loads the video when the lifecycle is resumed and only cues
                // it otherwise.
                YouTubePlayerUtils.loadOrCueVideo(youTubePlayer, getLifecycle(), videoId, startSec);

                BeatsyncVodLivePlayerActivity.this.youTubePlayer = youTubePlayer;
                BeatsyncVodLivePlayerActivity.this.youTubePlayer.addListener(youTubeTracker);
                // Asks the player to pause right after loading, so playback and position reporting
                // wait for the user to press play; the fullscreen toggle then opens the video in
                // the fullscreen container, which switches the screen to landscape.
                BeatsyncVodLivePlayerActivity.this.youTubePlayer.pause();
                BeatsyncVodLivePlayerActivity.this.youTubePlayer.toggleFullscreen();

            }

            @Override
            public void onError( @NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError error) {
                // The manager is told about every error before its kind is logged; the switch only
                // picks the log text, and unlisted kinds log as UNKNOWN.
                MainApplication.beatSyncServiceManager.applyVideoStatus(BeatSyncServiceManager.VideoPlayerStatus.VIDEO_PLAYER_ERROR);
                switch (error) {
                    case UNKNOWN: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onError : UNKNOWN"); break;
                    case VIDEO_NOT_FOUND: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onError : VIDEO_NOT_FOUND"); break;
                    case HTML_5_PLAYER: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onError : HTML_5_PLAYER"); break;
                    case VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onError : VIDEO_NOT_PLAYABLE_IN_EMBEDDED_PLAYER"); break;
                    case INVALID_PARAMETER_IN_REQUEST: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onError : INVALID_PARAMETER_IN_REQUEST"); break;
                    default: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onError : UNKNOWN"); break;
                }
            }

            // Only logs the new quality; nothing is sent to the manager.
            @Override
            public void onPlaybackQualityChange(@NonNull YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality playbackQuality) {
                // 재생 품질의 변화를 알린다.
                switch (playbackQuality) {
                    case UNKNOWN: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackQualityChange : UNKNOWN"); break;
                    case SMALL: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackQualityChange : SMALL"); break;
                    case MEDIUM: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackQualityChange : MEDIUM"); break;
                    case LARGE: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackQualityChange : LARGE"); break;
                    case HD720: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackQualityChange : HD720"); break;
                    case HD1080: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackQualityChange : HD1080"); break;
                    case HIGH_RES: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackQualityChange : HIGH_RES"); break;
                    case DEFAULT: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackQualityChange : DEFAULT"); break;
                    default: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackQualityChange : UNKNOWN"); break;
                }
            }

            // Only logs the new rate; nothing is sent to the manager.
            @Override
            public void onPlaybackRateChange(@NonNull YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate playbackRate) {
                // 재생 속도의 변화를 알린다.
                switch (playbackRate) {
                    case UNKNOWN: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackRateChange : UNKNOWN"); break;
                    case RATE_0_25: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackRateChange : RATE_0_25"); break;
                    case RATE_0_5:  LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackRateChange : RATE_0_5"); break;
                    case RATE_1: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackRateChange : RATE_1"); break;
                    case RATE_1_5: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackRateChange : RATE_1_5"); break;
                    case RATE_2: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackRateChange : RATE_2"); break;
                    default: LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onPlaybackQualityChange : UNKNOWN"); break;
                }
            }

            // Every state except UNKNOWN is forwarded with the tracker's position in milliseconds,
            // e.g. 83.5 s is sent as 83500. Only PAUSED and PLAYING change the playing flag, so it
            // stays as it was through BUFFERING and ENDED.
            @Override
            public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState playerState) {
                // 동영상 현재 상태를 전달한다.
                switch (playerState) {
                    case UNKNOWN:
                        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onStateChange : UNKNOWN");
                        break;
                    case VIDEO_CUED:
                        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onStateChange : VIDEO_CUED");
                        MainApplication.beatSyncServiceManager.applyVideoStatusAt(BeatSyncServiceManager.VideoPlayerStatus.VIDEO_PLAYER_CUED, getCurrentPlayTimeMillis());
                        break;
                    case UNSTARTED:
                        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onStateChange : UNSTARTED");
                        MainApplication.beatSyncServiceManager.applyVideoStatusAt(BeatSyncServiceManager.VideoPlayerStatus.VIDEO_PLAYER_UNSTARTED, getCurrentPlayTimeMillis());
                        break;
                    case ENDED:
                        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onStateChange : ENDED");
                        MainApplication.beatSyncServiceManager.applyVideoStatusAt(BeatSyncServiceManager.VideoPlayerStatus.VIDEO_PLAYER_ENDED, getCurrentPlayTimeMillis());
                        // After the end has been reported, the video is moved back to its start.
                        BeatsyncVodLivePlayerActivity.this.youTubePlayer.seekTo(0);
                        break;
                    case PAUSED:
                        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onStateChange : PAUSED");
                        playing = false;
                        MainApplication.beatSyncServiceManager.applyVideoStatusAt(BeatSyncServiceManager.VideoPlayerStatus.VIDEO_PLAYER_PAUSED, getCurrentPlayTimeMillis());
                        break;
                    case PLAYING:
                        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onStateChange : PLAYING");
                        playing = true;
                        // Cleared on the first PLAYING state and never set again, which turns on
                        // polling in VideoPlayerRunnable.
                        awaitingStart = false;
                        MainApplication.beatSyncServiceManager.applyVideoStatusAt(BeatSyncServiceManager.VideoPlayerStatus.VIDEO_PLAYER_PLAYING, getCurrentPlayTimeMillis());
                        break;
                    case BUFFERING:
                        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onStateChange : BUFFERING");
                        MainApplication.beatSyncServiceManager.applyVideoStatusAt(BeatSyncServiceManager.VideoPlayerStatus.VIDEO_PLAYER_BUFFERING, getCurrentPlayTimeMillis());
                        break;
                    default:
                        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onStateChange : UNKNOWN");
                        break;
                }
            }

            @Override
            public void onVideoId(@NonNull YouTubePlayer youTubePlayer, @NonNull String videoId) {
                // 동영상 재생시 ID를 전달한다.
                LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onVideoId : " + videoId);
                // Reports the loaded video's id to the manager as a VIDEO_ID status.
                MainApplication.beatSyncServiceManager.updateVideoId(BeatSyncServiceManager.VideoPlayerStatus.VIDEO_PLAYER_VIDEO_ID, videoId);
            }

            @Override
            public void onVideoDuration(@NonNull YouTubePlayer youTubePlayer, float duration) {
                // The duration is only logged here.
                LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onVideoDuration : " + duration);
                // 동영상 재생시간을 전달한다.
            }

            @Override
            public void onVideoLoadedFraction(@NonNull YouTubePlayer youTubePlayer, float loadedFraction) {
            }

            // Sends every reported second as PLAYING, whatever the current state; the cast
            // truncates, so 2.7509 s becomes 2750 ms.
            @Override
            public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {
                MainApplication.beatSyncServiceManager.applyVideoStatusAt(BeatSyncServiceManager.VideoPlayerStatus.VIDEO_PLAYER_PLAYING, (long) (second*1000));
            }
        };

        // Entering fullscreen hides the normal layouts, moves the library's fullscreen view into
        // the container, requests sensor landscape and goes immersive. Leaving restores the
        // layouts, empties the container and shows the system bars again.
        fullscreenListener = new FullscreenListener() {
            @Override
            public void onEnterFullscreen( @NonNull View fullscreenView, @NonNull Function0 exitFullscreen) {
                LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onEnterFullscreen");
                fullscreen = true;
                contentLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                fullscreenContainer.setVisibility(View.VISIBLE);
                fullscreenContainer.addView(fullscreenView);
                // SENSOR_LANDSCAPE differs from LANDSCAPE, so this condition is true whenever a
                // fixed landscape has not been requested.
                if( getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                setImmersiveUi();
            }

            @Override
            public void onExitFullscreen() {
                LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "YOUTUBE", "onExitFullscreen");
                fullscreen = false;
                contentLayout.setVisibility(View.VISIBLE);
                infoLayout.setVisibility(View.VISIBLE);
                fullscreenContainer.setVisibility(View.GONE);
                fullscreenContainer.removeAllViews();
                if( getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR ) {
                    // Forcing portrait first rotates the screen back, and switching to SENSOR then
                    // lets the device rotate freely again; both are skipped when SENSOR is already
                    // requested.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                hideSystemUi();
            }
        };

        // 자동 초기화를 끄고 아래에서 직접 youtube player 를 초기화한다.
        playerView.setEnableAutomaticInitialization(false);
        // The true argument lets the player view handle network changes itself.
        playerView.initialize(playerListener, true, playerOptions);
        // Added after initialize, so the callbacks above serve the player initialized here.
        playerView.addFullscreenListener(fullscreenListener);
    }

    private void loadImage(String url, ImageView imageView) {
        // Skips the load when the context or view is missing or the location is empty; otherwise
        // Glide loads the image in the background and sets it on the view.
        if (context == null || imageView == null || url.equals("")) return;

        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    private void clearPlayer() {
        if (youTubePlayer != null)
            youTubePlayer = null;
    }

    /**
     * Both checks always run, so both prompts can open at once. Example: Bluetooth on and location
     * off opens location settings, sets promptOpened and returns false; the next onResume clears
     * the flag instead of checking again.
     */
    private boolean checkRequirements() {
        boolean bluetoothEnabled = checkBluetoothEnabled();
        boolean locationEnabled = ensureLocationEnabled();
        promptOpened = !(bluetoothEnabled && locationEnabled);
        return bluetoothEnabled && locationEnabled;
    }

    private boolean checkBluetoothEnabled() {
        // Opens the enable prompt and shows a toast, and reports false either way, even when the
        // prompt cannot open.
        if (!Utils.isBluetoothEnabled()) {
            requestBluetoothEnable();
            Toast.makeText(this, getString(R.string.bluetooth_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean ensureLocationEnabled() {
        // Opens the location settings and shows a toast, then reports false.
        if (!Utils.isLocationEnabled(this)) {
            openLocationSettings();
            Toast.makeText(this, getString(R.string.checking_gps), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void requestBluetoothEnable() {
        // The system enable prompt starts only when the connect permission is held; without it
        // nothing opens, though the caller still toasts and returns false.
        if (Utils.hasBluetoothConnectPermission(this)) {
            // Not a user's leaving, so the prompt does not send the video into picture-in-picture.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            startActivity(enableBtIntent);
        }
    }

    private void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The system location settings screen is started in its own task, and not as a user's
        // leaving, so it does not send the video into picture-in-picture.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    /**
     * Starts sync with the play info's key; without a manager nothing happens.
     */
    private void startBeatSync() {
        if (MainApplication.beatSyncServiceManager != null) {
            MainApplication.beatSyncServiceManager.startSync(syncPlayInfo.getSyncKey());
        }
    }

    /**
     * Stops sync and resets the manager; without a manager nothing happens.
     */
    private void releaseBeatSync() {
        if (MainApplication.beatSyncServiceManager != null) {
            MainApplication.beatSyncServiceManager.stopSyncAndReset();
        }
    }

    /**
     * Called when the user leaves and from a downward swipe, and does nothing on devices without
     * the picture-in-picture feature. The aspect ratio and source hint come from the player view's
     * current size and on-screen rectangle.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void enterPictureInPicture() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            // The ratio is the view's current pixel size, e.g. 1080 by 608 gives 1080/608, and the
            // hint rectangle is its visible area on screen.
            Rational aspectRatio = new Rational(playerView.getWidth(), playerView.getHeight());
            Rect rect = new Rect();
            playerView.getGlobalVisibleRect(rect);
            PictureInPictureParams.Builder paramsBuilder = null;
            // Parameters are set only on Android 12 and later, where auto-enter also lets the
            // system enter picture-in-picture by itself; older versions enter the mode with
            // default parameters.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                paramsBuilder = new PictureInPictureParams.Builder()
                        .setAspectRatio(aspectRatio)
                        .setSourceRectHint(rect)
                        .setAutoEnterEnabled(true);
                PictureInPictureParams params = paramsBuilder.build();
                setPictureInPictureParams(params);
            }
            enterPictureInPictureMode();
        }
    }

    /**
     * In picture-in-picture the player fills the small window; on return it goes back to its own
     * size and the system bars are hidden again.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, @NonNull Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (isInPictureInPictureMode) {
            playerView.matchParent();
        } else {
            playerView.wrapContent();
            setImmersiveUi();
        }
    }

    /**
     * Sends two fixed command strings in this order, and only when a manager exists and reports a
     * connected device; otherwise nothing is sent and nothing retries later here.
     */
    private void sendInitialCommands() {
        if (MainApplication.beatSyncServiceManager != null && MainApplication.beatSyncServiceManager.isDeviceConnected()) {
            MainApplication.beatSyncServiceManager.sendControlCommand("F100000000000000000000000000000000000000");
            MainApplication.beatSyncServiceManager.sendControlCommand("0100000000000000000000000000000000000000");
        }
    }

    @Override
    public void onNetworkEvent(int event) {
        // Only event 0 shows the not-connected toast; every other event is ignored.
        if (event == 0) {
            Toast.makeText(this, getString(R.string.wifi_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMessage(String message) {

    }

    public void debugPrintInfo( SyncPlayInfo info ) {

        // Logs the play info's fields separated by spaces.
        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "debugBeatSyncPlayer", " " + info.getVideoId() + " " + info.getVideoTitle() + " " + info.getSyncType() + " " + info.getVideoDescription() + " " + info.getChannelTitle() + " " + info.getVideoThumbnail() + " " + info.getSyncKey() + " " );

    }

    /**
     * DEVICE_CONNECTED shows a toast and refreshes the icon. DEVICE_DISCONNECTED also pauses the
     * video and reopens the device dialog. DEVICE_LOST only shows the toast and leaves playback
     * and the icon unchanged, and other statuses do nothing.
     */
    @Override
    public void onConnectionChanged(BeatSyncServiceManager.ConnectionStatus status) {

        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "onBeatSyncConnectionStatus", status.toString());

        switch (status) {

            case DEVICE_CONNECTED:

                Toast.makeText(this, R.string.notice_device_reconnect, Toast.LENGTH_SHORT).show();
                updateConnectionStatus();
                break;

            case DEVICE_DISCONNECTED:
                Toast.makeText(this, R.string.notice_device_disconnect, Toast.LENGTH_SHORT).show();
                pauseVideo();
                updateConnectionStatus();
                connectDeviceIfNeeded();
                break;

            case DEVICE_LOST:
                Toast.makeText(this, R.string.notice_device_disconnect, Toast.LENGTH_SHORT).show();
                break;

        }

    }

    @Override
    public void onSyncPlayerStatus(BeatSyncServiceManager.SyncPlayerStatus status) {
        // Only logs the sync player's status.
        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "onBeatSyncPlayerStatus", status.toString());
    }

    @Override
    public void onButtonPressed(BluetoothDevice device, int buttonIndex, BeatSyncServiceManager.ButtonStatus buttonSelectedStatus) {

    }

    @Override
    public void onBeatlightFound(BluetoothDevice device, BeatlightInfo beatlightInfo) {

    }

    /**
     * Bluetooth and GPS errors show a toast and then run checkRequirements, which shows its own
     * toast, opens the missing prompts and sets promptOpened; a network error only shows a toast.
     */
    @Override
    public void onError(BeatSyncServiceManager.ErrorStatus status) {

        LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "onBeatSyncErrorStatus", status.toString());

        switch (status) {

            case ERROR_BLUETOOTH_DISABLE:

                Toast.makeText(this, R.string.bluetooth_error, Toast.LENGTH_SHORT).show();

                checkRequirements();

                break;

            case ERROR_GPS_DISABLE:

                Toast.makeText(this, R.string.checking_gps, Toast.LENGTH_SHORT).show();

                checkRequirements();

                break;

            case ERROR_NETWORK_NOT_CONNECTED:

                Toast.makeText(this, R.string.wifi_not_connected, Toast.LENGTH_SHORT).show();

                break;
        }
    }

    /**
     * Used after a device connects through the dialog; it does nothing before onReady or after
     * clearPlayer.
     */
    private void pausePlayer() {
        if (youTubePlayer != null) {
            youTubePlayer.pause();
        }
    }

    /**
     * Used when the manager reports a disconnect; it does nothing before onReady or after
     * clearPlayer.
     */
    private void pauseVideo() {
        if( youTubePlayer != null ) {
            youTubePlayer.pause();
        }
    }

    /**
     * Returns 0 until onReady has set the player; otherwise the tracker's seconds become
     * milliseconds, truncated, so 12.3456 s gives 12345.
     */
    private long getCurrentPlayTimeMillis() {

        long playTimeMillis = 0;

        if (youTubePlayer != null && youTubeTracker != null) {
            float seconds = youTubeTracker.getCurrentSecond();
            playTimeMillis = (long) (seconds * 1000);
        }

        return playTimeMillis;
    }

    /**
     * A downward swipe enters picture-in-picture, a left or right swipe toggles fullscreen once a
     * player exists, and an upward swipe only logs.
     */
    void initSwipeListener() {

        swipeLayout = findViewById(R.id.swipe_layout);

        swipeLayout.setOnTouchListener(new OnSwipeTouchListener(BeatsyncVodLivePlayerActivity.this) {
            @Override
            public void onSwipeDown() {
                LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "setOnTouchListener" , "onSwipeBottom");
                enterPictureInPicture();
            }

            @Override
            public void onSwipeLeft() {
                LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "setOnTouchListener" , "onSwipeLeft");
                if (youTubePlayer != null) {
                    youTubePlayer.toggleFullscreen();
                }
            }

            @Override
            public void onSwipeRight() {
                LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "setOnTouchListener" , "onSwipeRight");
                if (youTubePlayer != null) {
                    youTubePlayer.toggleFullscreen();
                }
            }

            @Override
            public void onSwipeUp() {
                LogHelper.logDebug(false, "BeatsyncVodLivePlayerActivity", "setOnTouchListener" , "onSwipeTop");
            }
        });
    }

    /**
     * Hands the listener to the manager; without a manager nothing is registered.
     */
    private void registerServiceListener(BeatSyncServiceInterface listener) {
        if (MainApplication.beatSyncServiceManager != null) {
            MainApplication.beatSyncServiceManager.setListener(listener);
        }
    }
}
