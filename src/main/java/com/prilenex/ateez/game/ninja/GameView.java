package com.prilenex.ateez.game.ninja;

/**
 * Holds the player that the other sprites follow (Sky scrolls with its velocity).
 */
public class GameView {
    public static Ninja ninja;
}
