/*
 * Collects a fill colour resource and a corner radius through chained setters, then build turns
 * them into a rectangular GradientDrawable set as the view's background. The fields persist after
 * build, so one builder can style several views the same way.
 */
package com.ralbetec.jalnoren.autolayout.extensions.shape;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Builds a rectangle shape background for a view.
 */
public class ShapeBuilder {
    private int solidColorRes;
    private float radius;

    public static ShapeBuilder create() {
        return new ShapeBuilder();
    }

    /**
     * @param colorRes colour resource of the fill
     */
    public ShapeBuilder solid(int colorRes) {
        this.solidColorRes = colorRes;
        return this;
    }

    public ShapeBuilder radius(float radius) {
        this.radius = radius;
        return this;
    }

    public void build(View view) {
        // A null view is ignored, so callers may pass a view that has not been found.
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // A resource id of 0 means no colour was set, and the drawable's fill is left unset.
        if (solidColorRes != 0) {
            drawable.setColor(view.getContext().getResources().getColor(solidColorRes));
        }
        // The default radius of 0 gives square corners.
        drawable.setCornerRadius(radius);
        view.setBackground(drawable);
    }
}
