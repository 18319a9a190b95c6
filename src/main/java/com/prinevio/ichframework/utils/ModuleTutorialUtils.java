package com.prinevio.ichframework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prinevio.ichframework.webview.IchWebViewActivity;

/**
 * Plays a module's training video: the video's address opens in the in-app web view under the
 * given label.
 */
public class ModuleTutorialUtils {
    private static final String TAG = "ModuleTutorialUtils";

    /**
     * An empty video address opens nothing; a label of 0 leaves the title empty.
     */
    public void startTrainingVideo(Context context, String tutorialVideoID, int labelResourceID) {
        if (context == null || TextUtils.isEmpty(tutorialVideoID)) {
            LogUtils.LOGD(TAG, "startTrainingVideo() no video");
            return;
        }
        Intent intent = new Intent(context, IchWebViewActivity.class);
        intent.putExtra(IchWebViewActivity.INTENT_URL, tutorialVideoID.trim());
        intent.putExtra(IchWebViewActivity.INTENT_TITLE, labelResourceID != 0 ? context.getString(labelResourceID) : "");
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
