/*
 * Picasso passes each loaded bitmap to transform and caches the result under key(). The source is
 * painted through a shader into a new bitmap of the same size.
 */
package com.prinevio.ichframework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * A Picasso transformation that rounds the image's corners with the given radius (in pixels),
 * leaving a transparent margin of the given width around it.
 */
public class RoundedTransformation implements Transformation {
    private final int mRadius;
    private final int mMargin;

    public RoundedTransformation(int radius, int margin) {
        mRadius = radius;
        mMargin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With CLAMP, each source pixel lands at its own position, so the rounded rectangle cuts
        // out the image rather than scaling it. Pixels outside it stay transparent in the new
        // ARGB_8888 bitmap.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Example: a 100×80 source with margin 4 is drawn in the rectangle (4, 4) to (96, 76).
        canvas.drawRoundRect(new RectF(mMargin, mMargin, source.getWidth() - mMargin, source.getHeight() - mMargin),
                mRadius, mRadius, paint);
        // Picasso requires the input to be recycled when a different bitmap is returned.
        if (source != output)
            source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Each radius and margin pair gives its own key, so cached images made with other settings
        // are not reused.
        return "rounded(radius=" + mRadius + ", margin=" + mMargin + ")";
    }
}
