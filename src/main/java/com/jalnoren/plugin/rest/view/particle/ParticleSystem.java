/*
 * Runs six Particle sprites on a background thread and draws them in a ParticleField view, which
 * the constructor adds to the given parent. setMaxSize and setParticleWidthRange must be called
 * before start2, because start2 reads them to build the particles and start the thread. The loop
 * updates every particle about every 30 ms and asks for a redraw. stop ends the thread, waits for
 * it and removes the view.
 */
package com.jalnoren.plugin.rest.view.particle;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ParticleSystem implements Runnable {
    private List<Particle> particles = new ArrayList<>();// 存储particle的数组
    private ParticleField drawingView;
    private ViewGroup parentView;
    private Thread thread;
    /**
     * Volatile so the loop on the worker thread sees the false written by stop.
     */
    private volatile boolean running = true;// 控制循环变量
    private BitmapDrawable drawable;
    private int maxWidth;
    private int maxHeight;
    private int maxParticleWidth = 0;
    private int minParticleWidth = 0;

    public ParticleSystem(Context context, ViewGroup viewgroup, BitmapDrawable particle) {
        drawable = particle;
        parentView = viewgroup;
        drawingView = new ParticleField(context);
        parentView.addView(drawingView);
    }

    /**
     * @Title: setMaxSize;
     * @Description: 设置粒子所占控件的最大空间;
     */
    public ParticleSystem setMaxSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return this;
    }

    public void start2() {
        // Widths become scales relative to the bitmap; for example, a 50 px bitmap with range 40
        // to 20 gives scales 0.8 and 0.4.
        float maxScale = maxParticleWidth / (float) drawable.getBitmap().getWidth();
        float minScale = minParticleWidth / (float) drawable.getBitmap().getWidth();
        for (int i = 0; i < 6; i++) {
            Particle particle = new Particle(drawable.getBitmap(), maxWidth, maxHeight, maxScale, minScale);
            particles.add(particle);
        }
        drawingView.setParticles(particles);
        thread = new Thread(this);
        thread.start();
    }

    /**
     * @Title: setParticleWidthRange;
     * @Description: 设置粒子体积的变化范围;
     */
    public ParticleSystem setParticleWidthRange(int max, int min) {
        this.maxParticleWidth = max;
        this.minParticleWidth = min;
        return this;
    }

    @Override
    public void run() {
        try {
            while (running) {
                long time = System.currentTimeMillis();
                for (int i = 0; i < particles.size(); i++) {
                    particles.get(i).update();
                }
                // postInvalidate lets this non-UI thread request a redraw on the UI thread.
                drawingView.postInvalidate();
                time = System.currentTimeMillis() - time;
                // Sleeps off the rest of a 30 ms frame: an update taking 12 ms leaves an 18 ms
                // sleep, and a frame longer than 30 ms starts the next one at once.
                if (time < 30) {
                    try {
                        Thread.sleep(30 - time);
                    } catch (InterruptedException e) {
                        // An interrupt from stop ends the loop even while it is sleeping.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "ParticleSystem{" +
                "mParticles=" + particles +
                ", mDrawingView=" + drawingView +
                ", mParentView=" + parentView +
                ", mThread=" + thread +
                ", isCycle=" + running +
                ", mDrawable=" + drawable +
                ", mMaxWidth=" + maxWidth +
                ", mMaxHeight=" + maxHeight +
                ", mMaxParticleWidth=" + maxParticleWidth +
                ", mMinParticleWidth=" + minParticleWidth +
                '}';
    }

    private void removeDrawingView() {
        parentView.removeView(drawingView);
        drawingView = null;
        parentView.postInvalidate();
        particles.clear();
    }

    /**
     * @Title: stop;
     * @Description: 停止粒子动画;
     */
    public void stop() {
        // Does nothing before start2 or on a second call, since thread is set only by start2 and
        // cleared here.
        if (thread != null) {
            //控制循环变量
            running = false;
            Thread worker = thread;
            thread = null;
            worker.interrupt();
            try {
                // Waits for the worker to exit before removeDrawingView clears the list and nulls
                // the view that the worker reads each frame; if this thread is interrupted while
                // waiting, its interrupt flag is restored.
                worker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            removeDrawingView();
        }
    }
}
