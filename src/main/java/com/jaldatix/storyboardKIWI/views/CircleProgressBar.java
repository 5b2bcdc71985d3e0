/*
 * Draws the progress as a dark arc over a light grey ring. setProgress stores the value and calls
 * invalidate, so onDraw redraws the ring from the value.
 */
package com.jaldatix.storyboardKIWI.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress (0 to 100) drawn as an arc over a grey ring.
 */
public class CircleProgressBar extends View {

    private int progress = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the smaller side; the oval is inset by half a stroke so the
        // whole line stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(oval, paint);
        paint.setColor(Color.DKGRAY);
        // The arc starts at the top (-90 degrees) and runs clockwise: progress 25 sweeps 90
        // degrees, a quarter of the ring.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
