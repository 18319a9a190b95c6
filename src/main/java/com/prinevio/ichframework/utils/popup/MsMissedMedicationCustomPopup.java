package com.prinevio.ichframework.utils.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;

/**
 * The medical summary's missed-dose reasons, shown like a tooltip on the tapped view: centred on
 * it, above it when there is more room above than below, else under it, and kept on the screen.
 */
public class MsMissedMedicationCustomPopup extends CustomPopup {

    public MsMissedMedicationCustomPopup(Context context, View contentView, Drawable background) {
        super(context, contentView, background);
    }

    public MsMissedMedicationCustomPopup showAtLocationToolTip(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
                location[1] + anchor.getHeight());

        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mContentView.getMeasuredWidth();
        int height = mContentView.getMeasuredHeight();
        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;

        int x = anchorRect.centerX() - width / 2;
        x = Math.max(0, Math.min(x, screenWidth - width));
        boolean above = anchorRect.top > screenHeight - anchorRect.bottom;
        int y = above ? Math.max(0, anchorRect.top - height) : anchorRect.bottom;

        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        return this;
    }
}
