/*
 * An ImageButton that adds only its own type, with the constructors used by code and by XML
 * layouts.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The message button of the live-help screens.
 */
public class MessageButton extends android.widget.ImageButton {

    public MessageButton(Context context) {
        super(context);
    }

    public MessageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
