package com.selbevan.font;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app package's name for the framework's font widget of the same name.
 */
public class CustomFontTextView extends com.prinevio.ichframework.font.CustomFontTextView {

    public CustomFontTextView(Context context) {
        super(context);
    }

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
