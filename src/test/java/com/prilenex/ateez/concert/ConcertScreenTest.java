/*
 * Exercises the concert tab and a concert's ticket screen under Robolectric against the test
 * server: setUp signs in, connects the stick so the app learns its artist, and waits for the
 * concert posters. Tests tap posters and ticket-page buttons, read the dialogs and pager pages
 * that follow, and cross-check the server's state with server(), which sends a raw request to the
 * same base URL the app uses. server() is also used before a tap to change server state behind the
 * app's back. page() finds pages by the text they show, so each lookup depends on the page being
 * an attached child of its pager.
 */
package com.prilenex.ateez.concert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prilenex.ateez.MainActivity;
import com.prilenex.ateez.R;
import com.prilenex.ateez.auth.AuthActivity;
import com.prilenex.ateez.classmodels.ConcertInfo;
import com.prilenex.ateez.classmodels.ConcertTicketListInfo;
import com.prilenex.ateez.viewmodels.ApiViewModel;

import host.AppFlow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

/**
 * Issue 9: the concert list, the concert guide and a concert's tickets (register, link a stick, delete, unavailable),
 * driven from the screens on the server replacement. user-1 holds one checked ticket for C1 (seed: S1, FLOOR A 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ConcertScreenTest {
    /**
     * Titles of the two posters, read back to find each concert's page.
     */
    static final String OPEN = "Concert (placeholder)", CLOSED = "Past concert (placeholder)";

    AppFlow flow;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        flow = new AppFlow();
        // The stick is switched on before sign-in so the connect step below finds it.
        AppFlow.stick("00:11:22:33:44:55");   // user-1's registered stick, switched on
        main = (MainActivity) flow.signIn(AuthActivity.class, MainActivity.class);
        AppFlow.idle(1000);
        // Before the stick has told the app its artist, the tab has no concert page.
        AppFlow.click(main, R.id.action_concert);
        AppFlow.idle(500);
        // Zero pages proves the list waits for the stick's artist rather than loading on its own.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager_concert)).getAdapter().getCount());
        // Connected from the title bar's device image, the stick tells the app its artist; Concert, tapped again,
        // lists that artist's concerts.
        AppFlow.click(main, R.id.iv_master_device_count);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        // Waits on the selected device's own connected flag instead of the title bar image.
        AppFlow.await("the stick connected", () -> main.getDataManagement().getSelectedDevice().getConnected());
        AppFlow.idle(1500);
        AppFlow.click(main, R.id.action_concert);
        AppFlow.await("the concert pages", () -> poster(OPEN));
    }

    @After
    public void tearDown() {
        flow.close();
    }

    @Test
    public void concertListGuidesAClosedConcertAndOpensAnOpenOne() {
        // Two concerts for the stick's artist: the past one and the open one.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager_concert)).getAdapter().getCount());
        View closed = poster(CLOSED);
        assertEquals("2020-01-01", AppFlow.text(closed, R.id.container_concertposter_textView_Date));
        // A closed concert opens the guide dialog with its notice and date instead of the concert
        // screen.
        AppFlow.click(closed);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof ConcertGuideDialog);
        assertEquals("Placeholder notice", AppFlow.text(guide, R.id.concert_event_message));
        assertEquals("2020-01-01", AppFlow.text(guide, R.id.concert_event_detail));
        AppFlow.click(guide.findViewById(R.id.positive_button));
        assertFalse(guide.isShowing());
        // Confirming the guide only closes it; no activity starts.
        assertNull(shadowOf(main).getNextStartedActivity());

        AppFlow.click(poster(OPEN));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConcertActivity.class.getName(), intent.getComponent().getClassName());
        // The open concert goes to ConcertActivity, with the concert passed as a serializable
        // extra whose id is C1.
        assertEquals("C1", ((ConcertInfo) intent.getSerializableExtra("EXTRA_KEY_DATA_CONCERT")).getConcertId());
    }

    @Test
    public void registersATicketByShowTimeAndSeatLevels() throws Exception {
        ConcertActivity concert = openConcert();
        assertEquals(OPEN, ((TextView) concert.findViewById(R.id.concert_title)).getText().toString());
        AppFlow.click(concert, R.id.concert_ticket_register);
        // Each level's choice line builds on the last with a trailing space: "STAND ", then "STAND
        // D ", then "STAND D 5 ".
        pick("Select show time", "Day 2 18:00", "Day 2 18:00");
        pick("[Day 2 18:00]", "STAND", "STAND ");
        pick("[Day 2 18:00]", "D", "STAND D ");
        pick("[Day 2 18:00]", "5", "STAND D 5 ");

        // The server holds the new ticket, not yet checked; its page shows it as unavailable.
        AppFlow.await("the new ticket's page", () -> ticket(concert, "STAND D 5"));
        // Asked directly, the server lists the new seat as its own entry, followed by its mapping
        // data.
        assertTrue(server("concert_ticket_list&userId=user-1&concertId=C1")
                .contains("\"seatTitle\":\"STAND D 5\"},\"ticketMappingDataInfo\""));
        // The unavailable mark shows on the new, unchecked ticket and stays hidden on the seeded,
        // checked one.
        assertEquals(View.VISIBLE, ticket(concert, "STAND D 5").findViewById(R.id.xmlAdapterTicketTextView09).getVisibility());
        assertEquals(View.GONE, ticket(concert, "FLOOR A 1").findViewById(R.id.xmlAdapterTicketTextView09).getVisibility());
    }

    @Test
    public void linksTheConnectedStickToATicket() throws Exception {
        ConcertActivity concert = openConcert();
        // This ticket button opens the dialog that lists sticks to link.
        AppFlow.click(ticket(concert, "FLOOR A 1").findViewById(R.id.xmlAdapterTicketTextView07));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager sticks = find(dialog.getWindow().getDecorView(), ViewPager.class);
        // Two pages: the user's stick and the "new" page.
        assertEquals(2, sticks.getAdapter().getCount());   // the user's stick and the "new" page
        View stick = page(sticks, R.id.xmlAdapterMappingDeviceTextView02, "My light stick");
        // A null colour filter on the stick image is how the dialog shows it connected.
        assertNull(((ImageView) stick.findViewById(R.id.xmlAdapterMappingDeviceImageView01)).getColorFilter());   // shown connected
        AppFlow.click(stick);

        assertFalse(dialog.isShowing());
        // The server now holds the stick's name, address and alias in the ticket's mapping list.
        assertTrue(server("concert_ticket_list&userId=user-1&concertId=C1").contains(
                "\"ticketMappingDeviceList\":[{\"deviceName\":\"ATEEZ-V2\",\"deviceAddress\":\"00:11:22:33:44:55\",\"deviceAlias\":\"My light stick\"}]"));
        // Waits until the ticket page's list shows exactly one linked stick, then returns that
        // list.
        RecyclerView linked = AppFlow.await("the linked stick", () -> {
            RecyclerView r = ticket(concert, "FLOOR A 1").findViewById(R.id.xmlAdapterTicketRecyclerView01);
            return r.getChildCount() == 1 ? r : null;
        });
        assertEquals("My light stick", AppFlow.text(linked.getChildAt(0), R.id.xmlAdapterMappingDeviceTextView02));
    }

    @Test
    public void deletesATicketAndShowsTheEmptyConcert() throws Exception {
        ConcertActivity concert = openConcert();
        assertEquals(View.GONE, concert.findViewById(R.id.concert_ticket_empty).getVisibility());
        // This ticket button deletes the ticket.
        AppFlow.click(ticket(concert, "FLOOR A 1").findViewById(R.id.xmlAdapterTicketTextView08));

        AppFlow.await("no ticket pages", () -> ((ViewPager) concert.findViewById(R.id.viewpager_ticket)).getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, concert.findViewById(R.id.concert_ticket_empty).getVisibility());
        // Both the screen and the server end with no tickets for C1.
        assertTrue(server("concert_ticket_list&userId=user-1&concertId=C1").contains("\"concertTicketList\":[]"));
    }

    @Test
    public void aRefusedRequestLeavesTheTicketPages() throws Exception {
        ConcertActivity concert = openConcert();
        // Deletes S1 on the server first, so the app's own delete below is refused.
        server("ticket_delete&userId=user-1&ticketId=S1");   // deleted meanwhile on another phone
        AppFlow.click(ticket(concert, "FLOOR A 1").findViewById(R.id.xmlAdapterTicketTextView08));
        AppFlow.idle(1000);
        // A refused delete keeps the ticket page and keeps the empty view hidden.
        assertNotNull(ticket(concert, "FLOOR A 1"));
        assertEquals(View.GONE, concert.findViewById(R.id.concert_ticket_empty).getVisibility());
    }

    @Test
    public void anUnavailableTicketShowsTheGuideForItsState() throws Exception {
        // Registered straight on the server before the screen opens, so the ticket arrives
        // pending.
        server("ticket_register_by_seat&userId=user-1&concertId=C1&timeId=C1-T1&L1=FLOOR&L2=B&L3=1");   // pending
        ConcertActivity concert = openConcert();
        // The unavailable mark on a pending ticket opens the guide with that state's message, show
        // time and seat.
        AppFlow.click(AppFlow.await("the pending ticket", () -> ticket(concert, "FLOOR B 1")).findViewById(R.id.xmlAdapterTicketTextView09));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof ConcertGuideDialog);
        assertEquals("This ticket is pending", AppFlow.text(guide, R.id.concert_event_message));
        assertEquals("Day 1 18:00", AppFlow.text(guide, R.id.concert_event_detail));
        assertEquals("FLOOR B 1", AppFlow.text(guide, R.id.concert_event_subtext));
        AppFlow.click(guide.findViewById(R.id.positive_button));
        assertFalse(guide.isShowing());
    }

    @Test
    public void guideShowsEveryType() {
        ConcertActivity concert = openConcert();
        // The ticket list the screen currently shows supplies the concert and first ticket for
        // each guide built below.
        ConcertTicketListInfo shown = (ConcertTicketListInfo) ApiViewModel.concertTicketList.getValue();
        String[] messages = {"Placeholder notice", "This ticket is active", "This ticket is pending",
                "Ticket registration is closed", "This ticket has been cancelled", "This ticket is invalid",
                "This ticket has been used", "This ticket has been deleted"};
        int[] icons = {R.drawable.ic_event_date_01_off, R.drawable.btn_ticket_select_02_off, R.drawable.btn_ticket_select_01_off,
                R.drawable.btn_ticket_select_03_off, R.drawable.btn_ticket_select_04_off, R.drawable.ic_event_ticket_error_off,
                R.drawable.btn_ticket_select_05_off, R.drawable.btn_ticket_select_06_off};
        // Types 0 to 7 index messages and icons; type 0 shows the concert date and an empty
        // subtext, the others the ticket's show time and seat, and only type 7 shows the badge.
        for (int type = 0; type <= 7; type++) {
            ConcertGuideDialog guide = new ConcertGuideDialog(concert, type, shown.getConcertInfo(), shown.getConcertTicketList().get(0));
            boolean[] confirmed = {false};
            // The flag proves confirming calls the listener as well as closing the dialog.
            guide.setListener(() -> confirmed[0] = true);
            guide.show();
            AppFlow.idle(100);
            assertEquals(messages[type], AppFlow.text(guide, R.id.concert_event_message));
            // The icon is checked by the drawable resource it was created from.
            assertEquals(icons[type], shadowOf(((ImageView) guide.findViewById(R.id.concert_event_icon)).getDrawable()).getCreatedFromResId());
            assertEquals(type == 0 ? "2030-01-01" : "Day 1 18:00", AppFlow.text(guide, R.id.concert_event_detail));
            assertEquals(type == 0 ? "" : "FLOOR A 1", AppFlow.text(guide, R.id.concert_event_subtext));
            assertEquals(type == 7, guide.findViewById(R.id.concert_event_badge).getVisibility() == View.VISIBLE);
            AppFlow.click(guide.findViewById(R.id.positive_button));
            assertTrue(confirmed[0] && !guide.isShowing());
        }
    }

    // ---- helpers ----

    View poster(String title) {
        return page(main.findViewById(R.id.viewpager_concert), R.id.container_concertposter_textView_Title, title);
    }

    ConcertActivity openConcert() {
        AppFlow.click(poster(OPEN));
        // Waits for the concert screen to start and returns it.
        ConcertActivity concert = AppFlow.next(main, ConcertActivity.class);
        // Waits until the seeded ticket's page is there, so callers can use it at once.
        AppFlow.await("the tickets", () -> ticket(concert, "FLOOR A 1"));
        return concert;
    }

    /** The ticket page whose seat line reads seat. */
    static View ticket(Activity concert, String seat) {
        return page(concert.findViewById(R.id.viewpager_ticket), R.id.xmlAdapterTicketTextView04, seat);
    }

    /** Turns the wheel of the seat-picker dialog titled title to value, checks the choice line, and confirms. */
    static void pick(String title, String value, String chosen) {
        Dialog dialog = AppFlow.await("the picker " + title, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing seat picker whose title matches counts; earlier pickers in the chain
            // are skipped this way.
            return d instanceof ConcertSeatPickerDialog && d.isShowing() && title.equals(AppFlow.text(d, R.id.seatpicker_title)) ? d : null;
        });
        // Robolectric's picker hands a turn of the wheel to the listener the dialog set.
        NumberPicker picker = dialog.findViewById(R.id.picker_seat);
        // The wheel's value is the position within the displayed values; before is kept to pass
        // the old value to the listener.
        int index = Arrays.asList(picker.getDisplayedValues()).indexOf(value), before = picker.getValue();
        assertTrue("no choice " + value, index >= 0);
        // setValue alone does not call the listener, so it is called by hand next with the old and
        // new values.
        picker.setValue(index);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, before, index);
        // The choice line is read before confirming, to check what the dialog built from this
        // turn.
        assertEquals(chosen, AppFlow.text(dialog, R.id.seatpciker_seat));
        AppFlow.click(dialog.findViewById(R.id.positive_button));
    }

    /** The pager's page whose view textId reads text. */
    static View page(ViewPager pager, int textId, String text) {
        // Only pages that are child views of the pager are searched; a page not attached at the
        // moment is not found.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (text.equals(AppFlow.text(pager.getChildAt(i), textId))) return pager.getChildAt(i);
        }
        // Null when no attached page shows that text.
        return null;
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, root first, children in order: the first match wins.
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    String server(String request) throws Exception {
        // The request goes to the server's base URL as the req parameter; the stream is closed by
        // try-with-resources.
        try (InputStream in = new URL(flow.server.baseUrl() + "?req=" + request).openStream()) {
            // The \A delimiter makes the whole body one token; an empty body makes next() throw
            // NoSuchElementException.
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }
}
