/*
 * Builds a Custom Tabs intent with the app colour as toolbar colour and the page title shown, then
 * launches the trimmed URL with it. A null context or a null or blank URL makes the call do
 * nothing. Any exception during building or launching is logged and not rethrown.
 */
package com.prinevio.ichframework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;

/**
 * Opens a web page in a Custom Tab (the browser shown over the app, in the app's colours).
 */
public class ViewCustomTabHelper {
    private static final String TAG = "ViewCustomTabHelper";

    public static void navigateToCustomTab(Context context, String url) {
        // Guard clause: nothing is launched and nothing is logged for these inputs.
        if (context == null || url == null || url.trim().isEmpty())
            return;
        try {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setToolbarColor(ContextCompat.getColor(context, R.color.app_color))
                    .setShowTitle(true)
                    .build();
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK, or Android refuses the start.
            if (!(context instanceof android.app.Activity))
                customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            customTabsIntent.launchUrl(context, Uri.parse(url.trim()));
        } catch (Exception e) {
            // Only the message is logged, so the caller cannot tell whether the tab opened.
            LogUtils.LOGE(TAG, "navigateToCustomTab() " + e.getMessage());
        }
    }
}
