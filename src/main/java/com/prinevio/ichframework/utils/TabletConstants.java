package com.prinevio.ichframework.utils;

/**
 * Which product this build of the framework runs as. The patient app for phones and tablets is the
 * mobile ICH app; the other types belong to the tablet-only products.
 */
public class TabletConstants {

    public enum AppType {
        TABLET_CHF_APP, MOBILE_ICH_APP, TABLET_ICH_APP, TABLET_COPD_APP
    }

    public static AppType CURRENT_APP_TYPE = AppType.MOBILE_ICH_APP;
}
