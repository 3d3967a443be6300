/*
 * Drives ApiViewModel's request methods against an ApiServer on a free loopback port and checks
 * what lands in the view model's static LiveData fields. Each test points the system property
 * api.base.url at that server, which is how the view model's requests reach it, and tearDown stops
 * the server and clears the property again. awaitStatus is the common step: it notes the current
 * apiStatus object, fires one request, then idles Robolectric's main looper until a different
 * ApiStatus object is posted, and only after that are the payload LiveData read.
 */
package com.prilenex.ateez.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.prilenex.ateez.classmodels.ApiStatus;
import com.prilenex.ateez.classmodels.DeviceInfo;
import com.prilenex.ateez.classmodels.HelpListInfo;
import com.prilenex.ateez.classmodels.NoticeListInfo;
import com.prilenex.ateez.classmodels.PageInfo;
import com.prilenex.ateez.classmodels.ThemePackage;
import com.prilenex.ateez.classmodels.UserAccountStatus;
import com.prilenex.ateez.classmodels.UserDeviceListInfo;

import host.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** ApiViewModel's requests against the server replacement on loopback, read back from its LiveData. */
@RunWith(RobolectricTestRunner.class)
public class ApiViewModelTest {
    /**
     * A new server per test, so state changed by one test (such as the device list) does not carry
     * into the next.
     */
    private ApiServer server;
    /**
     * The LiveData read below are static, so they keep values from earlier tests; the checks
     * therefore compare object identity or clear a field first rather than testing for null.
     */
    private final ApiViewModel viewModel = new ApiViewModel();

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for any free port; baseUrl() then gives the address actually bound.
        server = new ApiServer(0);
        System.setProperty("api.base.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so a later test class in the same JVM does not reach a stopped server.
        System.clearProperty("api.base.url");
    }

    /** Idles the main looper until the request's AsyncTask has posted a new ApiStatus. */
    private ApiStatus awaitStatus(Runnable request) throws InterruptedException {
        // May be null on the first request of the run; the loop below compares references, so a
        // new status counts even if it equals the old one in content.
        Object before = ApiViewModel.apiStatus.getValue();
        request.run();
        // Up to 10 s, sleeping 10 ms between passes so the request's background work gets real
        // time before the looper is idled again.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            ShadowLooper.idleMainLooper();
            // Returns on the first change only; a second status posted later by the same request
            // is not waited for here.
            if (ApiViewModel.apiStatus.getValue() != before) return (ApiStatus) ApiViewModel.apiStatus.getValue();
        }
        throw new AssertionError("no ApiStatus posted");
    }

    private static List<String> addresses(MutableLiveData list) {
        List<String> out = new ArrayList<>();
        // The LiveData is raw, so the value and each device are cast before the addresses are
        // collected in list order.
        for (Object d : ((UserDeviceListInfo) list.getValue()).getUserDeviceList()) out.add(((DeviceInfo) d).getDeviceAddress());
        return out;
    }

    @Test
    public void themePackageReachesItsLiveData() throws Exception {
        ApiStatus status = awaitStatus(viewModel::requestThemePackage);
        assertEquals(0, status.getCode());
        assertEquals("theme_package", status.getMessage());
        ThemePackage theme = (ThemePackage) ApiViewModel.themePackage.getValue();
        // Looks up the first device listed for ATEEZ and maps it back to its artist, so both
        // lookups in the theme package must agree.
        assertEquals("ATEEZ", theme.findArtistByDevice((String) theme.findDevicesByArtist("ATEEZ").get(0)).getArtistName());
    }

    @Test
    public void noticeListComesBackOnePageAtATime() throws Exception {
        awaitStatus(() -> viewModel.requestNoticeList("ATEEZ", new PageInfo("1", "2"), "en"));
        NoticeListInfo page = (NoticeListInfo) ApiViewModel.noticeList.getValue();
        assertEquals("1", page.getPageInfo().getPageIndex());
        assertEquals(1, page.getNoticeList().size());
    }

    @Test
    public void deviceUpdateThenDeleteShowInTheNextDeviceList() throws Exception {
        awaitStatus(() -> viewModel.requestUserDeviceUpdate("user-1", new DeviceInfo("ATEEZ-V2", "AA:BB:CC:DD:EE:FF", "Second", false)));
        // The later list holds only AA:BB:CC:DD:EE:FF, so the update kept its device and the
        // delete removed 00:11:22:33:44:55.
        awaitStatus(() -> viewModel.requestUserDeviceDelete("user-1", new DeviceInfo("ATEEZ-V2", "00:11:22:33:44:55", "", false)));
        // awaitStatus waits on apiStatus, not on this field, so clearing it keeps an earlier list
        // from passing the check.
        ApiViewModel.userDeviceList.setValue(null);
        ApiStatus status = awaitStatus(() -> viewModel.requestUserDeviceList("user-1"));
        assertEquals("user_device_list", status.getMessage());
        assertEquals(Collections.singletonList("AA:BB:CC:DD:EE:FF"), addresses(ApiViewModel.userDeviceList));
    }

    @Test
    public void signOutReportsSignOutStatus() throws Exception {
        awaitStatus(() -> viewModel.requestUserAccountSignOut("user-1"));
        assertEquals("SIGN_OUT", ((UserAccountStatus) ApiViewModel.userAccountStatus.getValue()).getUserAccountStatus());
    }

    @Test
    public void errorsEndInTheirStatusCodes() throws Exception {
        // A failed resResult carries no resContext: the help handler throws before helpList is set.
        Object helpBefore = ApiViewModel.helpList.getValue();
        // A page index of -1 makes the server answer with a failure, which ends in code 3.
        assertEquals(3, awaitStatus(() -> viewModel.requestHelpList("ATEEZ", new PageInfo("-1", "10"), "en")).getCode());
        // assertSame proves the failing request did not replace helpList, not even with an equal
        // value.
        assertSame(helpBefore, ApiViewModel.helpList.getValue());

        // A reply that isn't JSON (a 404 page under a wrong base path).
        System.setProperty("api.base.url", server.baseUrl() + "nothing/");
        assertEquals(4, awaitStatus(viewModel::requestThemePackage).getCode());

        // An unreachable server: code 2 is posted first, then parseResponse marks the same status 4.
        System.setProperty("api.base.url", server.baseUrl());
        server.stop();
        List<Integer> codes = new ArrayList<>();
        Observer<Object> record = s -> codes.add(((ApiStatus) s).getCode());
        // observeForever hands the observer the value apiStatus already holds at once, so the
        // first recorded code is the previous request's.
        ApiViewModel.apiStatus.observeForever(record);
        awaitStatus(viewModel::requestThemePackage);
        // Waits up to 2 s for that replayed code plus the two the failed request posts.
        for (long end = System.currentTimeMillis() + 2000; codes.size() < 3 && System.currentTimeMillis() < end; Thread.sleep(10))
            ShadowLooper.idleMainLooper();
        ApiViewModel.apiStatus.removeObserver(record);
        // subList(1, ...) drops the replayed code, leaving exactly the failure's sequence.
        assertEquals(Arrays.asList(2, 4), codes.subList(1, codes.size()));
    }
}
