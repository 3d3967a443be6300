/*
 * Keeps the seconds elapsed between consecutive update calls, shared by game objects as deltaTime.
 */
package com.prilenex.ateez.game.ninja;

public class Time{
    public static float deltaTime;
    private static long lastNanos = System.nanoTime();

    public static void update(){
        deltaTime = (float) (System.nanoTime() - lastNanos) / 1e9f;
        lastNanos = System.nanoTime();
    }
}
