/*
 * Robolectric tests that drive the app's start through the AppFlow harness: launch and theme
 * loading, the Bluetooth permission guide on the splash screen, sign-in, and the main screen's
 * bottom tabs. Each test gets a new AppFlow in setUp, which tearDown closes. Most tests reach the
 * main screen through signIn, then switch screens with tab and read the result with shown. Waits
 * go through AppFlow.idle or AppFlow.await, so queued work and server replies can land before an
 * assertion.
 */
package com.prilenex.ateez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prilenex.ateez.auth.AuthActivity;
import com.prilenex.ateez.beatlight.BeatlightFragment;
import com.prilenex.ateez.beatlight.DeviceConnectionDialog;
import com.prilenex.ateez.beatsync.BeatsyncFragment;
import com.prilenex.ateez.classmodels.DeviceInfo;
import com.prilenex.ateez.concert.ConcertFragment;
import com.prilenex.ateez.my.MyFragment;
import com.prilenex.ateez.viewmodels.ApiViewModel;

import host.AppFlow;
import host.LightStick;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: launcher → theme package → sign-in screen → main screen and its tab bar. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Created before each test and closed after it, so no test reuses another's flow object.
     */
    private AppFlow flow;

    @Before
    public void setUp() throws Exception {
        flow = new AppFlow();
    }

    @After
    public void tearDown() {
        flow.close();
    }

    private Activity signIn() {
        // Signs in from AuthActivity and returns the MainActivity it lands on, which the tests use
        // as the main screen.
        return flow.signIn(AuthActivity.class, MainActivity.class);
    }

    private static Fragment shown(Activity main) {
        // The fragment now in the main content container; the tests use it to tell which tab's
        // screen is showing.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static void tab(Activity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        // Setting the selected item goes through the bottom bar's listener, as a tap would. The
        // 500 ms idle lets the resulting screen change run before the caller checks it.
        AppFlow.idle(500);
    }

    @Test
    public void launchLoadsTheThemeThenShowsTheSignInScreen() throws Exception {
        AppFlow.next(flow.launch(), AuthActivity.class);
        // The launch must move on to AuthActivity, and by then the theme package must hold a
        // device under the stick's theme name.
        String stick = LightStick.themeDeviceName();
        assertEquals(stick, MainApplication.dataManagement.getThemePackage().findDevice(stick).getDeviceName());
    }

    @Test
    public void withoutPermissionsTheGuidesButtonAsksForThemAndOnlyAGrantInSettingsGoesOn() {
        Application app = RuntimeEnvironment.getApplication();
        // With both Bluetooth permissions denied, the splash shows its guide dialog instead of
        // moving on.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppFlow.idle(300);
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.primary_button).performClick();
        // The guide's primary button must have started a permission request that includes
        // BLUETOOTH_SCAN.
        String[] asked = shadowOf(splash.get()).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.BLUETOOTH_SCAN));

        // Denied once, the system still offers its prompt: the guide asks in the app again. Denied for good
        // (location granted), the guide leads to the app's settings.
        for (boolean rationale : new boolean[] {true, false}) {
            // Each pass answers the last request with a denial for every permission in it. It then
            // sets the rationale flag and pauses and resumes the splash so it shows a fresh guide.
            // With rationale true the secondary button is hidden and the primary button asks
            // again; with false it is visible and the primary button opens the app's settings.
            ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
            int[] denied = new int[request.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN, rationale);
            splash.pause().resume();
            AppFlow.idle(300);
            guide = ShadowDialog.getLatestDialog();
            assertEquals(rationale ? View.GONE : View.VISIBLE, guide.findViewById(R.id.secondary_button).getVisibility());
            guide.findViewById(R.id.primary_button).performClick();
        }
        // The second pass ran with rationale false, so the last primary click started the app
        // details settings screen.
        Intent settings = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(splash.get()).clearNextStartedActivities(); // the permission prompts

        // Back without granting: the splash stays. Back after granting: one sign-in screen.
        backFromSettings(splash, settings);
        // Still denied after the return from settings: two seconds pass and no activity is
        // started.
        AppFlow.idle(2000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // Granted this time, the return from settings must lead to AuthActivity. A further two
        // seconds must start nothing more, so only one sign-in screen opens.
        backFromSettings(splash, settings);
        AppFlow.next(splash.get(), AuthActivity.class);
        AppFlow.idle(2000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    /**
     * Plays the return from the settings screen: pause, deliver a cancelled result for the
     * settings intent, then resume, the order Android follows when the user comes back.
     */
    private static void backFromSettings(ActivityController<SplashActivity> splash, Intent settings) {
        splash.pause();
        shadowOf(splash.get()).receiveResult(settings, Activity.RESULT_CANCELED, null);
        splash.resume();
    }

    @Test
    public void signInReachesTheMainScreenWithTheUsersDevices() {
        signIn();
        // After sign-in, the stored label is the signed-in user, the same user id the Beatlight
        // tests query the server for.
        assertEquals("user-1", MainApplication.dataManagement.getLabel());
        DeviceInfo first = MainApplication.dataManagement.getDeviceList().get(0);
        assertEquals("00:11:22:33:44:55", first.getDeviceAddress()); // user-1's stick in the seed
        assertEquals(2, MainApplication.dataManagement.getDeviceList().size()); // the user's stick + "NEW"
    }

    @Test
    public void eachTabShowsItsScreenAndTheListsComeFromTheServer() {
        // Visits every tab in turn. BeatSync and Concert are awaited because their lists come from
        // the server, and each list's live data must hold a value once its screen is up.
        Activity main = signIn();
        tab(main, R.id.action_beatlight);
        assertTrue(shown(main) instanceof BeatlightFragment);
        tab(main, R.id.action_beatsync);
        assertTrue(AppFlow.await("the BeatSync list", () -> shown(main) instanceof BeatsyncFragment));
        assertTrue(ApiViewModel.syncPlayList.getValue() != null);
        tab(main, R.id.action_concert);
        assertTrue(AppFlow.await("the concert list", () -> shown(main) instanceof ConcertFragment));
        assertTrue(ApiViewModel.concertList.getValue() != null);
        tab(main, R.id.action_my);
        assertTrue(shown(main) instanceof MyFragment);
        tab(main, R.id.action_store);
        // The store tab shows no fragment; it starts WebActivity.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void aUserWithNoStickIsToldSoOnTheBeatSyncAndConcertTabs() {
        // Signs in under an account with no sticks, by the property the sign-in reads.
        System.setProperty("signin.account.id", "user-without-sticks");
        Activity main = signIn();
        // Cleared before each tab switch, so the assertion sees only the toast that switch raised.
        ShadowToast.reset();
        tab(main, R.id.action_beatsync);
        assertEquals(main.getString(R.string.toast_no_device_message), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tab(main, R.id.action_concert);
        assertEquals(main.getString(R.string.toast_no_device_message), ShadowToast.getTextOfLatestToast());
        // Both refused switches leave the Beatlight screen showing.
        assertTrue(shown(main) instanceof BeatlightFragment);
    }

    @Test
    public void deleteAndEditOnTheAddDevicePageOpenNoDialog() {
        Activity main = signIn();
        tab(main, R.id.action_beatlight);
        ViewPager pager = main.findViewById(R.id.beatlight_view_pager);
        // The add-device page is the one whose device name line is empty. The loop only looks
        // among the pages the pager holds as children now.
        View add = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (AppFlow.text(pager.getChildAt(i), R.id.container_beatlight_textView_deviceName).isEmpty()) add = pager.getChildAt(i);
        }
        assertNotNull(add);
        // Delete and edit on the add-device page must open no DeviceConnectionDialog; every dialog
        // shown so far is checked.
        AppFlow.click(add.findViewById(R.id.container_beatlight_imageView_deleteIcon));
        AppFlow.click(add.findViewById(R.id.container_beatlight_imageView_modifyNameIcon));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog instanceof DeviceConnectionDialog);
    }

    @Test
    public void aFailedSignInStaysOnTheSignInScreen() {
        // With the account property cleared, the Google button's sign-in must fail with the
        // failure toast and start no activity.
        System.clearProperty("signin.account.id");
        Activity auth = AppFlow.next(flow.launch(), AuthActivity.class);
        AppFlow.click(auth, R.id.auth_button_google);
        AppFlow.idle(1000);
        assertEquals(auth.getString(R.string.auth_sign_in_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(auth).getNextStartedActivity());
    }
}
