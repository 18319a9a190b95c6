package com.prinevio.ichframework.utils.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Shows a caller's view in a popup that closes on a touch outside it or on dismiss(). The
 * background is the given drawable, or none when it is null. Each showAtLocation returns this
 * popup, so a caller can keep it to dismiss it later.
 */
public class CustomPopup {
    protected final Context mContext;
    protected final View mContentView;
    protected final PopupWindow mWindow;

    public CustomPopup(Context context, View contentView, Drawable background) {
        mContext = context;
        mContentView = contentView;
        mWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setOutsideTouchable(true);
        mWindow.setBackgroundDrawable(background != null ? background : new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Just below the anchor, its left edges lined up.
     */
    public CustomPopup showAtLocation(View anchor) {
        mWindow.showAsDropDown(anchor);
        return this;
    }

    /**
     * Just below the anchor, lined up with it as the gravity says (e.g. Gravity.START or END).
     */
    public CustomPopup showAtLocation(View anchor, int gravity) {
        mWindow.showAsDropDown(anchor, 0, 0, gravity);
        return this;
    }

    /**
     * In the window of parent, just below where the anchor is on the screen.
     */
    public CustomPopup showAtLocation(View parent, View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        mWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] + anchor.getHeight());
        return this;
    }

    /**
     * At the given screen position, in the window of the activity this popup was made with.
     */
    public CustomPopup showAtLocation(int x, int y) {
        mWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
        return this;
    }

    public void dismiss() {
        if (mWindow.isShowing())
            mWindow.dismiss();
    }
}
