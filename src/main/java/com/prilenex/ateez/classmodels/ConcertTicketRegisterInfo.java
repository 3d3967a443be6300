/*
 * Holds the state of registering one ticket: concert id, ticket code, the show times to choose
 * from, the chosen time, a seat range and five seat-level labels. The level accessors take a
 * 1-based index from 1 to 5; outside that range the getters return an empty string and setLevel
 * returns -1 without writing. levels can be renamed, while defaultLevels stays at L1 to L5 so the
 * original labels remain readable.
 */
package com.prilenex.ateez.classmodels;

import java.util.ArrayList;
import java.util.Arrays;

public class ConcertTicketRegisterInfo {
    private ArrayList<ConcertTimeInfo> concertTimeList = null;
    private ConcertTimeInfo selectedTime = null;
    private SeatRangeInfo seatRange = null;
    /**
     * A raw list of Strings, which is why the getters cast; the constructor replaces this null
     * with L1 to L5.
     */
    private ArrayList levels = null;
    private ArrayList defaultLevels = new ArrayList(Arrays.asList("L1", "L2", "L3", "L4", "L5"));
    private String concertId = null;
    private String ticketCode = null;

    private int seatLevelIndex = 0;

    public ConcertTicketRegisterInfo(String concertId, String ticketCode, ArrayList<ConcertTimeInfo> concertTimeList) {
        this.concertId = concertId;
        this.ticketCode = ticketCode;
        this.concertTimeList = concertTimeList;
        // Fresh empty objects keep getSeatRange and getSelectedTime non-null until a setter is
        // passed null.
        seatRange = new SeatRangeInfo();
        selectedTime = new ConcertTimeInfo();
        levels = new ArrayList<>(Arrays.asList("L1", "L2", "L3", "L4", "L5"));
    }

    public String getTicketCode() {
        return ticketCode;
    }

    /**
     * The seat level being picked, 0 while the show time is picked.
     */
    public int getSeatLevelIndex() {
        return seatLevelIndex;
    }

    public ConcertTimeInfo getSelectedTime() {
        return selectedTime;
    }

    public ArrayList<ConcertTimeInfo> getConcertTimeList() {
        return concertTimeList;
    }

    public String getDefaultLevel(int index) {
        String level = new String();
        if ((index < 1) || (index > 5)) return level;

        level = (String) defaultLevels.get(index - 1);

        return level;
    }

    public String getLevel(int index) {
        String level = new String();

        if ((index < 1) || (index > 5)) return level;

        level = (String) levels.get(index - 1);

        return level;
    }

    public SeatRangeInfo getSeatRange() {
        return seatRange;
    }

    public String getConcertId() {
        return concertId;
    }

    public void setSeatLevelIndex(int seatLevelIndex) {
        this.seatLevelIndex = seatLevelIndex;
    }

    public void setSelectedTime(ConcertTimeInfo selectedTime) {
        this.selectedTime = selectedTime;
    }

    /**
     * For example, setLevel(2, "VIP") returns 0, after which getLevel(2) gives "VIP" while
     * getDefaultLevel(2) still gives "L2"; setLevel(0, "VIP") returns -1.
     */
    public int setLevel(int index, String level) {
        int result = -1;

        if ((index < 1) || (index > 5)) return result;

        levels.set(index - 1, level);
        result = 0;

        return result;
    }

    public void setSeatRange(SeatRangeInfo seatRange) {
        this.seatRange = seatRange;
    }
}
