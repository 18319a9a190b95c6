/*
 * Shows CalendarNewMainFragment full screen with no title bar. On tablets it is a landscape,
 * dialog-themed window pinned to the top end with a transparent background. On phones it is a
 * portrait screen with the base theme and the calendar title.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.CalendarNewMainFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.Utils;

public class CalendarNewActivity extends BaseToolBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The window feature, orientation and theme are all set before super.onCreate, so they are
        // in place before any content view exists. Android rejects requestWindowFeature once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Utils.isTablet(CalendarNewActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setToolbarTitle(getResources().getString(R.string.calender));
        }
        super.onCreate(savedInstanceState);

        if (Utils.isTablet(CalendarNewActivity.this)) {
            // Gravity and background are changed only after super.onCreate has built the window
            // from the dialog theme. The tablet dialog then sits at the top end corner and not in
            // the centre.
            getWindow().getAttributes().gravity = Gravity.END | Gravity.TOP;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        addCalendarFragment();
    }

    private void addCalendarFragment() {
        addFragment(new CalendarNewMainFragment());
    }
}
