/*
 * Builds the skip view directly, with no app start, inflates its layout, and checks the background
 * shape and the countdown text.
 */
package com.jalnoren.plugin.adbase.videopatch.render;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.jalnoren.plugin.adbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video-patch skip view sits on a rounded black40 shape and counts down in seconds. */
@RunWith(RobolectricTestRunner.class)
public class BBVideoPatchSkipViewTest {

    @Test
    public void skipViewHasRoundedShapeAndCountsDown() {
        Context context = RuntimeEnvironment.getApplication();
        BBVideoPatchSkipView skip = new BBVideoPatchSkipView();
        View layout = skip.getSkipViewLayout(context);

        // The cast fails if the background is not a GradientDrawable, so the drawable type is
        // checked as well.
        GradientDrawable shape = (GradientDrawable) layout.findViewById(R.id.parentLl).getBackground();
        assertEquals(context.getColor(R.color.black40), shape.getColor().getDefaultColor());
        // The radius must be exactly 36, with zero tolerance.
        assertEquals(36f, shape.getCornerRadius(), 0f);

        // A count of 5 renders as "5s": the seconds followed by "s".
        skip.handleCountdown(5);
        assertEquals("5s", ((android.widget.TextView) layout.findViewById(R.id.countDownTv)).getText().toString());
    }
}
