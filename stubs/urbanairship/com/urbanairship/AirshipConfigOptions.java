// Stand-in for the Urban Airship SDK's AirshipConfigOptions: the app keys and notification defaults.
package com.urbanairship;

/**
 * The options the app builds for Airship: which key pair is in use and the default channel and
 * icon of its notifications.
 */
public class AirshipConfigOptions {

    public final boolean inProduction;
    public final String appKey;
    public final String appSecret;
    public final String notificationChannel;
    public final int notificationIcon;

    private AirshipConfigOptions(Builder builder) {
        inProduction = builder.mInProduction;
        appKey = inProduction ? builder.mProductionAppKey : builder.mDevelopmentAppKey;
        appSecret = inProduction ? builder.mProductionAppSecret : builder.mDevelopmentAppSecret;
        notificationChannel = builder.mNotificationChannel;
        notificationIcon = builder.mNotificationIcon;
    }

    public static class Builder {
        private boolean mInProduction;
        private String mDevelopmentAppKey;
        private String mDevelopmentAppSecret;
        private String mProductionAppKey;
        private String mProductionAppSecret;
        private String mNotificationChannel;
        private int mNotificationIcon;

        public Builder setInProduction(boolean inProduction) {
            mInProduction = inProduction;
            return this;
        }

        public Builder setDevelopmentAppKey(String key) {
            mDevelopmentAppKey = key;
            return this;
        }

        public Builder setDevelopmentAppSecret(String secret) {
            mDevelopmentAppSecret = secret;
            return this;
        }

        public Builder setProductionAppKey(String key) {
            mProductionAppKey = key;
            return this;
        }

        public Builder setProductionAppSecret(String secret) {
            mProductionAppSecret = secret;
            return this;
        }

        public Builder setNotificationChannel(String channel) {
            mNotificationChannel = channel;
            return this;
        }

        public Builder setNotificationIcon(int icon) {
            mNotificationIcon = icon;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
