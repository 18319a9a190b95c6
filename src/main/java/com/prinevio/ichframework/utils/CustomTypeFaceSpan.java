/*
 * Applies the stored typeface and colour through one helper for both drawing and measuring, so the
 * text is measured in the same typeface it is drawn in.
 */
package com.prinevio.ichframework.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws a span of text in a given typeface and colour.
 */
public class CustomTypeFaceSpan extends TypefaceSpan {
    private final Typeface mTypeface;
    private final int mColor;

    public CustomTypeFaceSpan(String family, Typeface typeface, int color) {
        super(family);
        mTypeface = typeface;
        mColor = color;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        // A null typeface keeps the paint's current typeface, but the colour is still applied.
        if (mTypeface != null)
            paint.setTypeface(mTypeface);
        paint.setColor(mColor);
    }
}
