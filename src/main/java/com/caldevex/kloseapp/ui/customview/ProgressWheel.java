/*
 * Draws a full grey ring and, while spinning, a blue quarter arc that advances a few degrees every
 * frame by asking to be redrawn. spin and stopSpinning only flip the flag and invalidate, so
 * onDraw both paints the wheel and drives the animation.
 */
package com.caldevex.kloseapp.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A wheel that shows waiting: a grey rim with a blue arc that turns while spinning. */
public class ProgressWheel extends View {

    private final Paint rim = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning;
    private float angle;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 4 * getResources().getDisplayMetrics().density;
        rim.setStyle(Paint.Style.STROKE);
        rim.setStrokeWidth(width);
        rim.setColor(Color.LTGRAY);
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeWidth(width);
        bar.setColor(Color.rgb(0x15, 0x65, 0xC0));
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        angle = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = rim.getStrokeWidth();
        // Inset by the whole stroke width so the stroke, centred on the oval, stays inside the
        // view.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, rim);
        if (spinning) {
            // Subtracting 90 starts the arc at the top: at angle 0 it sweeps from 12 to 3 o'clock.
            canvas.drawArc(bounds, angle - 90, 90, false, bar);
            // 6 degrees per frame gives a full turn every 60 frames; the next frame is scheduled
            // only here, so the loop ends once spinning is false.
            angle = (angle + 6) % 360;
            postInvalidateOnAnimation();
        }
    }
}
