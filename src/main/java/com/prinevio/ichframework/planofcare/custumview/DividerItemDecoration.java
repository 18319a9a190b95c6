package com.prinevio.ichframework.planofcare.custumview;

import android.content.Context;

/**
 * A thin line between the rows of a plan-of-care list.
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
