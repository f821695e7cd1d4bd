package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for an ad view; the ad service is not rebuilt, so no ad ever loads: loadAd tells the
 * listener, on the main thread, that there was no fill. The view stays empty.
 */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No check that the ad size and unit ID are set, which the library's loadAd requires.
     */
    public void loadAd(AdRequest request) {
        final AdListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL));
        }
    }
}
