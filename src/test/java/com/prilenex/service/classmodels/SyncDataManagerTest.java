/*
 * Checks how SyncDataManager picks the frame for a play time, over three frames at 0, 1000 and
 * 2500 ms loaded before each test. seek returns the last frame whose sync is at or before the
 * time, or an empty frame before the first one. updateForTime does the same for a new time, but a
 * repeat of the same time starts a clock and later repeats add the time elapsed on Robolectric's
 * system clock, which the tests advance by hand.
 */
package com.prilenex.service.classmodels;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SyncDataManagerTest {
    private final SyncDataManager manager = new SyncDataManager();

    @Before
    public void load() {
        // Gson reads the unquoted keys and single-quoted strings leniently.
        ArrayList<SyncData> frames = new Gson().fromJson(
                "[{sync:0,data:'A'},{sync:1000,data:'B'},{sync:2500,data:'C'}]",
                new TypeToken<ArrayList<SyncData>>() {}.getType());
        manager.load(frames);
    }

    @Test
    public void seekPicksTheLastFrameAtOrBeforeTheTime() {
        // 999 still falls before the frame at 1000, so A; 1000 itself already gives B.
        assertEquals("A", manager.seek(999).getData());
        assertEquals("B", manager.seek(1000).getData());
        assertEquals("C", manager.seek(60000).getData());
    }

    @Test
    public void seekBeforeTheFirstFrameGivesAnEmptyFrame() {
        ArrayList<SyncData> late = new Gson().fromJson("[{sync:500,data:'X'}]",
                new TypeToken<ArrayList<SyncData>>() {}.getType());
        // Loading again replaces the three frames with this one.
        manager.load(late);
        assertEquals("", manager.seek(100).getData());
    }

    @Test
    public void repeatingTheSameTimeAdvancesByTheClock() {
        assertEquals("A", manager.updateForTime(900).getData());
        assertEquals("A", manager.updateForTime(900).getData()); // the clock starts on the first repeat
        ShadowSystemClock.advanceBy(Duration.ofMillis(200));
        // 900 plus the 200 ms elapsed since the clock started is 1100, past the frame at 1000, so
        // B.
        assertEquals("B", manager.updateForTime(900).getData());
        assertEquals("A", manager.updateForTime(0).getData()); // a new time jumps back
    }

    @Test
    public void afterASeekTheClockRunsFromTheSoughtTime() {
        manager.updateForTime(0);
        manager.updateForTime(0); // the clock starts
        ShadowSystemClock.advanceBy(Duration.ofMillis(5000));
        // A clock left running would stand at 5000 ms, on frame C; seek restarts it from 900, so A
        // here and on the immediate repeat.
        assertEquals("A", manager.seek(900).getData());
        assertEquals("A", manager.updateForTime(900).getData());
    }
}
