package com.azoft.carousellayoutmanager;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Replacement for the carousel library's item clicks: a click on the centred item goes to the
 * listener, a click on another item scrolls that item to the centre.
 */
public class DefaultChildSelectionListener {

    public interface OnCenterItemClickListener {
        void onCenterItemClicked(@NonNull RecyclerView recyclerView, @NonNull CarouselLayoutManager carouselLayoutManager, @NonNull View v);
    }

    public static DefaultChildSelectionListener initCenterItemListener(final OnCenterItemClickListener listener,
            final RecyclerView recyclerView, final CarouselLayoutManager layoutManager) {
        final View.OnClickListener click = v -> {
            int position = recyclerView.getChildLayoutPosition(v);
            if (position == layoutManager.getCenterItemPosition()) {
                listener.onCenterItemClicked(recyclerView, layoutManager, v);
            } else {
                recyclerView.smoothScrollToPosition(position);
            }
        };
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(click);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
        return new DefaultChildSelectionListener();
    }
}
