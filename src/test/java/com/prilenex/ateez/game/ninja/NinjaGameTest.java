/*
 * Drives Ninja, SmallBubble and Sky directly under Robolectric, setting the static Time.deltaTime
 * before updates so that each update call advances a known amount of time. The tests check the
 * walk animation, a jump and its landing, bubble collision scoring, a sky that scrolls with the
 * ninja's walking direction, and a bubble that flies out and fades. Because Time.deltaTime and
 * GameView.ninja are static, each test sets the values it needs instead of relying on an earlier
 * test. drawnAt records where Sky draws its bitmaps by overriding Canvas.drawBitmap.
 */
package com.prilenex.ateez.game.ninja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NinjaGameTest {
    /**
     * The Robolectric application context is shared by every constructor call in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void ninjaWalksJumpsAndLandsOnTheFloor() {
        Ninja ninja = new Ninja(context, 800, 1000);
        float standing = ninja.posY;
        // A tenth of a second per update, so twenty updates cover two seconds of game time.
        Time.deltaTime = 0.1f;

        // Only the second flag is set: eight updates must give eight different frames, while posY
        // stays at the standing height.
        ninja.handleInput(false, true, false);
        Set<Bitmap> walk = new HashSet<>();
        for (int i = 0; i < 8; i++) {
            ninja.update();
            walk.add(ninja.currentFrame);
        }
        // The Set keeps only distinct Bitmaps, so a size of 8 means no frame was repeated within
        // the eight updates.
        assertEquals(8, walk.size());
        assertEquals(standing, ninja.posY, 0f);

        // The third flag jumps: one update must lift the ninja (a smaller Y is higher on screen)
        // and show a frame that is not in the walk cycle.
        ninja.handleInput(false, false, true);
        ninja.update();
        assertTrue(ninja.posY < standing);
        assertFalse(walk.contains(ninja.currentFrame));
        // Twenty more updates (2 s at 0.1 s each) must bring the ninja back to exactly the
        // standing Y, with zero tolerance.
        for (int i = 0; i < 20; i++) ninja.update();
        assertEquals(standing, ninja.posY, 0f);

        // Landing allows the next jump.
        ninja.handleInput(false, false, true);
        ninja.update();
        assertTrue(ninja.posY < standing);
    }

    @Test
    public void aBubbleTheNinjaTouchesScores() {
        Ninja ninja = new Ninja(context, 800, 1000);
        // A bubble centred on the ninja's centerX and posY counts as a hit, and that hit must
        // leave score at 10.
        SmallBubble touching = new SmallBubble(context, 800, 1000, ninja.centerX, ninja.posY);
        assertTrue(ninja.collides(touching.x, touching.y, touching.radius));
        assertEquals(10, ninja.score);

        // Bubbles 300 px to the side or 300 px above the same point must both miss.
        SmallBubble aside = new SmallBubble(context, 800, 1000, ninja.centerX + 300, ninja.posY);
        SmallBubble above = new SmallBubble(context, 800, 1000, ninja.centerX, ninja.posY - 300);
        assertFalse(ninja.collides(aside.x, aside.y, aside.radius));
        assertFalse(ninja.collides(above.x, above.y, above.radius));
    }

    @Test
    public void theSkyScrollsWithTheNinjasWalk() {
        // Sky is expected to take its scroll direction from the static GameView.ninja, so the
        // ninja is placed there before the sky is built.
        GameView.ninja = new Ninja(context, 200, 100);
        Sky sky = new Sky(context, 200, 100);
        // One second at the sky's 25 px per second.
        Time.deltaTime = 1f;

        GameView.ninja.handleInput(false, true, false);
        sky.update();
        // After one second the offset is -25, so the two copies of the 200 px wide sky are drawn
        // at -25 and -25 + 200 = 175.
        assertEquals("[-25.0, 175.0]", drawnAt(sky));

        // Two updates the other way move the offset by +50, from -25 to 25, so the copies are
        // drawn at 25 - 200 = -175 and at 25.
        GameView.ninja.handleInput(true, false, false);
        sky.update();
        sky.update();
        assertEquals("[-175.0, 25.0]", drawnAt(sky));
    }

    @Test
    public void aBubbleFliesOutAndFadesUntilFinished() {
        Time.deltaTime = 0.1f;
        // The six bubble colours; each bubble loads a random one of bubble00..bubble05.
        List<Integer> colours = Arrays.asList(
                0xffe63232, 0xfff0961e, 0xfff0dc28, 0xff3cbe46, 0xff326ee6, 0xff9646d2);
        for (int i = 0; i < 60; i++) {
            // A 10000 px field with the bubble starting at its centre leaves room for the bubble
            // to fly out without reaching an edge.
            SmallBubble bubble = new SmallBubble(context, 10000, 10000, 5000, 5000);
            // The bitmap is the bubble's diameter wide, so the pixel at (radius, radius) is its
            // centre.
            assertEquals(bubble.radius * 2, bubble.bitmap.getWidth());
            assertTrue(colours.contains(bubble.bitmap.getPixel(bubble.radius, bubble.radius)));
            bubble.update();
            // One 0.1 s update must move the bubble 30 to 50 px, which is 300 to 500 px per
            // second; the bounds allow for float rounding.
            double moved = Math.hypot(bubble.x - 5000, bubble.y - 5000);
            assertTrue(moved > 29.9 && moved < 50.1);

            // The first update has already been counted, and 255 is the starting ceiling for
            // alpha. The cap of 100 ends the loop if finished is never set.
            int updates = 1, alpha = 255;
            while (!bubble.finished && updates < 100) {
                bubble.update();
                // Alpha may stay the same or drop, but must never rise between updates.
                assertTrue(bubble.alpha <= alpha);
                alpha = bubble.alpha;
                updates++;
            }
            assertEquals(0, bubble.alpha);
            // 1 to 1.5 s before fading, then 51 updates to fade out.
            assertTrue(updates >= 60 && updates <= 68);
        }
    }

    /**
     * Only calls to this four-argument drawBitmap overload are recorded, in the order they are
     * drawn; the list's toString gives the string the tests compare.
     */
    private static String drawnAt(Sky sky) {
        List<Float> lefts = new ArrayList<>();
        sky.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                lefts.add(left);
            }
        });
        return lefts.toString();
    }
}
