// Stand-in for the Urban Airship SDK's PushMessage: one received push and its fields.
package com.urbanairship.push;

import android.os.Bundle;

/**
 * A push as it arrives, as a bundle of its fields: alert, title, style payload, notification
 * channel and tag.
 */
public class PushMessage {

    public static final String EXTRA_ALERT = "alert";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_STYLE = "style";
    public static final String EXTRA_NOTIFICATION_CHANNEL = "notification_channel";
    public static final String EXTRA_NOTIFICATION_TAG = "notification_tag";

    private final Bundle mPushBundle;

    public PushMessage(Bundle pushBundle) {
        mPushBundle = pushBundle == null ? new Bundle() : pushBundle;
    }

    public String getAlert() {
        return mPushBundle.getString(EXTRA_ALERT);
    }

    public String getTitle() {
        return mPushBundle.getString(EXTRA_TITLE);
    }

    public String getStylePayload() {
        return mPushBundle.getString(EXTRA_STYLE);
    }

    public String getNotificationChannel(String defaultChannel) {
        String channel = mPushBundle.getString(EXTRA_NOTIFICATION_CHANNEL);
        return channel == null ? defaultChannel : channel;
    }

    public String getNotificationTag() {
        return mPushBundle.getString(EXTRA_NOTIFICATION_TAG);
    }
}
