/*
 * Checks the theme lookups and device-list handling of the model classes: ThemePackage is parsed
 * by Gson from an inline JSON literal, and DataManagement is fed device lists and a theme, then
 * read back. Artist and device lists are ordered so that a fallback to the first entry gives a
 * different answer from a name match.
 */
package com.prilenex.ateez.classmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataManagementTest {
    /**
     * Gson parses this with unquoted names and single-quoted strings; OTHER is first in the artist
     * list so an unknown device's fallback cannot be mistaken for ART.
     */
    private static final String THEME = "{themePackList:["
            + "{artistName:'ART',companyName:'CO',deviceName:'STICK-A'},"
            + "{artistName:'ART',companyName:'CO',deviceName:'STICK-B'},"
            + "{artistName:'OTHER',companyName:'CO2',deviceName:'STICK-O'}],"
            + "themeDeviceList:[{deviceName:'STICK-A'},{deviceName:'STICK-B'},{deviceName:'STICK-O'}],"
            + "themeArtistList:[{artistName:'OTHER'},{artistName:'ART'}],"
            + "themeCompanyList:[{companyName:'CO'},{companyName:'CO2'}]}";

    /**
     * Built fresh for each test, since JUnit creates a new instance per test method.
     */
    private final ThemePackage theme = new Gson().fromJson(THEME, ThemePackage.class);

    @Test
    public void themeLookUpsMatchByNameAndFallBackToTheFirstEntry() {
        assertEquals(Arrays.asList("STICK-A", "STICK-B"), theme.findDevicesByArtist("ART"));
        assertEquals("ART", theme.findArtistByDevice("STICK-B").getArtistName());
        assertEquals("CO2", theme.findCompanyByDevice("STICK-O").getCompanyName());
        assertEquals("STICK-B", theme.findDevice("STICK-B").getDeviceName());
        // An unknown device falls back to the first artist, OTHER, and the first device, STICK-A.
        assertEquals("OTHER", theme.findArtistByDevice("UNKNOWN").getArtistName());
        assertEquals("STICK-A", theme.findDevice("UNKNOWN").getDeviceName());
    }

    @Test
    public void deviceListAlwaysEndsWithTheNewPlaceholder() {
        DataManagement data = new DataManagement();
        // Even a null list yields one entry, the "NEW" one.
        data.setDeviceList(null);
        assertEquals(1, data.getDeviceList().size());
        assertEquals("NEW", data.getDeviceList().get(0).getDeviceAlias());

        ArrayList<DeviceInfo> list = new ArrayList<>(Arrays.asList(new DeviceInfo("STICK-A", "AA", "mine", false)));
        // One device in gives two out, "NEW" appended last.
        data.setDeviceList(list);
        assertEquals(2, data.getDeviceList().size());
        assertEquals("NEW", data.getDeviceList().get(1).getDeviceAlias());
        assertEquals(1, list.size()); // the caller's list is copied, not changed
    }

    @Test
    public void selectDeviceKeepsTheArtistsDevicesAndTracksTheConnection() {
        DataManagement data = new DataManagement();
        data.setThemePackage(theme);
        DeviceInfo a = new DeviceInfo("STICK-A", "AA", "a", false);
        DeviceInfo o = new DeviceInfo("STICK-O", "OO", "o", false);
        DeviceInfo b = new DeviceInfo("STICK-B", "BB", "b", false);
        data.setDeviceList(new ArrayList<>(Arrays.asList(a, o, b)));

        // Selecting STICK-B picks its artist ART, and the matched list keeps only ART's devices in
        // list order, STICK-O dropped, with "NEW" still last.
        data.selectDevice(b);
        assertEquals("ART", data.getArtist().getArtistName());
        assertEquals(Arrays.asList("a", "b", "NEW"), aliases(data.getMatchedDevices()));

        // Matched by address "BB": only b is marked connected; null clears it.
        data.updateConnectionState("BB");
        assertTrue(b.getConnected());
        assertFalse(a.getConnected());
        data.updateConnectionState(null);
        assertFalse(b.getConnected());
    }

    /**
     * Aliases in list order, so order checks cover both filtering and the appended entry.
     */
    private static java.util.List<String> aliases(ArrayList<DeviceInfo> devices) {
        java.util.List<String> out = new ArrayList<>();
        for (DeviceInfo d : devices) out.add(d.getDeviceAlias());
        return out;
    }
}
