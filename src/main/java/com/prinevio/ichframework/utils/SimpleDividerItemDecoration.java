package com.prinevio.ichframework.utils;

import android.content.Context;

/**
 * The plain line between list rows; the same line as DividerItemDecoration.
 */
public class SimpleDividerItemDecoration extends DividerItemDecoration {

    public SimpleDividerItemDecoration(Context context) {
        super(context);
    }
}
