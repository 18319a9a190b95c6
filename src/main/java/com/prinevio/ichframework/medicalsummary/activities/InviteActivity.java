/*
 * Shows InviteFragment. On tablets it is a landscape, dialog-themed window pinned to the top end
 * with a transparent background. On phones it is a portrait screen with the base theme.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.fragment.InviteFragment;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.Utils;

public class InviteActivity extends BaseToolBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The orientation and theme must be chosen before super.onCreate, which is where the theme
        // is applied to the window.
        if (Utils.isTablet(InviteActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        if (Utils.isTablet(InviteActivity.this)) {
            // This runs after super.onCreate, once the window exists, and moves the tablet dialog
            // to the top end corner.
            getWindow().getAttributes().gravity = Gravity.END | Gravity.TOP;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        addInviteFragment();
    }

    private void addInviteFragment() {
        addFragment(new InviteFragment());
    }
}
