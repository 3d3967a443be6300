/*
 * Simulates and animates the player figure from a two-row sprite sheet. handleInput turns button
 * flags into a direction and jump impulses. update applies gravity while airborne and lands the
 * figure on the floor line, and updateFrame picks a frame about 12 times per second. handleInput
 * sets velocity.x to -1, 0 or 1, but this class never moves centerX, so any horizontal motion
 * happens outside it. All timing comes from Time.deltaTime.
 */
package com.prilenex.ateez.game.ninja;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.prilenex.ateez.R;

public class Ninja {
    private enum STATE {IDLE, JUMP, WALK};
    public int frameWidth, frameHeight, score;
    public float posY, centerX, floorY;
    public PointF velocity;
    public boolean facingLeft;
    public Bitmap currentFrame;
    private final int jumpRow, walkRow;
    private int jumpSpeed, gravity;
    private int jumpCount, frameCount, frameIndex;
    private Bitmap[][] frames;
    private boolean jumping;
    private float frameDuration, frameTimer;
    private STATE state;

    public Ninja(Context context, int width, int height){
        jumpRow = 0;
        walkRow = 1;
        jumpSpeed = 1000;
        gravity = 2000;
        jumpCount = 0;
        frameCount = 8;
        frames = new Bitmap[2][frameCount];
        frameIndex = 0;
        frameDuration = 1.0f / 12f;
        frameTimer = 0f;
        velocity = new PointF(0, 0);
        state = STATE.IDLE;
        score = 0;
        loadFrames(context);
        floorY = height * 0.9f;
        centerX = width / 2;
        // Placing the figure needs the frameHeight set in loadFrames; with a height of 1000 the
        // floor is at 900 and the bottom of the frame sits on it.
        posY = floorY - frameHeight;
    }

    private void updateFrame() {
        frameTimer += Time.deltaTime;
        if (frameTimer <= frameDuration) return;

        if (velocity.x == 0 && !jumping) {
            // Standing still shows column 1 of the walk row.
            currentFrame = frames[walkRow][walkRow];
            return;
        }

        frameTimer = 0f;
        frameIndex = MathF.nextIndex(frameIndex, frameCount);

        if (jumping) {
            // An index that comes back to 0 is pinned to the last column, 7, so a jump holds its
            // final pose instead of looping.
            if (frameIndex == jumpRow) frameIndex = frameCount - 1;
            currentFrame = frames[jumpRow][frameIndex];
            state = STATE.JUMP;
        } else {
            currentFrame = frames[walkRow][frameIndex];
            state = STATE.WALK;
        }
    }

    // load frames & resize ------------------------------------ *
    private void loadFrames(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ninja);
        frameWidth = bitmap.getWidth() / frameCount;
        frameHeight = bitmap.getHeight() / 2;

        for (int row = 0; row < 2; ++row) {
            for (int col = 0; col < frameCount; ++col) {
                frames[row][col] = Bitmap.createBitmap(
                        bitmap,
                        frameWidth * col,
                        frameHeight * row,
                        frameWidth,
                        frameHeight
                );
            }
        }
        // Placement and collision use half the slice size: an 800 by 200 sheet gives 100 by 100
        // slices and sizes of 50, while the bitmaps keep their full size.
        frameWidth /= 2;
        frameHeight /= 2;

        currentFrame = frames[walkRow][walkRow];
    }

    public boolean collides(float x, float y, int radius) {
        boolean collides =
                MathF.overlaps(x, y, radius, centerX, posY      , frameWidth * 0.9f, frameHeight * 0.9f) &&
                MathF.overlaps(x, y, radius, centerX, posY      , frameWidth * 0.2f, frameHeight * 0.8f);
        score += 10;
        return collides;
    }

    public void handleInput(boolean left, boolean right, boolean jump) {
        if (left) { velocity.x = -1; facingLeft = true; }
        // Right is applied after left, so pressing both faces right.
        if (right) { velocity.x = 1; facingLeft = false; }

        if (!left && !right) { velocity.x = 0; state = STATE.IDLE; }

        // At most two jumps are allowed until landing resets jumpCount, so one extra jump works in
        // mid air; each jump resets the upward speed to 1000 rather than adding to it.
        if (jump && jumpCount < 2) {
            velocity.y = -jumpSpeed;
            frameIndex = 0;
            jumpCount++;
            jumping = true;
        }
    }

    public void update() {
        updateFrame();

        if (!jumping) return;

        // Speed changes before position; at 1000 up and 2000 gravity the rise lasts 0.5 s and
        // reaches about 250 pixels.
        velocity.y += gravity * Time.deltaTime;
        posY += velocity.y * Time.deltaTime;

        if (posY > floorY - frameHeight) {
            posY = floorY - frameHeight;
            jumpCount = 0;
            jumping = false;
            frameIndex = 0;
        }
    }
}
