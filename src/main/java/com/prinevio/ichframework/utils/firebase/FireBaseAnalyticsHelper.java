package com.prinevio.ichframework.utils.firebase;

import android.app.Activity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prinevio.ichframework.utils.LogUtils;

/**
 * Reports the screen the user is on to Firebase Analytics. Analytics must never stop a screen:
 * without an activity, or when Firebase is not set up, nothing is reported.
 */
public class FireBaseAnalyticsHelper {
    private static final String TAG = "FireBaseAnalyticsHelper";

    public static void setScreenView(Activity activity, String screenName) {
        if (activity == null)
            return;
        try {
            FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, null);
        } catch (Throwable e) {
            LogUtils.LOGE(TAG, "setScreenView() " + e.getMessage());
        }
    }
}
