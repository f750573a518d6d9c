/*
 * Outlines text by drawing each laid-out line with a white stroke paint before letting TextView
 * draw its normal text on top. The stroke paint copies the view's current text paint on every
 * draw, so size, typeface and letter spacing match the fill exactly.
 */
package com.ralbetec.jalnoren.autolayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view whose text has an outline: each line is first drawn as a white stroke, then the
 * text view draws its text over it.
 */
public class AutoStrokeTextView extends TextView {
    private static final float STROKE_WIDTH_DP = 2f;
    private final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public AutoStrokeTextView(Context context) {
        super(context);
    }

    public AutoStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoStrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        CharSequence text = getText();
        if (layout != null && text != null && text.length() > 0) {
            // Copying here rather than once in a constructor picks up any text size or typeface
            // changes made since the last draw.
            strokePaint.set(getPaint());
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeJoin(Paint.Join.ROUND);
            // The stroke width is converted from dp to pixels; for example, at a density of 3 it
            // is 6 px.
            strokePaint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
            strokePaint.setColor(Color.WHITE);
            canvas.save();
            // Layout coordinates start at the text area, so the canvas is shifted by padding and
            // scroll the same way TextView shifts it for its own text.
            canvas.translate(getTotalPaddingLeft() - getScrollX(), getTotalPaddingTop() - getScrollY());
            // Using the layout's line ranges, left edge and baseline keeps the outline on the same
            // wrapping and alignment as the real text.
            for (int line = 0; line < layout.getLineCount(); line++) {
                canvas.drawText(text, layout.getLineStart(line), layout.getLineEnd(line),
                        layout.getLineLeft(line), layout.getLineBaseline(line), strokePaint);
            }
            canvas.restore();
        }
        // The fill is drawn last, so it covers the inner half of the stroke and only the outer
        // edge shows.
        super.onDraw(canvas);
    }
}
