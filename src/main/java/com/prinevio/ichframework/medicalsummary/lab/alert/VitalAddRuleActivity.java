/*
 * Hosts the vital rule alert layout, shaped by device type: on a tablet it is a landscape dialog
 * pinned to the top-right corner over a transparent background, and on a phone it is a portrait
 * full screen. Theme and orientation are set before super.onCreate, and window settings are set
 * before setContentView.
 */
package com.prinevio.ichframework.medicalsummary.lab.alert;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.Utils;

public class VitalAddRuleActivity extends BaseFrameworkActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity_lab);
        }else {
            super.setTheme(R.style.AppTheme1);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setContentView(R.layout.vital_rules_alert_activity);
    }
    public void setRightToDialog(){
        if (Utils.isTablet(this)){
            WindowManager.LayoutParams windowParams = getWindow().getAttributes();
            windowParams.gravity = Gravity.RIGHT | Gravity.TOP;
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not-touch-modal lets touches outside the dialog reach the windows behind it, and
            // watch-outside-touch still reports those touches to this activity.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }
}
