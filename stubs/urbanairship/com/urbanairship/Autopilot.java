// Stand-in for the Urban Airship SDK's Autopilot: the app's start-up hook for the push service.
package com.urbanairship;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app names its subclass in the manifest meta-data "com.urbanairship.autopilot";
 * automaticTakeOff builds it, asks it for the options and tells it when Airship is ready.
 */
public class Autopilot {

    public static final String AUTOPILOT_MANIFEST_KEY = "com.urbanairship.autopilot";

    private static AirshipConfigOptions sOptions;

    public static synchronized void automaticTakeOff(Context context) {
        if (sOptions != null) {
            return;
        }
        Autopilot autopilot = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            String className = metaData == null ? null : metaData.getString(AUTOPILOT_MANIFEST_KEY);
            if (className != null) {
                autopilot = (Autopilot) Class.forName(className).newInstance();
            }
        } catch (Exception e) {
            autopilot = null;
        }
        if (autopilot == null) {
            autopilot = new Autopilot();
        }
        sOptions = autopilot.createAirshipConfigOptions(context.getApplicationContext());
        autopilot.onAirshipReady(UAirship.shared());
    }

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return new AirshipConfigOptions.Builder().build();
    }

    public void onAirshipReady(UAirship airship) {
    }
}
