// Stand-in for MPAndroidChart (not served by the registries here): a chart entry, its value and the data it carries.
package com.github.mikephil.charting.data;

public class Entry {
    private float mY;
    private Object mData;

    public Entry(float x, float y, Object data) {
        mY = y;
        mData = data;
    }

    public float getY() {
        return mY;
    }

    public Object getData() {
        return mData;
    }
}
