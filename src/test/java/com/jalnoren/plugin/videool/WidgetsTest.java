/*
 * Tests three widgets, each built on a plain Robolectric Activity. The seek bar reports a position
 * only when the finger lifts, clamped to its range. The wheel adapter builds text items with the
 * current one in a different colour. The particle system attaches its own field view to the parent
 * and removes it on stop.
 */
package com.jalnoren.plugin.videool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnoren.plugin.parentcenter.widget.wheelview.adapter.AbstractWheelAdapter;
import com.jalnoren.plugin.rest.view.particle.ParticleField;
import com.jalnoren.plugin.rest.view.particle.ParticleSystem;
import com.jalnoren.plugin.videool.widget.VideoSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video seek bar, the wheel adapter and the particle effect. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Test
    public void seekBarReportsTheSeekOnlyOnRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoSeekBar bar = new VideoSeekBar(activity);
        bar.setMaxProgress(2000);
        // The bar is 400 px wide with a maximum of 2000, so a touch at x maps to x*2000/400. x=100
        // gives 500; x=500 lies past the right edge and is held at 2000; x=-40 is held at 0.
        bar.layout(0, 0, 400, 40);
        // A one-element array, because the lambda cannot assign to a local variable but can change
        // an array element.
        final long[] heard = {-1};
        bar.setOnSeekBarChangeListener((progress, fromUser) -> heard[0] = progress);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // ACTION_DOWN alone must leave the listener unheard.
        assertEquals(-1, heard[0]);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 10, 0));
        assertEquals(500, heard[0]);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 500, 10, 0));
        assertEquals(2000, heard[0]);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -40, 10, 0));
        assertEquals(0, heard[0]);
    }

    @Test
    public void wheelAdapterHighlightsTheCurrentItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AbstractWheelAdapter adapter = new AbstractWheelAdapter(activity) {
            @Override
            public int getItemsCount() {
                return 3;
            }

            @Override
            public CharSequence getItemText(int index) {
                return "item" + index;
            }
        };
        FrameLayout parent = new FrameLayout(activity);
        // A null convertView makes the adapter create a new item view.
        TextView first = (TextView) adapter.getItemView(0, null, parent);
        TextView second = (TextView) adapter.getItemView(1, null, parent);
        assertEquals("item0", first.getText().toString());
        // Only the colours are compared: one of the first two items is drawn highlighted and the
        // other is not.
        assertTrue(first.getCurrentTextColor() != second.getCurrentTextColor());
        // Index 3 is past the three items, so no view is made.
        assertNull(adapter.getItemView(3, null, parent));
        FrameLayout noText = new FrameLayout(activity);
        // A convertView that holds no TextView is returned unchanged.
        assertEquals("a view with no text view comes back as it is", noText, adapter.getItemView(2, noText, parent));
        // Only the two text views created for items 0 and 1 are counted; the out-of-range call and
        // the passed-in view add none.
        assertEquals(2, adapter.getItemViews().size());
    }

    @Test
    public void particlesRunInAFieldAndStop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        BitmapDrawable sprite = new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        ParticleSystem system = new ParticleSystem(activity, parent, sprite).setMaxSize(200, 200).setParticleWidthRange(20, 10);
        // Constructing the system already adds a ParticleField as the parent's first child.
        assertTrue(parent.getChildAt(0) instanceof ParticleField);
        system.start2();
        system.stop();
        // Stopping removes the field again, leaving the parent empty.
        assertEquals(0, parent.getChildCount());
    }
}
