/*
 * Robolectric tests of the Beatlight tab and its dialogs, run against a simulated light stick
 * (LightStick) and the test server that AppFlow provides. setUp signs in and opens the Beatlight
 * tab, so every test starts on the device pages. The helpers at the end find pages and dialogs,
 * create and connect the registered stick, and read the server's device list to check what was
 * stored. Colour commands are read back from what the stick was written: byte 0 is the command (1)
 * and bytes 3 to 5 are red, green and blue.
 */
package com.prilenex.ateez.beatlight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prilenex.ateez.MainActivity;
import com.prilenex.ateez.MainApplication;
import com.prilenex.ateez.PreferenceManager;
import com.prilenex.ateez.R;
import com.prilenex.ateez.WebActivity;
import com.prilenex.ateez.auth.AuthActivity;
import com.prilenex.ateez.dfu.DeviceUpgradeDialog;
import com.prilenex.ateez.dfu.DfuActivity;
import com.prilenex.ateez.dfu.DfuService;

import host.AppFlow;
import host.LightStick;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Issue 7: the light stick screens (Beatlight tab and its dialogs) on the stand-in stick and the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BeatlightScreenTest {
    /**
     * Address of a stick that is not registered to the user, used by the registration tests.
     */
    static final String NEW = "C0:FF:EE:00:00:01";
    /**
     * The stick the signed-in user already owns in the server's data, and the alias its page
     * shows.
     */
    static final String REGISTERED = "00:11:22:33:44:55", ALIAS = "My light stick";

    AppFlow flow;
    MainActivity main;
    /**
     * Set by stick(), so the control screen test can read the commands this stick was written.
     */
    LightStick stick;

    @Before
    public void setUp() throws Exception {
        flow = new AppFlow();
        main = (MainActivity) flow.signIn(AuthActivity.class, MainActivity.class);
        // One second for the main screen's loading to settle before the Beatlight tab is tapped.
        AppFlow.idle(1000);
        AppFlow.click(main, R.id.action_beatlight);
        AppFlow.idle(500);
    }

    @After
    public void tearDown() {
        flow.close();
    }

    @Test
    public void registersANewStick() throws Exception {
        LightStick stick = AppFlow.stick(NEW);
        // The add-device page's main button opens the connection dialog in its search state.
        AppFlow.click(page("").findViewById(R.id.container_beatlight_button_lightonoff));
        Dialog dialog = shown(DeviceConnectionDialog.class);
        assertEquals("Searching…", AppFlow.text(dialog, R.id.textview_device_name));

        // Found, connected, and after 2 s the stick lights up in the colour the screen shows.
        AppFlow.await("the confirm step", () -> dialog.findViewById(R.id.layout_confirm).getVisibility() == View.VISIBLE);
        // The last command written is the confirm colour. The dialog's background must be that
        // colour with full alpha: for example, bytes 3 to 5 of 0x33, 0x66 and 0xCC give
        // 0xFF3366CC.
        List<byte[]> sent = stick.written(LightStick.COMMAND);
        byte[] colour = sent.get(sent.size() - 1);
        assertEquals(1, colour[0]);
        int shown = ((ColorDrawable) dialog.findViewById(R.id.imageview_confirm_background).getBackground()).getColor();
        assertEquals(0xFF000000 | (colour[3] & 0xFF) << 16 | (colour[4] & 0xFF) << 8 | (colour[5] & 0xFF), shown);
        assertTrue(AppFlow.text(dialog, R.id.textview_confirm_countdown).startsWith("Time left"));

        // The button press on the stick confirms it, which moves the dialog on to the register
        // step.
        stick.pressButton(1, 1);
        AppFlow.idle(200);
        assertEquals("Register device", AppFlow.text(dialog, R.id.textview_device_name));
        ((EditText) dialog.findViewById(R.id.edittext_name)).setText("Blue stick");
        AppFlow.click(dialog.findViewById(R.id.button_positive));

        // The server has it, the stick's info was read, and its page shows it connected.
        AppFlow.await("the device page", () -> page("Blue stick"));
        // The server's device list must pair the new address with the alias typed in the dialog.
        assertTrue(serverDevices().contains("\"deviceAddress\":\"" + NEW + "\",\"deviceAlias\":\"Blue stick\""));
        // Awaited until the battery line reads 87%, which shows the stick's info has been read
        // after registering.
        View page = AppFlow.await("the stick's battery on its page", () -> {
            View p = page("Blue stick");
            return p != null && AppFlow.text(p, R.id.container_beatlight_textView_lowBattery).equals("87%") ? p : null;
        });
        assertEquals(View.VISIBLE, page.findViewById(R.id.container_beatlight_linearLayout_Connected).getVisibility());
        assertEquals(stick.name, AppFlow.text(page, R.id.container_beatlight_textView_deviceName));
    }

    @Test
    public void buttonPushedBeforeTheConfirmColourGoesStraightToRegistering() throws Exception {
        LightStick stick = AppFlow.stick(NEW);
        AppFlow.click(page("").findViewById(R.id.container_beatlight_button_lightonoff));
        Dialog dialog = shown(DeviceConnectionDialog.class);
        // Pressed as soon as the link is up, before the confirm colour goes out.
        AppFlow.await("the connection", () -> MainApplication.beatSyncServiceManager.isDeviceConnected());
        stick.pressButton(1, 1);
        AppFlow.idle(2500);     // past the 2 s the confirm colour waits for
        assertEquals("Register device", AppFlow.text(dialog, R.id.textview_device_name));
        // Past the 2 s, the dialog must be on the register step and the confirm layout must still
        // not be showing.
        assertNotEquals(View.VISIBLE, dialog.findViewById(R.id.layout_confirm).getVisibility());
    }

    @Test
    public void searchFindsNoStickUntilCancelled() throws Exception {
        AppFlow.click(page("").findViewById(R.id.container_beatlight_button_lightonoff));
        Dialog dialog = shown(DeviceConnectionDialog.class);
        AppFlow.idle(25000);    // two scan timeouts: the scan starts again each time
        // After two scan timeouts the dialog is still up and still searching.
        assertTrue(dialog.isShowing());
        assertEquals("Searching…", AppFlow.text(dialog, R.id.textview_device_name));

        // Cancel must close the dialog, leave no connection, and register nothing on the server.
        AppFlow.click(dialog.findViewById(R.id.button_cancel));
        assertFalse(dialog.isShowing());
        assertFalse(MainApplication.beatSyncServiceManager.isDeviceConnected());
        assertFalse(serverDevices().contains(NEW));
    }

    @Test
    public void selectorConfirmTimesOutThenRegistersUnderTheAddress() throws Exception {
        LightStick stick = AppFlow.stick(NEW);
        // The master device count icon opens the dialog as a device selector rather than a search.
        AppFlow.click(main.findViewById(R.id.iv_master_device_count));
        Dialog dialog = shown(DeviceConnectionDialog.class);
        assertEquals("Select device", AppFlow.text(dialog, R.id.textview_device_name));
        AppFlow.click(dialog.findViewById(R.id.imageview_next_button));   // the last page: a new device
        AppFlow.click(dialog.findViewById(R.id.button_positive));
        AppFlow.await("the confirm step", () -> dialog.findViewById(R.id.layout_confirm).getVisibility() == View.VISIBLE);

        // The countdown is a real-time timer: nobody presses the button for its 10 s; then the dialog
        // drops the link, searches, reconnects and lights the stick again.
        long end = System.currentTimeMillis() + 30000;
        while (stick.written(LightStick.COMMAND).size() < 2 || dialog.findViewById(R.id.layout_confirm).getVisibility() != View.VISIBLE) {
            assertTrue("the confirm step again", System.currentTimeMillis() < end);
            AppFlow.idle(50);
        }
        // The timeout must have registered nothing.
        assertFalse(serverDevices().contains(NEW));

        // Pressed in time now, and registered with no alias: the address stands in.
        stick.pressButton(1, 1);
        AppFlow.idle(200);
        AppFlow.click(dialog.findViewById(R.id.button_positive));
        AppFlow.await("the device page", () -> page(NEW));
        // The name field was left empty, so the server stores the address as the alias too.
        assertTrue(serverDevices().contains("\"deviceAddress\":\"" + NEW + "\",\"deviceAlias\":\"" + NEW + "\""));
    }

    @Test
    public void connectsARegisteredStick() throws Exception {
        View page = page(ALIAS);
        // The registered stick's page starts disconnected.
        assertEquals("Device not connected", AppFlow.text(page, R.id.container_beatlight_textView_Status));
        connect(87);
        // Connecting stores the stick's address as the work device and makes the master device
        // icon fully opaque (alpha 255).
        assertEquals(REGISTERED, PreferenceManager.getString(main, "SHARED_KEY_WORK_DEVICE_ADDRESS"));
        assertEquals(255, ((ImageView) main.findViewById(R.id.iv_master_device_count)).getImageAlpha());
    }

    @Test
    public void editsThenDeletesAStick() throws Exception {
        connect(87);
        AppFlow.click(page(ALIAS).findViewById(R.id.container_beatlight_imageView_modifyNameIcon));
        Dialog editor = shown(DeviceConnectionDialog.class);
        // The editor opens with the current alias in its name field.
        assertEquals(ALIAS, AppFlow.text(editor, R.id.edittext_name));
        ((EditText) editor.findViewById(R.id.edittext_name)).setText("Stage left");
        AppFlow.click(editor.findViewById(R.id.button_positive));
        AppFlow.await("the new alias", () -> page("Stage left"));
        // The rename reaches the server as well as the page.
        assertTrue(serverDevices().contains("\"deviceAlias\":\"Stage left\""));

        AppFlow.click(page("Stage left").findViewById(R.id.container_beatlight_imageView_deleteIcon));
        Dialog delete = shown(DeviceConnectionDialog.class);
        // The delete dialog names the stick by its new alias.
        assertEquals("Stage left", AppFlow.text(delete, R.id.textview_delete_text));
        AppFlow.click(delete.findViewById(R.id.button_positive));
        // Waits until the deleted page is gone while the add-device page remains. Deleting must
        // also drop the connection and remove the address from the server.
        AppFlow.await("the page gone", () -> page("Stage left") == null && page("") != null);
        assertFalse(MainApplication.beatSyncServiceManager.isDeviceConnected());
        assertFalse(serverDevices().contains(REGISTERED));
    }

    @Test
    public void devicePageWarnsOfLowBatteryAndOpensTheManual() throws Exception {
        // The language set here is the one the manual page's address is expected to end with
        // below.
        PreferenceManager.setString(main, "SHARED_LANGUAGE", "ja");
        // Connected at 25%, the page shows the stick's name, model and firmware, and a low-battery
        // warning in red.
        View page = connect(25);
        assertEquals(LightStick.themeDeviceName(), AppFlow.text(page, R.id.container_beatlight_textView_deviceName));
        assertEquals("Placeholder light stick", AppFlow.text(page, R.id.container_beatlight_textView_Model));
        assertEquals("1.0.0", AppFlow.text(page, R.id.container_beatlight_textView_Farm));
        assertEquals("Low battery 25%", AppFlow.text(page, R.id.container_beatlight_textView_lowBattery));
        assertEquals(Color.RED, ((TextView) page.findViewById(R.id.container_beatlight_textView_lowBattery)).getCurrentTextColor());

        // The manual icon opens WebActivity titled with the stick's name plus " Manual", loading
        // the manual for the chosen language.
        AppFlow.click(page.findViewById(R.id.container_beatlight_imageView_manualIcon));
        WebActivity web = AppFlow.next(main, WebActivity.class);
        assertEquals(LightStick.themeDeviceName() + " Manual", AppFlow.text(web.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("https://www.example.com/manual/ja", shadowOf((WebView) web.findViewById(R.id.main_webpage)).getLastLoadedUrl());
    }

    @Test
    public void firmwareUpdateDownloadsAndStartsTheDfuService() throws Exception {
        // The stick reports FW2.3, so after connecting, the upgrade dialog offers 1.0.0 as the new
        // version.
        connect(87);
        Dialog upgrade = AppFlow.await("the upgrade dialog", () -> shown(DeviceUpgradeDialog.class));
        assertEquals("FW2.3 (current)", AppFlow.text(upgrade, R.id.tv_version));
        assertEquals("1.0.0 (new)", AppFlow.text(upgrade, R.id.tv_bond));
        AppFlow.click(upgrade.findViewById(R.id.btn_confirm));
        // Confirming the upgrade opens DfuActivity, which queues the firmware download.
        DfuActivity dfu = AppFlow.next(main, DfuActivity.class);

        // Robolectric's DownloadManager holds the request; the test plays the finished download. The
        // first one fails: the screen says so, starts no update, and the user tries again.
        DownloadManager downloads = (DownloadManager) dfu.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = lastDownload(downloads);
        // The first download is marked failed and its completion broadcast is sent by hand.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        dfu.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppFlow.idle(200);
        assertEquals("Error : Download Failed", AppFlow.text(dfu.getWindow().getDecorView(), R.id.tv_message));
        // A failed download must leave an error message and start no DFU service.
        assertNull(shadowOf(dfu).getNextStartedService());
        ArrayList<View> retry = new ArrayList<>();
        // The retry button is found by its label text and clicked, which queues a second download.
        dfu.getWindow().getDecorView().findViewsWithText(retry, dfu.getString(R.string.dfu_action_upload), View.FIND_VIEWS_WITH_TEXT);
        AppFlow.click(retry.get(0));

        id = lastDownload(downloads);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        // The download must come from the server's firmware path for the offered version.
        assertEquals(flow.server.baseUrl() + "firmware/ATEEZ-V2-1.0.0.zip", request.getUri().toString());
        File zip = new File(request.getDestination().getPath());
        // The test writes the package at the download's destination before reporting success.
        firmwareZip(zip);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        dfu.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        AppFlow.idle(200);
        assertEquals("Download Completed", AppFlow.text(dfu.getWindow().getDecorView(), R.id.tv_message));

        // On success the screen starts DfuService with the registered address and the downloaded
        // file's path.
        Intent start = shadowOf(dfu).getNextStartedService();
        assertEquals(DfuService.class.getName(), start.getComponent().getClassName());
        assertEquals(REGISTERED, start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(zip.getPath(), start.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));

        // The Nordic DFU service runs on its own thread, as far as this host lets it: it keys the ZIP's
        // entries by their path from the filesystem root, which on a JVM includes the working
        // directory, so it finds no image and stops with a file error before connecting. The screen
        // reports what the service reports.
        DfuService service = Robolectric.setupService(DfuService.class);
        // onHandleIntent is called through reflection on its own thread, so the test thread stays
        // free to run the main looper while it awaits the result. The daemon flag keeps a stuck
        // worker from holding the JVM open.
        Method handle = DfuBaseService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        Thread worker = new Thread(() -> {
            try { handle.invoke(service, start); } catch (ReflectiveOperationException e) { throw new AssertionError(e); }
        });
        worker.setDaemon(true);
        worker.start();
        // The screen must turn the service's error into an error message and a failed status.
        AppFlow.await("the DFU error", () -> AppFlow.text(dfu.getWindow().getDecorView(), R.id.tv_message).startsWith("Error : "));
        assertEquals("Update failed", AppFlow.text(dfu.getWindow().getDecorView(), R.id.tv_status));

        // Recreated, the screen leaves no download receiver behind: only the new one's is left.
        dfu.recreate();
        AppFlow.idle(200);
        // After recreate, exactly one ACTION_DOWNLOAD_COMPLETE receiver is registered.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size());
    }

    @Test
    public void firmwareUpdateIsRefusedUnder30Percent() throws Exception {
        // At 25% battery, confirming must show the refusal toast and start no activity.
        connect(25);
        Dialog upgrade = AppFlow.await("the upgrade dialog", () -> shown(DeviceUpgradeDialog.class));
        AppFlow.click(upgrade.findViewById(R.id.btn_confirm));
        assertEquals("25%\nFirmware update needs at least 30% battery.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void controlScreenSendsPaletteAndCustomColours() throws Exception {
        connect(87);
        AppFlow.click(main, R.id.action_my);
        RecyclerView menu = main.findViewById(R.id.menu_recycerview);
        // Scrolled first so that the view holder for position 9 exists before it is read.
        menu.scrollToPosition(9);
        AppFlow.idle(200);
        View row = menu.findViewHolderForAdapterPosition(9).itemView;
        assertEquals("BeatLight Control", AppFlow.text(row, R.id.xmlAdapterTextIconTextView01));
        AppFlow.click(row);

        AppFlow.await("the control screen", () -> main.findViewById(R.id.gridview_color_palette));
        assertEquals("BeatLight Control", main.getTitle().toString());
        GridView palette = main.findViewById(R.id.gridview_color_palette);
        // A tap on the first palette cell must send its colour, 0x3366CC, as command 1 and show
        // its hex code.
        palette.performItemClick(palette.getChildAt(0), 0, 0);
        AppFlow.idle(300);
        assertColour(stick, 0x33, 0x66, 0xCC);
        assertEquals("#3366CC", AppFlow.text(main.getWindow().getDecorView(), R.id.textview_control_color));
        // A cell the grid hands back for another position shows that position's colour.
        View reused = palette.getAdapter().getView(1, palette.getChildAt(0), palette);
        assertEquals("#FFFFFF", AppFlow.text(reused, R.id.colorpalette_gridviewitems_preview_textView));

        AppFlow.click(main.findViewById(R.id.button_custom_color));
        Dialog picker = ShadowDialog.getLatestDialog();
        EditText hex = picker.findViewById(R.id.hex_edit_text);
        hex.requestFocus();
        // The hex field is focused before the text is set, then OK sends that colour.
        hex.setText("FF8800");
        ((AlertDialog) picker).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppFlow.idle(300);
        assertColour(stick, 0xFF, 0x88, 0x00);
        assertEquals("#FF8800", AppFlow.text(main.getWindow().getDecorView(), R.id.textview_control_color));

        // The picker again: the alpha the user set stays when another bar moves.
        AppFlow.click(main.findViewById(R.id.button_custom_color));
        picker = ShadowDialog.getLatestDialog();
        ((SeekBar) picker.findViewById(R.id.alpha_seek_bar)).setProgress(128);
        picker.findViewById(R.id.blue_seek_bar).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(128, Color.alpha(((ColorDrawable) picker.findViewById(R.id.color_preview).getBackground()).getColor()));
        // Turned with the control screen open: the fragment manager restores it without a crash.
        main.recreate();
        AppFlow.idle(300);
    }

    // ---- helpers ----

    /** The registered stick's page: main button → connector dialog → connected, info read, page shows the battery. */
    View connect(int battery) throws Exception {
        // Creates the registered stick at that battery level, advertising, then taps its page's
        // main button. Because the stick is registered, the dialog starts in the connecting state.
        stick(battery);
        AppFlow.click(page(ALIAS).findViewById(R.id.container_beatlight_button_lightonoff));
        assertEquals("Connecting…", AppFlow.text(shown(DeviceConnectionDialog.class), R.id.textview_device_name));
        // Awaited until the battery line contains the level; contains rather than equals because a
        // low level reads "Low battery 25%".
        return AppFlow.await("the connected page", () -> {
            View p = page(ALIAS);
            return p != null && AppFlow.text(p, R.id.container_beatlight_textView_lowBattery).contains(battery + "%") ? p : null;
        });
    }

    /** The registered stick, advertising, at that battery level. */
    LightStick stick(int battery) throws Exception {
        // Besides the theme name, registered address and battery level, the remaining values are
        // the stick's device info strings. FW2.3 is the one the upgrade dialog shows as current.
        stick = new LightStick(LightStick.themeDeviceName(), REGISTERED, battery,
                "Prilenex", "BL-2", "SN0001", "HW1.0", "FW2.3", "SW4.5");
        stick.advertise();
        return stick;
    }

    static void assertColour(LightStick stick, int r, int g, int b) {
        // Checks the command byte and the three colour bytes of the last command only; bytes 1 and
        // 2 are not compared. Casting to byte makes 0xFF match the stored -1.
        List<byte[]> sent = stick.written(LightStick.COMMAND);
        byte[] last = sent.get(sent.size() - 1);
        assertArrayEquals(new byte[] {1, (byte) r, (byte) g, (byte) b}, new byte[] {last[0], last[3], last[4], last[5]});
    }

    /** The id of the download the screen asked for last. */
    static long lastDownload(DownloadManager downloads) {
        // Queries every download and keeps the last row's id; -1 when none is queued.
        Cursor queued = downloads.query(new DownloadManager.Query());
        long id = -1;
        while (queued.moveToNext()) id = queued.getLong(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        return id;
    }

    /** A DFU package: the init packet and the application image under their default names. */
    static void firmwareZip(File file) throws IOException {
        // Creates the destination's folders, then writes two entries named as the DFU library
        // expects by default.
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            String[][] entries = {{"application.dat", "init packet"}, {"application.bin", "firmware image"}};
            for (String[] e : entries) {
                zip.putNextEntry(new ZipEntry(e[0]));
                zip.write(e[1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The device page whose alias line reads alias ("" for the add-device page). */
    View page(String alias) {
        // The add-device page is matched by its empty name line. Other pages are matched by the
        // alias shown in their model line, and null comes back when no held page matches.
        ViewPager pager = main.findViewById(R.id.beatlight_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            boolean add = AppFlow.text(p, R.id.container_beatlight_textView_deviceName).isEmpty();
            if (alias.isEmpty() ? add : !add && alias.equals(AppFlow.text(p, R.id.container_beatlight_textView_deviceModel))) return p;
        }
        return null;
    }

    /** The dialog of that type shown last. */
    static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> all = ShadowDialog.getShownDialogs();
        // Searched newest first, so the latest dialog of that type wins.
        for (int i = all.size() - 1; i >= 0; i--) if (type.isInstance(all.get(i))) return type.cast(all.get(i));
        return null;
    }

    String serverDevices() throws Exception {
        // Fetches user-1's device list from the server. The \A delimiter makes the Scanner return
        // the whole response as one token.
        try (InputStream in = new URL(flow.server.baseUrl() + "?req=user_device_list&userId=user-1").openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
