package com.prinevio.ichframework.planofcare;

import android.content.Context;
import android.view.View;

/**
 * Helpers of the care-plan screens; the question pages use setScreenWidth.
 */
public class PlanOfCareUtility {

    /** Lets a page's view take at least the screen's width (it may sit in a horizontal scroller). */
    public static void setScreenWidth(Context context, View view) {
        if (context != null && view != null) {
            view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
        }
    }

    private PlanOfCareUtility() {
    }
}
