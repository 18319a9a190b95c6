// Stand-in for the Urban Airship SDK's NotificationArguments: the push, channel, tag and id a notification is built with.
package com.urbanairship.push.notifications;

import com.urbanairship.push.PushMessage;

public class NotificationArguments {

    private final PushMessage mMessage;
    /**
     * The channel id is stored but no getter returns it in this stub, unlike the SDK, whose
     * getNotificationChannelId gives it back.
     */
    private final String mChannelId;
    private final String mTag;
    private final int mId;

    private NotificationArguments(Builder builder) {
        mMessage = builder.mMessage;
        mChannelId = builder.mChannelId;
        mTag = builder.mTag;
        mId = builder.mId;
    }

    public static Builder newBuilder(PushMessage message) {
        return new Builder(message);
    }

    public PushMessage getMessage() {
        return mMessage;
    }

    public String getNotificationTag() {
        return mTag;
    }

    public int getNotificationId() {
        return mId;
    }

    public static class Builder {
        private final PushMessage mMessage;
        private String mChannelId;
        private String mTag;
        private int mId;

        private Builder(PushMessage message) {
            mMessage = message;
        }

        public Builder setNotificationChannelId(String channelId) {
            mChannelId = channelId;
            return this;
        }

        public Builder setNotificationId(String tag, int id) {
            mTag = tag;
            mId = id;
            return this;
        }

        public NotificationArguments build() {
            return new NotificationArguments(this);
        }
    }
}
