/*
 * Keeps the stored latitude and longitude up to date from network location updates, for the
 * SafePass app only. One shared helper holds the application context and, while updates run, the
 * LocationManager. A non-null manager marks updates as running, so a second bindService does
 * nothing until unbindService or removeLocationUpdate clears it. Each update writes both
 * coordinates to AppSharedPref as strings.
 */
package com.prinevio.ichframework.safepass;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.LogUtils;

/**
 * Location updates of the SafePass app: while a screen is bound, each new position is stored as
 * the latitude and longitude that requests send. Other apps bind nothing.
 */
public class LocationHelper {
    private static final String TAG = "LocationHelper";
    /**
     * One minute and 50 metres are passed to requestLocationUpdates as the minimum time and
     * distance between updates.
     */
    private static final long MIN_TIME_MS = 60 * 1000;
    private static final float MIN_DISTANCE_M = 50;

    private static LocationHelper sInstance;

    private final Context mContext;
    private LocationManager mLocationManager;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            AppSharedPref.setLatitude(mContext, String.valueOf(location.getLatitude()));
            AppSharedPref.setLongitude(mContext, String.valueOf(location.getLongitude()));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationHelper(Context context) {
        // The application context is kept rather than the activity, because the shared helper
        // outlives any single screen.
        mContext = context.getApplicationContext();
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationHelper(context);
        }
        return sInstance;
    }

    /**
     * Starts the updates once, for the SafePass app and only when location permission is granted.
     */
    public void bindService(Activity activity) {
        if (mLocationManager != null || !AppSharedPref.isSafepassApp(activity)) {
            return;
        }
        // Without fine location permission, no updates are requested and the manager stays null,
        // so a later bindService tries again.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtils.LOGD(TAG, "bindService() no location permission");
            return;
        }
        try {
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_MS, MIN_DISTANCE_M, mLocationListener);
        } catch (Exception e) {
            // Reset so that a failed request does not count as running and block the next
            // bindService.
            mLocationManager = null;
            LogUtils.LOGE(TAG, "bindService() " + e.getMessage());
        }
    }

    /**
     * The activity argument is not used; unbinding always stops the updates.
     */
    public void unbindService(Activity activity) {
        removeLocationUpdate();
    }

    public void removeLocationUpdate() {
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationManager = null;
        }
    }
}
