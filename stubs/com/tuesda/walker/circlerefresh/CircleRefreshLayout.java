package com.tuesda.walker.circlerefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Replacement for the CircleRefreshLayout library (not served), in the form this app uses: a
 * pull-to-refresh layout around one content child. Dragging the content down (from the top) by
 * more than 100 dp and letting go starts a refresh: a spinner turns and the listener's
 * refreshing() is called until finishRefreshing(). A drag may begin with a move instead of a
 * down. The listener also hears initComplete() once the layout is first laid out.
 */
public class CircleRefreshLayout extends FrameLayout {

    public interface OnCircleRefreshListener {
        void completeRefresh();

        void refreshing();

        void initComplete();
    }

    private final ProgressBar spinner;
    private final float threshold;
    private OnCircleRefreshListener listener;
    private boolean laidOut;
    private boolean refreshing;
    private float startY = Float.NaN;
    private float pulled;

    public CircleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnCircleRefreshListener listener) {
        this.listener = listener;
        if (laidOut && listener != null) listener.initComplete();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void finishRefreshing() {
        if (!refreshing) return;
        refreshing = false;
        spinner.setVisibility(GONE);
        if (listener != null) listener.completeRefresh();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut) {
            laidOut = true;
            if (listener != null) listener.initComplete();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View content = getContent();
        if (!isEnabled() || refreshing || content == null || content.canScrollVertically(-1)) {
            startY = Float.NaN;
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                pulled = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Float.isNaN(startY)) startY = event.getY();
                pulled = Math.max(0, event.getY() - startY);
                content.setTranslationY(Math.min(pulled / 2, threshold));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                content.setTranslationY(0);
                boolean start = !Float.isNaN(startY) && pulled >= threshold;
                startY = Float.NaN;
                pulled = 0;
                if (start) {
                    refreshing = true;
                    spinner.setVisibility(VISIBLE);
                    spinner.bringToFront();
                    if (listener != null) listener.refreshing();
                }
                break;
            default:
                break;
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) return getChildAt(i);
        }
        return null;
    }
}
