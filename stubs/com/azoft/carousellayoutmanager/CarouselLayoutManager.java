package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the carousel library (not served): lays items of one size out in a row (or a
 * column) with the current item in the middle, scrolls by dragging or smooth scrolls, and tells
 * its listeners which adapter position is centred whenever that changes.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int INVALID_POSITION = -1;

    /** Changes each laid-out child by its distance from the centre, in items. */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    private final int orientation;
    private final List<OnCenterItemSelectionListener> selectionListeners = new ArrayList<>();
    private PostLayoutListener postLayoutListener;
    private int scroll;
    private int itemSize;
    private int centerItem = INVALID_POSITION;

    /**
     * circleLayout is ignored, so the list never loops; the library, given true, lays the items
     * out as an endless circle.
     */
    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        this.orientation = orientation;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        selectionListeners.add(listener);
    }

    public int getCenterItemPosition() {
        return centerItem;
    }

    /** Pixels to scroll so that the centred item sits exactly in the middle. */
    int getOffsetCenterView() {
        return centerItem == INVALID_POSITION ? 0 : centerItem * itemSize - scroll;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        scroll = position * itemSize;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int delta = position * itemSize - scroll;
        if (orientation == HORIZONTAL) recyclerView.smoothScrollBy(delta, 0);
        else recyclerView.smoothScrollBy(0, delta);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, (state.getItemCount() - 1) * itemSize);
        int next = Math.max(0, Math.min(max, scroll + delta));
        int done = next - scroll;
        scroll = next;
        fill(recycler, state);
        return done;
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) {
            select(INVALID_POSITION);
            return;
        }
        if (itemSize == 0) {
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            itemSize = Math.max(1, orientation == HORIZONTAL ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first));
            detachAndScrapView(first, recycler);
        }
        scroll = Math.max(0, Math.min((count - 1) * itemSize, scroll));
        int space = orientation == HORIZONTAL ? getWidth() : getHeight();
        int middle = space / 2 - itemSize / 2;
        for (int position = 0; position < count; position++) {
            int start = middle + position * itemSize - scroll;
            if (start + itemSize < 0 || start > space) continue;
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            if (orientation == HORIZONTAL) {
                layoutDecorated(child, start, 0, start + itemSize, getDecoratedMeasuredHeight(child));
            } else {
                layoutDecorated(child, 0, start, getDecoratedMeasuredWidth(child), start + itemSize);
            }
            if (postLayoutListener != null) {
                postLayoutListener.transformChild(child, (position * itemSize - scroll) / (float) itemSize, orientation);
            }
        }
        for (RecyclerView.ViewHolder unused : new ArrayList<>(recycler.getScrapList())) {
            removeAndRecycleView(unused.itemView, recycler);
        }
        select(Math.round(scroll / (float) itemSize));
    }

    private void select(int position) {
        if (position == centerItem) return;
        centerItem = position;
        for (OnCenterItemSelectionListener listener : new ArrayList<>(selectionListeners)) {
            listener.onCenterItemChanged(position);
        }
    }
}
