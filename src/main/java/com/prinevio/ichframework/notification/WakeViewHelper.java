package com.prinevio.ichframework.notification;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.prinevio.ichframework.utils.LogUtils;

/**
 * The view shown over the screen while a session alarm rings, if one is shown; removed when the
 * alarm stops.
 */
public class WakeViewHelper {
    private static final String TAG = "WakeViewHelper";
    private static View wakeView;

    public static void removeView(Context context) {
        if (wakeView == null || context == null)
            return;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(wakeView);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "removeView() " + e.getMessage());
        }
    }

    public static void clearResources() {
        wakeView = null;
    }
}
