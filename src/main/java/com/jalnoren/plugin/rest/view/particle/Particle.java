/*
 * Moves one bitmap sprite in a straight line from a random start point toward a random target
 * inside a maxWidth by maxHeight area, fading it in and out, and then respawns it. reset picks the
 * random scale, points and progress. Each update advances the progress and recomputes the
 * destination rectangle and alpha, which draw then uses.
 */
package com.jalnoren.plugin.rest.view.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

public class Particle {
    protected Bitmap image;
    private Paint paint;
    private int alpha = 0;
    /**
     * Covers the whole bitmap, so draw scales the full image into destRect.
     */
    Rect srcRect;
    Rect destRect;
    int maxWidth;
    int maxHeight;
    int height;
    int width;
    float x;
    float y;
    /**
     * Progress along the path, from 0 at the start point to 1 at the target.
     */
    float speed;
    float toX;
    float toY;
    Random random = new Random();
    float maxScale;
    float minScale;

    public Particle(Bitmap image, int maxWidth, int maxHeight, float maxScale, float minScale) {
        this.image = image;
        paint = new Paint();
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.maxScale = maxScale;
        this.minScale = minScale;
        srcRect = new Rect(0, 0, image.getWidth(), image.getHeight());
        destRect = new Rect(0, 0, 0, 0);
        reset();
    }

    /**
     * @Title: reset;
     * @Description: 重置粒子的位置和大小;
     */
    public void reset() {
        paint.setAlpha(0);
        speed = random.nextFloat();
        float scale = minScale + (maxScale - minScale) * random.nextFloat();
        width = (int) (image.getWidth() * scale);
        height = (int) (image.getHeight() * scale);
        // The bounds maxWidth - width and maxHeight - height must be positive or nextInt throws,
        // so even the largest scaled sprite has to fit inside the area.
        toX = random.nextInt(maxWidth - width);
        toY = random.nextInt(maxHeight - height);
        x = random.nextInt(maxWidth - width);
        y = random.nextInt(maxHeight - height);
        destRect.left = (int) x;
        destRect.top = (int) y;
        destRect.right = (int) (x + width);
        destRect.bottom = (int) (y + height);
    }

    /**
     * @Title: update;
     * @Description: 更新粒子的位置;
     */
    public boolean update() {
        speed += 0.002;
        // Interpolates from the fixed start toward the target; for example, x 100, toX 300 and
        // speed 0.5 give a left edge of 200.
        int l = (int) (x + (toX - x) * speed);
        int t = (int) (y + (toY - y) * speed);
        int r = l + width;
        int b = t + height;
        destRect.set(l, t, r, b);
        // Alpha ramps up to 153 by speed 0.2 (speed 0.1 gives 76), holds at 153, and ramps down
        // from speed 0.8 toward 0 at 1.
        if (speed <= 0.2) {
            paint.setAlpha((int) (speed * 3 * 255));
        } else if (speed >= 0.8) {
            paint.setAlpha((int) ((1 - speed) * 3 * 255));
        } else {
            paint.setAlpha(153);
        }
        // At the target the sprite respawns with new random values and returns true; starting from
        // 0, one pass takes 500 updates.
        if (speed >= 1) {
            speed = 0;
            reset();
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "Particle{" +
                "mImage=" + image +
                ", mPaint=" + paint +
                ", mAlpha=" + alpha +
                ", mSrcRect=" + srcRect +
                ", mDestRect=" + destRect +
                ", mMaxWidth=" + maxWidth +
                ", mMaxHeight=" + maxHeight +
                ", mHeight=" + height +
                ", mWidth=" + width +
                ", x=" + x +
                ", y=" + y +
                ", speed=" + speed +
                ", toX=" + toX +
                ", toY=" + toY +
                ", rand=" + random +
                '}';
    }

    public void draw(Canvas canvas) {
        canvas.drawBitmap(image, srcRect, destRect, paint);
    }
}
