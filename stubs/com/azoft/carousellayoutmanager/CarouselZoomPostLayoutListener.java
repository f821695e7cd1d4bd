package com.azoft.carousellayoutmanager;

import android.view.View;

/** Replacement for the carousel library's zoom effect: items shrink with their distance from the centre. */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {
    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = Math.max(0.5f, 1f - 0.2f * Math.abs(itemPositionToCenterDiff));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
