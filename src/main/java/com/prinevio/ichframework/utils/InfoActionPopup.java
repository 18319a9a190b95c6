/*
 * Inflates the popup layout, fills in the text and the video link, wraps the content in a
 * CustomPopup and shows it at the anchor view. Clicking the link closes the popup, then starts the
 * video.
 */
package com.prinevio.ichframework.utils;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.popup.CustomPopup;

/**
 * A module's info, shown in a popup under its info icon: the info text (which may hold simple
 * HTML) and, when the module has a training video, a link that plays it.
 */
public class InfoActionPopup {
    private final Activity mActivity;
    private final String mInfo;
    private final String mVideoUrl;

    public InfoActionPopup(Activity activity, String info, String videoUrl) {
        mActivity = activity;
        mInfo = info;
        mVideoUrl = videoUrl;
    }

    public void show(View anchor) {
        View content = LayoutInflater.from(mActivity).inflate(R.layout.shared_info_action_popup, null);
        TextView infoText = content.findViewById(R.id.shared_info_text);
        TextView videoLink = content.findViewById(R.id.shared_info_video);
        // A null or empty info text becomes a blank line, so Html.fromHtml is never given null.
        infoText.setText(TextUtils.isEmpty(mInfo) ? "" : Html.fromHtml(mInfo));

        // The popup is built before the click listener so the lambda can capture it (hence final)
        // and dismiss it.
        final CustomPopup popup = new CustomPopup(mActivity, content,
                ContextCompat.getDrawable(mActivity, R.drawable.shared_popup_background));
        if (TextUtils.isEmpty(mVideoUrl)) {
            // GONE rather than INVISIBLE, so the hidden link takes no space in the popup.
            videoLink.setVisibility(View.GONE);
        } else {
            videoLink.setVisibility(View.VISIBLE);
            videoLink.setOnClickListener(v -> {
                // The popup is closed first, so it does not remain on screen once the video screen
                // starts.
                popup.dismiss();
                new ModuleTutorialUtils().startTrainingVideo(mActivity, mVideoUrl, R.string.shared_training_video);
            });
        }
        popup.showAtLocation(anchor);
    }
}
