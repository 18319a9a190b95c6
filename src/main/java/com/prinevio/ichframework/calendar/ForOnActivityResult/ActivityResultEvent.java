/*
 * An immutable holder of the three onActivityResult arguments, set once by whoever posts it and
 * only read by subscribers. The data intent may be null, as onActivityResult allows.
 */
package com.prinevio.ichframework.calendar.ForOnActivityResult;

import android.content.Intent;

/**
 * One activity result as posted on ActivityResultBus.
 */
public class ActivityResultEvent {

    private final int mRequestCode;
    private final int mResultCode;
    private final Intent mData;

    public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
        mRequestCode = requestCode;
        mResultCode = resultCode;
        mData = data;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public Intent getData() {
        return mData;
    }
}
