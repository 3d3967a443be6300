/*
 * Exercises the My tab of a signed-in MainActivity through the AppFlow host. Before each test,
 * setUp signs in through AuthActivity, lets the main screen idle for a second and selects the My
 * tab; tearDown closes the flow. Tests tap menu rows by adapter position (row scrolls each one
 * into view first), follow the activity each tap starts, and check the profile, sign-out against
 * the server and the light stick, the notice and help boards, web pages, the language restart, the
 * licence and store rows, and the menu's scroll listener and min-max input filter. The static
 * helpers connect the stick, turn written packets into hex and read reflected fields.
 */
package com.prilenex.ateez.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.InputFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.prilenex.ateez.MainActivity;
import com.prilenex.ateez.MainApplication;
import com.prilenex.ateez.PreferenceManager;
import com.prilenex.ateez.R;
import com.prilenex.ateez.SplashActivity;
import com.prilenex.ateez.TestActivity;
import com.prilenex.ateez.WebActivity;
import com.prilenex.ateez.auth.AuthActivity;
import com.prilenex.ateez.classmodels.UserAccountStatus;
import com.prilenex.ateez.interfaces.VisiblePositionChangeListener;
import com.prilenex.ateez.utils.InputFilterMinMaxUtil;
import com.prilenex.ateez.viewmodels.ApiViewModel;
import com.prilenex.service.beatlight.manager.BeatlightControlManager;

import host.AppFlow;
import host.LightStick;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 10: the My tab and the account, on the sign-in stand-ins and the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MyScreenTest {
    /**
     * A new flow is created for each test and closed in tearDown; the test where the server never
     * answers stops its server.
     */
    AppFlow flow;
    /**
     * The signed-in main screen. It is reassigned after the second sign-in in the notices test,
     * and menu and row always read it.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        flow = new AppFlow();
        // signIn passes through AuthActivity into MainActivity and returns the latter, hence the
        // cast.
        main = (MainActivity) flow.signIn(AuthActivity.class, MainActivity.class);
        AppFlow.idle(1000);
        AppFlow.click(main, R.id.action_my);
    }

    @After
    public void tearDown() {
        flow.close();
    }

    @Test
    public void profileShowsTheSignedInUserAndTheMenu() {
        assertEquals("Fan One", AppFlow.text(main, R.id.text_name));
        assertEquals("fan.one@example.com", AppFlow.text(main, R.id.text_email));
        assertEquals("google", AppFlow.text(main, R.id.text_status));
        // Waits until the profile ImageView holds a drawable instead of checking it straight away.
        AppFlow.await("the photo", () -> ((ImageView) main.findViewById(R.id.iv_profile)).getDrawable());
        List<String> rows = new ArrayList<>();
        // row(i) scrolls each row into view, so rows below the visible part of the list are read
        // too; each entry is the title and the value joined by "|".
        for (int i = 0; i < menu().getAdapter().getItemCount(); i++) {
            rows.add(AppFlow.text(row(i), R.id.xmlAdapterTextIconTextView01) + "|" + AppFlow.text(row(i), R.id.xmlAdapterTextIconTextView02));
        }
        // Ten rows in this order. The other tests tap them by index: 0 Account, 1 Language, 2
        // Notice, 3 Help, 4 to 6 the legal pages, 7 licences, 8 version.
        assertEquals(Arrays.asList("Account|google", "Language|English", "Notice|", "Help|", "Terms of Service|",
                "Privacy Policy|", "Disclaimer|", "Open Source Licenses|", "Version|1.0", "BeatLight Control|"), rows);
    }

    @Test
    public void signOutSignsOutEverywhereTellsTheStickAndOpensTheSignInScreen() {
        // The stick is connected first, so it is there to receive the sign-out packet.
        LightStick stick = connect();
        // The user has been away from the main screen once (another screen or app on top).
        Instrumentation phone = new Instrumentation();
        // A full pause, stop, restart, start and resume round trip is driven through
        // Instrumentation, so MainActivity has gone through its restart path before sign-out.
        phone.callActivityOnPause(main);
        phone.callActivityOnStop(main);
        phone.callActivityOnRestart(main);
        phone.callActivityOnStart(main);
        phone.callActivityOnResume(main);
        List<String> firebase = new ArrayList<>(), replies = new ArrayList<>();
        // The listeners record the current Firebase user after each auth change, and each account
        // status reply as "userId status".
        FirebaseAuth.getInstance().addAuthStateListener(auth -> firebase.add(String.valueOf(auth.getCurrentUser())));
        MainApplication.apiViewModel.getUserAccountStatus().observeForever(s -> replies.add(
                ((UserAccountStatus) s).getUserId() + " " + ((UserAccountStatus) s).getUserAccountStatus()));
        // Firebase auth listeners and observeForever both report once as soon as they are added.
        // Idling and then clearing both lists leaves only what sign-out itself produces.
        AppFlow.idle(300);
        firebase.clear();
        replies.clear();
        // Row 0 (Account) opens a dialog that shows the signed-in account, and its positive button
        // confirms the sign-out.
        AppFlow.click(row(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Fan One", AppFlow.text(dialog, R.id.auth_nickname));
        assertEquals("fan.one@example.com", AppFlow.text(dialog, R.id.auth_account_identifier));
        assertEquals("google", AppFlow.text(dialog, R.id.auth_loading_tag));
        AppFlow.click(dialog.findViewById(R.id.dialog_shared_button_positive));

        // next expects the next activity started from main to be AuthActivity, with the Google
        // button showing.
        AuthActivity auth = AppFlow.next(main, AuthActivity.class);
        assertEquals(View.VISIBLE, auth.findViewById(R.id.auth_button_google).getVisibility());
        assertTrue(main.isFinishing());
        // One sign-in screen, however many sign-out replies come.
        AppFlow.idle(2000);
        // Two more seconds pass with no further start from main, so later sign-out replies do not
        // open a second sign-in screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The stick got the sign-out packet as written; Firebase signed out; the server signed user-1 out
        // once for each provider callback (Google, Facebook, Kakao, Naver).
        List<String> packets = hex(stick.written(LightStick.PACKET));
        // Only the last packet is compared, because connecting also writes packets to the stick.
        assertEquals("0f000000000000000000424c45474f4f44425945", packets.get(packets.size() - 1));
        // Exactly one auth change, and after it there is no user.
        assertEquals(Arrays.asList("null"), firebase);
        assertEquals(Arrays.asList("user-1 SIGN_OUT", "user-1 SIGN_OUT", "user-1 SIGN_OUT", "user-1 SIGN_OUT"), replies);
    }

    @Test
    public void signOutThatTheServerNeverAnswersStaysOnTheMainScreen() {
        // With the server stopped, the confirmed sign-out gets no reply, so after three seconds
        // main has neither started anything nor finished.
        flow.server.stop();
        AppFlow.click(row(0));
        AppFlow.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_shared_button_positive));
        AppFlow.idle(3000);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void noticesAndHelpListTitleAndDateAndOpenTheirPage() {
        // Row 2 opens a BoardActivity titled Notice with three entries. Each row shows a title and
        // a date, and tapping the second row opens a WebActivity with that notice's title and
        // page.
        AppFlow.click(row(2));
        Activity board = AppFlow.next(main, BoardActivity.class);
        assertEquals("Notice", AppFlow.text(board, R.id.board_title));
        RecyclerView list = board.findViewById(R.id.list_container);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Notice 1 (placeholder)", AppFlow.text(first, R.id.xmlAdapterTextVerticalTextView01));
        assertEquals("2030-01-01", AppFlow.text(first, R.id.xmlAdapterTextVerticalTextView02));
        AppFlow.click(list.findViewHolderForAdapterPosition(1).itemView);
        WebActivity page = AppFlow.next(board, WebActivity.class);
        assertEquals("Notice 2 (placeholder)", AppFlow.text(page, R.id.tv_title));
        assertEquals("https://www.example.com/notice/2", ((WebView) page.findViewById(R.id.main_webpage)).getUrl());

        // Row 3 opens the same board type titled Help; its third row is checked.
        AppFlow.click(row(3));
        board = AppFlow.next(main, BoardActivity.class);
        assertEquals("Help", AppFlow.text(board, R.id.board_title));
        list = board.findViewById(R.id.list_container);
        assertEquals("Help 3 (placeholder)", AppFlow.text(list.findViewHolderForAdapterPosition(2).itemView, R.id.xmlAdapterTextVerticalTextView01));

        // Signed out and in again with Google in the same process: the server holds the user as signed in, and a
        // new main screen shows each notice once.
        AppFlow.click(row(0));
        AppFlow.click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_shared_button_positive));
        AuthActivity auth = AppFlow.next(main, AuthActivity.class);
        // Tapping Google on the new sign-in screen leads to a fresh MainActivity, which replaces
        // main so that row reads its menu from then on.
        AppFlow.click(auth, R.id.auth_button_google);
        main = AppFlow.next(auth, MainActivity.class);
        // The account status held by the shared view model must now be SIGN_IN.
        assertEquals("SIGN_IN", ((UserAccountStatus) MainApplication.apiViewModel.getUserAccountStatus().getValue()).getUserAccountStatus());
        AppFlow.idle(1000);
        AppFlow.click(main, R.id.action_my);
        AppFlow.click(row(2));
        board = AppFlow.next(main, BoardActivity.class);
        // A count of 3, not 6, shows that the second sign-in did not add the notices to the list a
        // second time.
        assertEquals(3, ((RecyclerView) board.findViewById(R.id.list_container)).getAdapter().getItemCount());
    }

    @Test
    public void emptyBoardShowsItsTitleAndNoRows() {
        // The server replacement always has notices for the app's artist: the board gets an empty list as
        // MainActivity would send it.
        Intent intent = new Intent(main, BoardActivity.class)
                .putExtra("EXTRA_KEY_DATA_BOARD_TYPE", main.getString(R.string.board_notice_string))
                .putExtra("EXTRA_KEY_DATA_BOARD_TITLE", "Notice").putExtra("EXTRA_KEY_DATA_NOTICE", new ArrayList<>());
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class, intent).setup().get();
        assertEquals("Notice", AppFlow.text(board, R.id.board_title));
        assertEquals(0, ((RecyclerView) board.findViewById(R.id.list_container)).getAdapter().getItemCount());
        // The close button must finish the board.
        AppFlow.click(board.findViewById(R.id.board_close_button));
        assertTrue(board.isFinishing());
    }

    @Test
    public void termsPrivacyAndDisclaimerRowsOpenTheirPages() {
        // Rows 4 to 6, in order, open these titles and pages. Each page is closed before the next
        // row is tapped.
        String[][] pages = {{"Terms of Service", "https://www.service.example/terms"},
                {"Privacy Policy", "https://www.service.example/privacy"},
                {"Disclaimer", "https://www.service.example/disclaimer"}};
        for (int i = 0; i < pages.length; i++) {
            AppFlow.click(row(4 + i));
            WebActivity page = AppFlow.next(main, WebActivity.class);
            assertEquals(pages[i][0], AppFlow.text(page, R.id.tv_title));
            assertEquals(pages[i][1], ((WebView) page.findViewById(R.id.main_webpage)).getUrl());
            AppFlow.click(page.findViewById(R.id.btn_close));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void storeTabAndArtistImageOpenTheFullWebView() {
        // The stick's info, once read, leaves the artist's and store's pages in the preferences.
        connect();
        // readBeatlightInfo is called after connecting; the test waits until the store preference
        // is no longer empty before using the Store tab.
        MainApplication.beatSyncServiceManager.readBeatlightInfo();
        AppFlow.await("the artist's pages", () -> !PreferenceManager.getString(main, "SHARED_KEY_MASTER_STORE").isEmpty());
        // The Store tab opens a WebActivity at the store page saved in the preferences.
        AppFlow.click(main, R.id.action_store);
        WebActivity store = AppFlow.next(main, WebActivity.class);
        assertEquals("https://www.example.com/store", ((WebView) store.findViewById(R.id.main_webpage)).getUrl());

        // The device image on the main screen opens the artist page.
        AppFlow.click(main, R.id.iv_master_device_image_square);
        WebActivity artist = AppFlow.next(main, WebActivity.class);
        WebView web = artist.findViewById(R.id.main_webpage);
        assertEquals("https://www.example.com/artist", web.getUrl());
        // Robolectric's WebView keeps no history of its own: the pages the user visits are put there.
        shadowOf(web).pushEntryToHistory("https://www.example.com/artist");
        shadowOf(web).pushEntryToHistory("https://www.example.com/artist/news");
        // Back returns to the first pushed history entry, and forward moves to the second.
        AppFlow.click(artist.findViewById(R.id.btn_back));
        assertEquals("https://www.example.com/artist", web.getUrl());
        AppFlow.click(artist.findViewById(R.id.btn_forward));
        assertEquals("https://www.example.com/artist/news", web.getUrl());
        AppFlow.click(artist.findViewById(R.id.btn_share));
        // The share button's started intent carries the send intent in EXTRA_INTENT, as a chooser
        // does; the text is the page currently shown.
        Intent share = shadowOf(artist).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.example.com/artist/news", share.getStringExtra(Intent.EXTRA_TEXT));
        AppFlow.click(artist.findViewById(R.id.btn_close));
        assertTrue(artist.isFinishing());
    }

    @Test
    public void languageChoiceIsSavedAndTheAppRestartsInIt() {
        AppFlow.click(row(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With Japanese picked, the confirm button saves the choice and restarts the app.
        dialog.findViewById(R.id.language_dialog_radio_japanese).performClick();
        // restartApp ends the process after starting the launcher: the test keeps its JVM.
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so only checkExit acts, turning System.exit into an
        // exception that carries the status. The original manager is put back in finally, so later
        // tests run without this one.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            dialog.findViewById(R.id.dialog_confirm_button).performClick();
            // Reached only if confirming never called exit.
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The saved language is "ja", and the restart intent opens SplashActivity with
        // FLAG_ACTIVITY_CLEAR_TASK set.
        assertEquals("ja", PreferenceManager.getString(main, "SHARED_LANGUAGE"));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The device qualifiers are set to English, so a Japanese locale in the splash screen's
        // configuration must come from the saved preference.
        RuntimeEnvironment.setQualifiers("en");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).setup().get();
        assertEquals("ja", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void licencesRowOpensTheLicencesScreenWithItsTitle() {
        // Row 7 opens the licences screen, titled as the row is.
        AppFlow.click(row(7));
        OssLicensesMenuActivity licences = AppFlow.next(main, OssLicensesMenuActivity.class);
        assertEquals("Open Source Licenses", licences.getTitle().toString());
    }

    @Test
    public void versionRowTapOpensTheStoreListing() {
        // Row 8 starts an ACTION_VIEW intent with a market details link for the app's package.
        AppFlow.click(row(8));
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.prilenex.ateez", market.getDataString());
        // A phone with no app for the store link: the tap does nothing. (The check outlives the test: reset.)
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            AppFlow.click(row(8));
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPositionListenerOnTheMenuReportsOnlyRowsScrolledIntoView() {
        RecyclerView list = menu();
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        List<Integer> shown = new ArrayList<>();
        list.addOnScrollListener(new VisiblePositionChangeListener(layout, new VisiblePositionChangeListener.OnChangeListener() {
            @Override public void onItemShownAtTop(int position) { shown.add(position); }
            @Override public void onItemShownAtBottom(int position) { shown.add(position); }
            @Override public void onItemHiddenAtTop(int position) { }
            @Override public void onItemHiddenAtBottom(int position) { }
        }));
        // A one-pixel scroll keeps the same rows in view, so no callback may fire.
        list.scrollBy(0, 1);
        assertEquals(new ArrayList<>(), shown);
        int last = layout.findLastVisibleItemPosition();
        // After a long scroll, the first row reported must be the one just after the previously
        // last visible row; get(0) throws if nothing was reported.
        list.scrollBy(0, 10000);
        assertEquals(Integer.valueOf(last + 1), shown.get(0));
    }

    @Test
    public void aMinMaxFieldChecksTheNumberTheEditLeaves() {
        EditText field = new EditText(main);
        // The filter range is 1 to 210. Inserting "9" in front of "20" would leave 920, which is
        // above 210, so the edit is rejected and the text stays "20". Replacing both digits with
        // "3" leaves 3, which is in range, so it is accepted.
        field.setFilters(new InputFilter[] {new InputFilterMinMaxUtil("1", "210")});
        field.setText("20");
        field.getText().insert(0, "9");
        assertEquals("20", field.getText().toString());
        field.getText().replace(0, 2, "3");
        assertEquals("3", field.getText().toString());
    }

    @Test
    public void losingTheNetworkShowsItsToast() {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a connectivity broadcast is sent, and 100 ms of idle time lets
        // the receiver show its toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppFlow.idle(100);
        assertEquals("Network connection lost.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testActivityOpensAndReceivesTheServersData() throws Exception {
        // TestActivity is built on its own. Beatlight starts selected, and tapping Store leaves it
        // selected.
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Beatlight is selected first; a tap on Store only logs and leaves it so.
        BottomNavigationView navigation = test.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.action_beatlight, navigation.getSelectedItemId());
        AppFlow.click(test, R.id.action_store);
        assertEquals(R.id.action_beatlight, navigation.getSelectedItemId());
        // themePackage is private, so it is read through reflection; its value before the request
        // is kept for comparison.
        Field field = TestActivity.class.getDeclaredField("themePackage");
        field.setAccessible(true);
        Object before = field.get(test);
        new ViewModelProvider(test).get(ApiViewModel.class).requestThemePackage();
        // != compares identity, so any newly assigned object ends the wait, even one with the same
        // contents.
        AppFlow.await("the theme package", () -> get(field, test) != before);
        // The new package's theme version must equal the one held by the app's data management.
        assertEquals(MainApplication.dataManagement.getThemePackage().getThemeVersion(),
                ((com.prilenex.ateez.classmodels.ThemePackage) get(field, test)).getThemeVersion());
    }

    // ---- helpers ----

    /** The registered stick (seed: 00:11:22:33:44:55), advertising and connected. */
    static LightStick connect() {
        try {
            // The IOException from AppFlow.stick is turned into an AssertionError, so tests can
            // call connect without declaring it.
            LightStick stick = AppFlow.stick("00:11:22:33:44:55");
            // Scans for the stick's address and idles 300 ms before connecting. It then waits for
            // isDeviceConnected and allows one more second before returning the stick.
            MainApplication.beatSyncServiceManager.startScanByAddress(stick.address);
            AppFlow.idle(300);
            MainApplication.beatSyncServiceManager.startDeviceConnect();
            AppFlow.await("the stick connected", MainApplication.beatSyncServiceManager::isDeviceConnected);
            AppFlow.idle(1000);
            return stick;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    RecyclerView menu() {
        return main.findViewById(R.id.menu_recycerview);
    }

    View row(int position) {
        // Scrolling and then idling lets the RecyclerView lay the row out; otherwise
        // findViewHolderForAdapterPosition can return null for a row that is off screen.
        menu().scrollToPosition(position);
        AppFlow.idle(100);
        return menu().findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Converts each written value with bytesToHex, keeping the order in which they were written.
     */
    static List<String> hex(List<byte[]> values) {
        List<String> out = new ArrayList<>();
        for (byte[] value : values) out.add(BeatlightControlManager.bytesToHex(value));
        return out;
    }

    /**
     * Turns IllegalAccessException into an AssertionError so the read can be used inside lambdas;
     * the field must already be made accessible, as the theme test does.
     */
    static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }
}
