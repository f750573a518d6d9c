package com.jalnoren.plugin.rest.view.particle;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The overlay view that ParticleSystem adds to its parent: draws each particle where its last update put it.
 */
public class ParticleField extends View {
    private List<Particle> particles = new ArrayList<>();

    public ParticleField(Context context) {
        super(context);
    }

    public void setParticles(List<Particle> particles) {
        this.particles = particles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < particles.size(); i++) {
            particles.get(i).draw(canvas);
        }
    }
}
