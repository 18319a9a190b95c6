package com.prinevio.ichframework.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.prinevio.ichframework.R;

/**
 * The device's last known position from the GPS or network provider, read once when built.
 */
public class GPSTracker {

    private final Context mContext;
    private Location mLocation;
    private boolean mCanGetLocation;

    @SuppressLint("MissingPermission")
    public GPSTracker(Context context) {
        mContext = context;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    mCanGetLocation = true;
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null) {
                        mLocation = location;
                        break;
                    }
                }
            } catch (SecurityException e) {
                LogUtils.LOGE("GPSTracker", "no location permission: " + e.getMessage());
            }
        }
    }

    public boolean canGetLocation() {
        return mCanGetLocation;
    }

    public double getLatitude() {
        return mLocation == null ? 0 : mLocation.getLatitude();
    }

    public double getLongitude() {
        return mLocation == null ? 0 : mLocation.getLongitude();
    }

    /**
     * Offers the location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.gps_disabled_msg))
                .setPositiveButton(R.string.settings, (dialog, which) ->
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
