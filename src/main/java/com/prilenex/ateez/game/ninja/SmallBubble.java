/*
 * Spawns a bubble at a point with a random speed, direction, size and image, then moves it on each
 * update. It fades after a delay and is marked finished once it is invisible or off screen.
 */
package com.prilenex.ateez.game.ninja;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.prilenex.ateez.R;

import java.util.Random;

public class SmallBubble {
    public float x, y;
    public Bitmap bitmap;
    public int radius, alpha;
    private int width, height, speed;
    private float fadeTimer;
    public boolean finished;
    private PointF velocity;

    public SmallBubble(Context context, int width, int height, float x, float y){
        this.velocity = new PointF();
        this.alpha = 255;
        this.width = width;
        this.height = height;
        this.x = x;
        this.y = y;
        Random random = new Random();
        speed = random.nextInt(201) + 300;
        // Speed is 300 to 500 and the fade starts after 1.0 to 1.5 seconds.
        fadeTimer = (random.nextInt(6) + 10) / 10.0f;
        double angle = Math.toRadians(random.nextInt(360));
        velocity.x = (float) Math.cos(angle) * speed;
        // Sine is negated because screen y grows downward, so 90 degrees moves up.
        velocity.y = (float) -Math.sin(angle) * speed;
        radius = random.nextInt(11) + 10;
        int id = random.nextInt(6);
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bubble00 + id);
        bitmap = Bitmap.createScaledBitmap(bitmap, radius * 2, radius * 2, true);
    }

    public void update(){
        this.x += velocity.x * Time.deltaTime;
        this.y += velocity.y * Time.deltaTime;

        fadeTimer -= Time.deltaTime;

        if(fadeTimer < 0) {
            // Alpha drops by 5 per update, so fading from 255 takes 51 updates.
            alpha -= 5;
            if(alpha < 0) alpha = 0;
        }

        // The radius margin lets the bubble leave the screen fully before it is dropped.
        if (alpha == 0 || x < -radius || x > width + radius || y < -radius || y > height + radius) {
            finished = true;
        }
    }
}
