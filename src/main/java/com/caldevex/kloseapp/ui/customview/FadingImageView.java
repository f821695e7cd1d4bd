/*
 * Draws the image as usual, then masks it with a linear alpha gradient so it fades to transparent
 * along one edge. The setters only store the side or length and invalidate, so the next onDraw
 * uses them. One Paint with its DST_IN mode is made once and gets a new shader each frame.
 */
package com.caldevex.kloseapp.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose image fades out towards one side over a given length (pixels). */
public class FadingImageView extends ImageView {

    public enum FadeSide {
        LEFT_SIDE, TOP_SIDE, RIGHT_SIDE, BOTTOM_SIDE
    }

    private final Paint fade = new Paint();
    private FadeSide fadeSide = FadeSide.LEFT_SIDE;
    private int edgeLength;

    public FadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps the drawn image only as far as the mask is opaque, so the gradient's alpha
        // becomes the image's alpha.
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setEdgeLength(int length) {
        edgeLength = length;
        invalidate();
    }

    public void setFadeDirection(FadeSide side) {
        fadeSide = side;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no fade length or no size there is nothing to mask, so the image is drawn plainly.
        if (edgeLength <= 0 || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // The offscreen layer confines DST_IN to the image's own pixels; without it the mask would
        // also cut into whatever was drawn behind the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight(), l = edgeLength;
        float[] line;
        switch (fadeSide) {
            // Each line runs from the faded edge inward by l: for LEFT_SIDE with l = 100, alpha is
            // 0 at x = 0 and about half at x = 50, and CLAMP keeps it full from x = 100 on.
            case TOP_SIDE: line = new float[]{0, 0, 0, l}; break;
            case RIGHT_SIDE: line = new float[]{w, 0, w - l, 0}; break;
            case BOTTOM_SIDE: line = new float[]{0, h, 0, h - l}; break;
            default: line = new float[]{0, 0, l, 0}; break;
        }
        fade.setShader(new LinearGradient(line[0], line[1], line[2], line[3], Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, fade);
        canvas.restoreToCount(layer);
    }
}
