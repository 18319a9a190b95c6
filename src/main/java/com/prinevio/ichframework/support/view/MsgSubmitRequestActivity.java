/*
 * Hosts MsgSubmitRequestFragment in the support_msg_thread layout. On tablets it shows as a dialog
 * pinned to the top right; on phones it fills the screen with BaseTheme.
 */
package com.prinevio.ichframework.support.view;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;

public class MsgSubmitRequestActivity extends BaseFrameworkActivity {

    public static String EXTRA_TITLE_KEY="EXTRA_TITLE_KEY";

    /**
     * Chooses the theme by device type and leaves the orientation unspecified either way. It must
     * run before super.onCreate so the theme applies to the window being created.
     */
    public void setAsDialog() {
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            super.setTheme(com.prinevio.ichframework.R.style.DialogActivity);
        }else{
            super.setTheme(com.prinevio.ichframework.R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

    }

    /**
     * On tablets only, pins the window to the top right, clears its background and asks for
     * touches outside it.
     */
    public void setRightToDialog() {
        if (Utils.isTablet(this)) {
            getWindow().getAttributes().gravity = Gravity.TOP | Gravity.RIGHT;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setContentView(R.layout.support_msg_thread);
        // The window resizes for the keyboard, which starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // A new MsgSubmitRequestFragment is created on every onCreate, including after recreation.
        FragmentUtils.replaceFragmentWithoutStack2(this, new MsgSubmitRequestFragment(), R.id.fl_my_profile_container);
    }

}
