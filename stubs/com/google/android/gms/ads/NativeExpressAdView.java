package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for a native express ad view: like {@link AdView}, it never loads an ad. */
public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
