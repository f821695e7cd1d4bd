package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;

/** Replacement for the carousel library's snapping: when scrolling stops, the nearest item slides to the centre. */
public class CenterScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !(recyclerView.getLayoutManager() instanceof CarouselLayoutManager)) return;
        CarouselLayoutManager layoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
        int delta = layoutManager.getOffsetCenterView();
        if (delta != 0) {
            if (layoutManager.canScrollHorizontally()) recyclerView.smoothScrollBy(delta, 0);
            else recyclerView.smoothScrollBy(0, delta);
        }
    }
}
