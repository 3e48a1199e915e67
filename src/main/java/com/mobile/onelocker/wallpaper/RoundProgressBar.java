/*
 * Draws a progress ring. init sizes two stroke paints from screen density, setMax and setProgress
 * store a value and request a redraw, and onDraw paints the faint full track, then the white arc
 * over it.
 */
package com.mobile.onelocker.wallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max.
 */
public class RoundProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();

    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Three density-independent pixels: density 2 gives a 6 px stroke.
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        // Alpha 0x66 is 102 of 255, so the track is white at 40%.
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.WHITE);
    }

    public final void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public final void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so insetting by half its width keeps the ring's outer
        // edge inside the view.
        float inset = trackPaint.getStrokeWidth() / 2;
        // The ring uses the largest centred square: a 200 by 120 view gets a 120 square starting
        // 40 px from the left.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        ringBounds.set(left, top, left + size - inset * 2, top + size - inset * 2);
        canvas.drawOval(ringBounds, trackPaint);
        if (max > 0) {
            // Progress above max is clamped, and -90 starts at the top: progress 25 of 100 sweeps
            // 90 degrees. The max check keeps a zero max from dividing by zero.
            canvas.drawArc(ringBounds, -90, 360f * Math.min(progress, max) / max, false, progressPaint);
        }
    }
}
