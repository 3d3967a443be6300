package com.prilenex.ateez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prilenex.ateez.auth.AuthActivity;
import com.prilenex.ateez.beatlight.BeatlightFragment;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: launcher → theme package → sign-in screen → main screen and its tab bar. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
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
        return flow.signIn(AuthActivity.class, MainActivity.class);
    }

    private static Fragment shown(Activity main) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static void tab(Activity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(item);
        AppFlow.idle(500);
    }

    @Test
    public void launchLoadsTheThemeThenShowsTheSignInScreen() throws Exception {
        AppFlow.next(flow.launch(), AuthActivity.class);
        String stick = LightStick.themeDeviceName();
        assertEquals(stick, MainApplication.dataManagement.getThemePackage().findDevice(stick).getDeviceName());
    }

    @Test
    public void withoutPermissionsTheGuidesButtonAsksForThem() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT);
        Activity splash = flow.launch();
        AppFlow.idle(300);
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.primary_button).performClick();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.BLUETOOTH_SCAN));
    }

    @Test
    public void signInReachesTheMainScreenWithTheUsersDevices() {
        signIn();
        assertEquals("user-1", MainApplication.dataManagement.getLabel());
        DeviceInfo first = MainApplication.dataManagement.getDeviceList().get(0);
        assertEquals("00:11:22:33:44:55", first.getDeviceAddress()); // user-1's stick in the seed
        assertEquals(2, MainApplication.dataManagement.getDeviceList().size()); // the user's stick + "NEW"
    }

    @Test
    public void eachTabShowsItsScreenAndTheListsComeFromTheServer() {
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
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    }

    @Test
    public void aUserWithNoStickIsToldSoOnTheBeatSyncAndConcertTabs() {
        System.setProperty("signin.account.id", "user-without-sticks");
        Activity main = signIn();
        ShadowToast.reset();
        tab(main, R.id.action_beatsync);
        assertEquals(main.getString(R.string.toast_no_device_message), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tab(main, R.id.action_concert);
        assertEquals(main.getString(R.string.toast_no_device_message), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof BeatlightFragment);
    }

    @Test
    public void aFailedSignInStaysOnTheSignInScreen() {
        System.clearProperty("signin.account.id");
        Activity auth = AppFlow.next(flow.launch(), AuthActivity.class);
        AppFlow.click(auth, R.id.auth_button_google);
        AppFlow.idle(1000);
        assertEquals(auth.getString(R.string.auth_sign_in_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(auth).getNextStartedActivity());
    }
}
