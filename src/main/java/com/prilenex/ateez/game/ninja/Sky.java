/*
 * Scrolls a sky strip sideways, reading the direction from GameView.ninja.velocity.x on each
 * update. The strip is scaled to the view width and 40 percent of its height. Both slots hold the
 * same scaled image, and draw paints it twice side by side so the gap left at width - scrollX is
 * filled.
 */
package com.prilenex.ateez.game.ninja;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.prilenex.ateez.R;

public class Sky{
    private int bitmapCount, speed, width, height;
    private int currentIndex, nextIndex;
    private Bitmap [] bitmaps;
    private float scrollX;
    private int direction;

    public Sky(Context context, int width, int height){
        this.bitmapCount = 2;
        this.speed = 25;
        this.bitmaps = new Bitmap[bitmapCount];
        this.width = width;
        this.height = height;
        loadBitmaps(context);
    }

    private void loadBitmaps(Context context){
        Bitmap base = BitmapFactory.decodeResource(context.getResources(), R.drawable.backgroundsky);
        bitmaps[0] = Bitmap.createScaledBitmap(base, width, (int) (height * 0.4f), true);
        bitmaps[1] = bitmaps[0];
    }

    private void updateScroll() {
        direction = (int) GameView.ninja.velocity.x;

        // Standing still counts as moving right, so the sky keeps drifting; at speed 25 and 0.016
        // s per frame, scrollX grows by 0.4.
        if (direction == 0) direction = 1;

        scrollX += direction * speed * Time.deltaTime;

        switch (direction) {
            case -1:
                // Wrapping by width keeps a small step of scrollX within 0 to width, so the second
                // copy drawn at width - scrollX reaches the right edge.
                if (scrollX < 0) {
                    scrollX += width;
                    --currentIndex;

                    if (currentIndex < 0) {
                        currentIndex = bitmapCount - 1;
                    }
                }

                nextIndex = currentIndex - 1;
                if (nextIndex < 0) nextIndex = bitmapCount - 1;
                break;
            case 1:
                if (scrollX > width) {
                    scrollX -= width;
                    currentIndex = MathF.nextIndex(currentIndex, bitmapCount);
                }

                nextIndex = currentIndex + 1;
                if (nextIndex >= bitmapCount) nextIndex = 0;
                break;
        }
    }

    public void setSpeed(int speed){
        this.speed = speed;
    }

    public void update(){
        updateScroll();
    }

    public void draw(Canvas canvas){
        canvas.drawBitmap(bitmaps[currentIndex], -scrollX, 0, null);
        canvas.drawBitmap(bitmaps[currentIndex], width - scrollX, 0, null);
    }
}
