/*
 * Puts itself into a LayerDrawable's badge slot and paints a red circle with white, centered, bold
 * text in the top-right corner of that layer's bounds. setCounting reuses a Count already in the
 * slot, so repeated calls only change its text and then invalidate it to trigger a redraw. The
 * count is kept as text and checked only in draw, which skips painting entirely for empty or null
 * text as well as "0".
 */
package com.caldevex.kloseapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.caldevex.kloseapp.R;

/** A number badge drawn into the badge layer (R.id.ic_badge) of a layer-list icon. */
public class Count extends Drawable {
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String count = "";

    private Count(Context context) {
        circle.setColor(Color.RED);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setFakeBoldText(true);
        // 10sp: scaled by scaledDensity so the size follows the user's font-size setting.
        text.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Shows the count on the icon; "0" or nothing hides the badge. */
    public static void setCounting(Context context, LayerDrawable icon, String count) {
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        Count badge = reuse instanceof Count ? (Count) reuse : new Count(context);
        badge.count = count;
        // mutate gives this icon its own state before the layer is swapped, so other icons
        // inflated from the same resource keep their own badge.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
        badge.invalidateSelf();
    }

    public String getCount() {
        return count;
    }

    @Override
    public void draw(Canvas canvas) {
        if (count == null || count.isEmpty() || count.equals("0")) return;
        Rect bounds = getBounds();
        // The radius is a quarter of the shorter side: for 48×48 bounds it is 12, centered at
        // (right − 12, top + 12).
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        float x = bounds.right - radius, y = bounds.top + radius;
        canvas.drawCircle(x, y, radius, circle);
        // ascent is negative, so subtracting half of (descent + ascent) moves the baseline down
        // until the glyphs sit centered on the circle's center.
        canvas.drawText(count, x, y - (text.descent() + text.ascent()) / 2, text);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
