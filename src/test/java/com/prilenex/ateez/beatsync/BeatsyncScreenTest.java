/*
 * Drives the BeatSync tab end to end under Robolectric: setUp signs in, connects the registered
 * LightStick from the title bar and opens the tab, then each test taps a play-list row and builds
 * the player activity from the intent that tap fired. Results are read back from views, dialogs,
 * toasts and notifications, while what reached the stick is read through packets(), the hex of
 * each value written to it under LightStick.PACKET, oldest first. The real-time tests build
 * BeatsyncRealTimePlayerService by hand and register its binder with the shadow application, so
 * the activity's own bind and stop calls meet an instance whose create, start, unbind and destroy
 * the test drives in place of the system.
 */
package com.prilenex.ateez.beatsync;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilenex.ateez.MainActivity;
import com.prilenex.ateez.R;
import com.prilenex.ateez.auth.AuthActivity;
import com.prilenex.ateez.beatlight.DeviceConnectionDialog;
import com.prilenex.service.beatlight.manager.BeatlightControlManager;

import host.AppFlow;
import host.LightStick;
import host.YouTubeHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 8: BeatSync's play list, real-time show and video show, on the stand-in stick, the server replacement and the video host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = YouTubeHost.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeatsyncScreenTest {
    /**
     * Each constant is the 20-byte packet frame() builds around one RGB value; tests look for them
     * among packets(), so a change to frame()'s layout changes every frame assertion.
     */
    static final String ORANGE = frame("FF8000"), PURPLE = frame("8000FF"), RED = frame("FF0000"), GREEN = frame("00FF00");
    /**
     * The last two packets each player screen leaves on the stick once it is destroyed; both
     * player tests compare last(2) against this pair.
     */
    static final List<String> RESET = Arrays.asList("0100000000000000000000000000000000000000",
            "1300000000000000000000000000000000000000");

    /**
     * Used for permission grants, bind and start/stop bookkeeping on its shadow, broadcasts and
     * system-service lookups.
     */
    final Application app = RuntimeEnvironment.getApplication();
    AppFlow flow;
    LightStick stick;
    /**
     * The screen whose play list row(), open() and the helpers read; open() also takes the started
     * player intent from it.
     */
    MainActivity main;

    /** Signed in, the registered stick connected from the title bar's device image, the BeatSync tab open. */
    @Before
    public void setUp() throws Exception {
        flow = new AppFlow();
        // REALSYNC also needs these two.
        shadowOf(app).grantPermissions(Manifest.permission.FOREGROUND_SERVICE, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The registered stick, its firmware the theme's (no update offered).
        stick = new LightStick(LightStick.themeDeviceName(), "00:11:22:33:44:55", 87, "Prilenex", "BL-2", "SN0001", "HW1.0", "1.0.0", "SW4.5");
        // Advertised before sign-in so the connect dialog in the steps below can find it.
        stick.advertise();
        main = (MainActivity) flow.signIn(AuthActivity.class, MainActivity.class);
        AppFlow.idle(1000);
        AppFlow.click(main, R.id.iv_master_device_count);
        // Confirms the connect dialog that tapping the device image opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        // Full alpha is read as connected; after switchOff the same image drops to 128, as
        // stickDisconnectingDuringAShowAsksToReconnect checks.
        AppFlow.await("the stick's info", () -> ((ImageView) main.findViewById(R.id.iv_master_device_count)).getImageAlpha() == 255);
        AppFlow.idle(1500);
        AppFlow.click(main, R.id.action_beatsync);
        AppFlow.idle(500);
    }

    @After
    public void tearDown() {
        flow.close();
    }

    @Test
    public void playListPagesAndATapWithoutStickConnectsThenPlays() {
        // Waits for the thumbnail so row 0 is bound before its texts are read.
        AppFlow.await("the thumbnail", () -> ((ImageView) row(0).findViewById(R.id.container_concertlist_imageView_Thumbnail)).getDrawable());
        assertEquals(Arrays.asList("Live show (placeholder)", "Placeholder channel", "0", "REALTIME"),
                Arrays.asList(AppFlow.text(row(0), R.id.container_concertlist_textView_Title), AppFlow.text(row(0), R.id.container_concertlist_textView_Subtitle),
                        AppFlow.text(row(0), R.id.container_concertlist_textView_Number), AppFlow.text(row(0), R.id.container_concertlist_textView_Status)));
        RecyclerView list = main.findViewById(R.id.beatsync_list);
        // The first page holds 10 rows; the next page adds one, so the count to wait for is 11.
        assertEquals(10, list.getAdapter().getItemCount());
        // Scrolling to the last row asks for the next page.
        list.scrollBy(0, 100000);
        AppFlow.await("the second page", () -> list.getAdapter().getItemCount() == 11);
        // row() only finds laid-out rows, so row 10 is scrolled into view and given time to bind
        // first.
        list.scrollToPosition(10);
        AppFlow.idle(200);
        assertEquals("Video 11 (placeholder)", AppFlow.text(row(10), R.id.container_concertlist_textView_Title));

        // With the stick off, a tap asks to connect it and the play starts once it is back.
        stick.switchOff();
        // Gives the app time to see the stick gone before the tap, so the tap takes the connect
        // path.
        AppFlow.idle(500);
        list.scrollToPosition(1);
        AppFlow.idle(200);
        row(1).performClick();
        AppFlow.idle(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeviceConnectionDialog && dialog.isShowing());
        assertEquals("Connecting…", AppFlow.text(dialog.getWindow().getDecorView(), R.id.textview_device_name));
        // No player may start while the stick is still missing.
        assertNull(shadowOf(main).getNextStartedActivity());
        stick.advertise();
        // Once the stick advertises again, the pending play goes on to the video player.
        AppFlow.next(main, BeatsyncVodLivePlayerActivity.class);
    }

    @Test
    public void realTimeShowPreviewsEachFrameAndRunsOnInTheBackground() {
        ActivityController<BeatsyncRealTimePlayerActivity> player = open(0, BeatsyncRealTimePlayerActivity.class);
        ImageView device = player.get().findViewById(R.id.beatsync_realtime_player_device_image);
        // The first frame is red, 0xFFFF0000, the colour of RED.
        AppFlow.await("the first frame previewed", () -> colour(device) == 0xFFFF0000);

        // Home: the activity starts and binds the service, which the test creates as the system would.
        Intent intent = new Intent(app, BeatsyncRealTimePlayerService.class);
        ServiceController<BeatsyncRealTimePlayerService> service = Robolectric.buildService(BeatsyncRealTimePlayerService.class, intent);
        // Makes the bindService the activity issues on stop receive this instance's binder, since
        // Robolectric starts no service by itself.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
        // Stopping the activity is the user going Home; it must request the service start checked
        // below.
        player.pause().stop();
        assertEquals(intent.getComponent(), shadowOf(app).getNextStartedService().getComponent());
        // Create, then a start command with flags 0 and start id 1, the order the system uses.
        service.create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Real-time BeatSync", shadowOf(shown).getContentTitle());
        assertEquals("Your light stick is syncing in real time", shadowOf(shown).getContentText());
        assertEquals("My light stick [00:11:22:33:44:55]", shadowOf(shown).getBigContentTitle());
        // The next frame reaches the stick and tints the notification's picture; the screen keeps the last one it saw.
        AppFlow.await("the tinted notification", () -> shadowOf(notification()).getBigPicture().getPixel(0, 0) == 0xFF00FF00);
        assertTrue(packets().contains(GREEN));
        assertEquals(0xFFFF0000, colour(device));

        // Back to the screen: the service is unbound and stopped, its notification gone, the preview goes on.
        player.start().resume();
        // Resuming asks for the service to stop; the test then unbinds and destroys it itself.
        assertEquals(intent.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        service.unbind().destroy();
        // notification() looks up id 1; null means the destroyed service left nothing posted.
        assertNull(notification());
        AppFlow.await("the last frame previewed", () -> colour(device) == 0xFF0000FF);

        AppFlow.click(player.get(), R.id.beatsync_realtime_player_back_button);
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        // Closing with the back button leaves the two RESET packets last on the stick.
        assertEquals(RESET, last(2));
    }

    @Test
    public void theRealTimeServiceIsTakenBackOnAQuickReturnAndWhenTheScreenCloses() {
        ActivityController<BeatsyncRealTimePlayerActivity> player = open(0, BeatsyncRealTimePlayerActivity.class);
        // Waits for a sent frame so the show is running before the service is prepared.
        AppFlow.await("the show", () -> packets().contains(RED));
        Intent intent = new Intent(app, BeatsyncRealTimePlayerService.class);
        ServiceController<BeatsyncRealTimePlayerService> service = Robolectric.buildService(BeatsyncRealTimePlayerService.class, intent);
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
        // Empties the queue of stop requests recorded so far; the loop has no body because each
        // call already dequeues one, so the check below only sees stops from the next step.
        while (shadowOf(app).getNextStoppedService() != null) { }

        // Back before the service's connection arrived: it is unbound and stopped all the same.
        player.pause().resume();
        assertEquals(intent.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        // Closed without the back button (as onResume does without permissions): unbound and stopped too.
        player.get().finish();
        // The activity is already finishing when it pauses; the service is created and started
        // after that, before stop and destroy.
        player.pause();
        service.create().startCommand(0, 1);
        player.stop().destroy();
        assertEquals(intent.getComponent(), shadowOf(app).getNextStoppedService().getComponent());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // Once gone, the service hears nothing more: the stick going away posts no notification.
        service.unbind().destroy();
        // Switched off only after the service is destroyed, so any notification here would come
        // from a listener left behind.
        stick.switchOff();
        AppFlow.idle(500);
        assertNull(notification());
    }

    @Test
    public void videoShowSendsTheFrameForEachTimeTheVideoReports() {
        ActivityController<BeatsyncVodLivePlayerActivity> player = open(1, BeatsyncVodLivePlayerActivity.class);
        // Opening the video player sends these two packets before any video time is reported.
        assertEquals(Arrays.asList("f100000000000000000000000000000000000000", "0100000000000000000000000000000000000000"), last(2));
        YouTubeHost video = YouTubeHost.of(player.get());
        // The player library waits for a network callback before loading the video.
        networkUp();
        AppFlow.idle(1000);
        // The video is loaded at 0.0 s, paused and put full screen, in that order.
        assertEquals(Arrays.asList("loadVideo('placeholder1',0.0)", "pauseVideo()", "toggleFullscreen()"), video.commands);
        assertEquals(View.GONE, player.get().findViewById(R.id.content_layout).getVisibility());
        assertEquals(View.VISIBLE, player.get().findViewById(R.id.fullscreen_container).getVisibility());

        video.state("PLAYING");
        // play(0.7f) advances the reported time by 0.7 s.
        video.play(0.7f);
        AppFlow.await("the frame for 0.7 s", () -> ORANGE.equals(last(1).get(0)));
        video.state("PAUSED");
        // While PAUSED, a 1.5 s wait must bring no new frame, so the last packet stays ORANGE.
        AppFlow.idle(1500);
        assertEquals(ORANGE, last(1).get(0));
        video.state("PLAYING");
        // One more second on top of 0.7 s gives 1.7 s, whose frame is PURPLE.
        video.play(1.0f);
        AppFlow.await("the frame for 1.7 s", () -> PURPLE.equals(last(1).get(0)));

        // A left swipe of 300 shows the content layout; the right swipe after it hides it again.
        swipe(player.get(), -300);
        assertEquals(View.VISIBLE, player.get().findViewById(R.id.content_layout).getVisibility());
        swipe(player.get(), 300);
        assertEquals(View.GONE, player.get().findViewById(R.id.content_layout).getVisibility());

        // With the picture-in-picture feature present, leaving by the user and pausing puts the
        // player in that mode.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        player.userLeaving().pause();
        assertTrue(player.get().isInPictureInPictureMode());
        player.resume();
        AppFlow.click(player.get(), R.id.back_button);
        player.pause().stop().destroy();
        // After back and destroy the stick ends on the RESET pair, as with the real-time screen.
        assertEquals(RESET, last(2));
    }

    // ---- error paths ----

    @Test
    public void stickDisconnectingDuringAShowAsksToReconnect() throws InterruptedException {
        ActivityController<BeatsyncRealTimePlayerActivity> player = open(0, BeatsyncRealTimePlayerActivity.class);
        ImageView icon = player.get().findViewById(R.id.beatsync_realtime_player_connection_icon);
        AppFlow.await("the show", () -> packets().contains(RED));
        stick.switchOff();
        AppFlow.idle(300);
        assertEquals("Light stick disconnected.", ShadowToast.getTextOfLatestToast());
        // Half alpha marks the lost connection on the show's icon.
        assertEquals(128, icon.getImageAlpha());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeviceConnectionDialog && dialog.isShowing());
        // Counted before reconnecting so the wait below needs at least one packet sent after the
        // stick came back.
        int sent = packets().size();
        stick.advertise();
        AppFlow.await("the stick back", () -> icon.getImageAlpha() == 255);
        assertFalse(dialog.isShowing());
        // The show goes on, on the stick and on the screen.
        ImageView device = player.get().findViewById(R.id.beatsync_realtime_player_device_image);
        // While the stick was away the show's thread passed once a second (real time): give it that second.
        Thread.sleep(1100);
        // Expected colour is opaque black ORed with the RGB at hex chars 20–26 of the last packet:
        // for RED's "ff0000" that is 0xFF000000 | 0xFF0000 = 0xFFFF0000.
        AppFlow.await("the next frame previewed", () -> packets().size() > sent
                && colour(device) == (0xFF000000 | Integer.parseInt(last(1).get(0).substring(20, 26), 16)));
    }

    @Test
    public void aPlayWithoutSyncDataSendsNoFrames() {
        // After a real-time show has played, nothing of it is left for the next play.
        ActivityController<BeatsyncRealTimePlayerActivity> show = open(0, BeatsyncRealTimePlayerActivity.class);
        AppFlow.await("the first frame sent", () -> packets().contains(RED));
        // The first show is closed through its back button and destroyed before the next play
        // opens.
        AppFlow.click(show.get(), R.id.beatsync_realtime_player_back_button);
        show.pause().stop().destroy();
        ((RecyclerView) main.findViewById(R.id.beatsync_list)).scrollToPosition(2);
        AppFlow.idle(200);
        int before = packets().size();
        ActivityController<BeatsyncRealTimePlayerActivity> player = open(2, BeatsyncRealTimePlayerActivity.class);
        // Three seconds give the show's thread time to send a frame if it had any to send.
        AppFlow.idle(3000);
        assertEquals(before, packets().size());
        // colour() gives 0 only when the device image has no background, so nothing was previewed.
        assertEquals(0, colour(player.get().findViewById(R.id.beatsync_realtime_player_device_image)));
    }

    @Test
    public void bluetoothOffAsksToTurnItOnWithoutLeavingThePlayer() {
        ActivityController<BeatsyncVodLivePlayerActivity> player = open(1, BeatsyncVodLivePlayerActivity.class);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Disabling the shadow adapter alone does not notify the app; the state broadcast does.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        AppFlow.idle(300);
        assertEquals("Please turn on Bluetooth.", ShadowToast.getTextOfLatestToast());
        // The enable prompt is started from the player itself, not from the main screen.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(player.get()).getNextStartedActivity().getAction());
        // The system's prompt covers the player, which stays as it is (no picture-in-picture).
        player.pause();
        // Pausing under the system prompt must not enter picture-in-picture even though the
        // feature is present.
        assertFalse(player.get().isInPictureInPictureMode());
        // Declined: back on the player, the prompt does not open again.
        player.resume();
        assertNull(shadowOf(player.get()).getNextStartedActivity());
    }

    @Test
    public void bluetoothOffDuringARealTimeShowIsNotAskedAgainOnReturn() {
        ActivityController<BeatsyncRealTimePlayerActivity> player = open(0, BeatsyncRealTimePlayerActivity.class);
        Intent intent = new Intent(app, BeatsyncRealTimePlayerService.class);
        // Registers a binder for the service so the activity's bind on pause has something to
        // connect to.
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), Robolectric.buildService(BeatsyncRealTimePlayerService.class, intent).get().onBind(intent));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        AppFlow.idle(300);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(player.get()).getNextStartedActivity().getAction());
        // Cleared so the check after the return only sees activities started by that return.
        shadowOf(player.get()).clearNextStartedActivities();
        // Declined: back on the player, the prompt does not open again.
        player.pause().resume();
        AppFlow.idle(300);
        assertNull(shadowOf(player.get()).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Taps the play at pos and opens the player screen it starts. */
    <T extends Activity> ActivityController<T> open(int pos, Class<T> type) {
        // Taps the row, waits for main to start an activity, checks it is the expected player
        // class, then builds and runs that player through setup() with the same intent.
        row(pos).performClick();
        Intent intent = AppFlow.await("the player", () -> shadowOf(main).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    View row(int pos) {
        RecyclerView list = main.findViewById(R.id.beatsync_list);
        // findViewHolderForAdapterPosition gives null for a row not laid out, so callers scroll to
        // it first or get a NullPointerException here.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static int colour(View view) {
        // 0 stands for no background; any background present is expected to be a ColorDrawable,
        // otherwise the cast fails.
        return view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor();
    }

    static String frame(String rgb) {
        // Two hex chars "02", eighteen zeros, the six RGB chars at positions 20–26, then fourteen
        // zeros: 40 chars, 20 bytes, lowercased to compare with the hex strings packets() builds.
        return ("02000000000000000000" + rgb + "00000000000000").toLowerCase();
    }

    List<String> packets() {
        List<String> out = new ArrayList<>();
        // One hex string per value written under LightStick.PACKET, in the order the stick
        // recorded them.
        for (byte[] value : stick.written(LightStick.PACKET)) out.add(BeatlightControlManager.bytesToHex(value));
        return out;
    }

    List<String> last(int n) {
        List<String> all = packets();
        // The n most recent packets; with fewer than n packets the negative start index makes
        // subList throw.
        return all.subList(all.size() - n, all.size());
    }

    Notification notification() {
        // Reads the notification posted under id 1, or null when none is there.
        return shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /** The phone reports its network to the callbacks registered for it (the player library waits for it). */
    void networkUp() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calls onAvailable with the active network on each registered callback, as the system
        // would on connecting.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) callback.onAvailable(cm.getActiveNetwork());
    }

    /** A horizontal fling across the video's swipe area (negative: to the left). */
    static void swipe(Activity activity, float dx) {
        View area = activity.findViewById(R.id.swipe_layout);
        View.OnTouchListener listener = shadowOf(area).getOnTouchListener();
        // The three events share one down time and are 50 ms apart; the move sits halfway, at
        // dx/2.
        long t = SystemClock.uptimeMillis();
        float x = 160, y = 300;
        // Events go straight to the area's touch listener rather than through view dispatch.
        listener.onTouch(area, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        listener.onTouch(area, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        listener.onTouch(area, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        AppFlow.idle(200);
    }
}
