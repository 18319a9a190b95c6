package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SIP address field of the dial pad.
 */
public class AddressText extends android.widget.EditText {

    public AddressText(Context context) {
        super(context);
    }

    public AddressText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
