package com.prinevio.ichframework.dashboard.coachmsg;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.utils.LogUtils;

/**
 * "Message my coach": shows {@link CoachMessageHelperFragment}, which fetches the care team's
 * conversation and opens it in the inbox.
 */
public class CoachMessageNavigationHelper {

    private static final String TAG = CoachMessageNavigationHelper.class.getSimpleName();

    public static void navigateToMsgModule(Context context) {
        // The loader dialog needs a fragment manager, so only an activity context can show it.
        if (context instanceof FragmentActivity) {
            new CoachMessageHelperFragment().show(((FragmentActivity) context).getSupportFragmentManager(),
                    CoachMessageHelperFragment.class.getSimpleName());
        } else {
            LogUtils.LOGE(TAG, "navigateToMsgModule() needs an activity context");
        }
    }
}
