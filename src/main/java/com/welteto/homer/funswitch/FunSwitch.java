/*
 * Draws a two-state toggle on a canvas and slides its knob between the two ends. setState is the
 * only way in: it records the state at once, so the track colour changes on the next draw. It also
 * moves the knob position, either directly or over 200 ms through a ValueAnimator whose updates
 * redraw the view. onMeasure asks for 52 by 30 density-independent pixels unless the parent's spec
 * overrides that, and onDraw derives every shape from the measured size.
 */
package com.welteto.homer.funswitch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track, green when open and grey when closed, with a white knob
 * that slides to the open (right) or closed (left) end. Its owner sets the state.
 */
public class FunSwitch extends View {

    private static final int OPEN_COLOR = Color.rgb(0x43, 0xA0, 0x47);
    private static final int CLOSED_COLOR = Color.rgb(0xBD, 0xBD, 0xBD);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean mIsOpen;
    /** Knob position: 0 at the closed end, 1 at the open end. */
    private float knob;

    public FunSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean ismIsOpen() {
        return mIsOpen;
    }

    public void setState(boolean open, boolean animate) {
        mIsOpen = open;
        float target = open ? 1f : 0f;
        if (animate) {
            // Starts from the current knob value, so a call made mid-slide turns back from where
            // the knob is instead of jumping to an end.
            ValueAnimator animator = ValueAnimator.ofFloat(knob, target).setDuration(200);
            animator.addUpdateListener(a -> {
                knob = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            knob = target;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        float radius = height / 2f;
        track.set(0, 0, getWidth(), height);
        paint.setColor(mIsOpen ? OPEN_COLOR : CLOSED_COLOR);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // Keeps the knob's centre one radius inside each end: in a 52 by 30 pixel view, radius 15
        // gives x = 15 at knob 0 and 37 at knob 1.
        float x = radius + knob * (getWidth() - 2 * radius);
        canvas.drawCircle(x, radius, radius * 0.8f, paint);
    }
}
