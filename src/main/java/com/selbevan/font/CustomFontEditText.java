package com.selbevan.font;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app package's name for the framework's font widget of the same name.
 */
public class CustomFontEditText extends com.prinevio.ichframework.font.CustomFontEditText {

    public CustomFontEditText(Context context) {
        super(context);
    }

    public CustomFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFontEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
