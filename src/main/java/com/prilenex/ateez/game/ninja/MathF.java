package com.prilenex.ateez.game.ninja;

/**
 * Small math helpers for the game sprites.
 */
public class MathF {
    // Index after i in a ring of count slots.
    public static int nextIndex(int i, int count) {
        return (i + 1) % count;
    }

    // True when a circle of radius at (x, y) touches the box centred at (boxX, boxY) with the
    // given half width and half height.
    public static boolean overlaps(float x, float y, int radius, float boxX, float boxY, float halfWidth, float halfHeight) {
        return Math.abs(x - boxX) < radius + halfWidth && Math.abs(y - boxY) < radius + halfHeight;
    }
}
