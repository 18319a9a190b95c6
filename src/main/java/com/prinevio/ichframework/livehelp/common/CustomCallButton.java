/*
 * An ImageButton that adds only its own type, with the constructors used by code and by XML
 * layouts.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A call button of the live-help screens.
 */
public class CustomCallButton extends android.widget.ImageButton {

    public CustomCallButton(Context context) {
        super(context);
    }

    public CustomCallButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
