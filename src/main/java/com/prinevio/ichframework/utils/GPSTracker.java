package com.prinevio.ichframework.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;

/**
 * The device's last known position, read once when made: from GPS, else from the network
 * provider. canGetLocation() is false when location is off, not permitted or not yet known; the
 * caller can then offer the location settings with showSettingsAlert().
 */
public class GPSTracker {
    private static final String TAG = "GPSTracker";

    private final Context mContext;
    private Location mLocation;
    private boolean mCanGetLocation;

    public GPSTracker(Context context) {
        mContext = context;
        readLocation();
    }

    private void readLocation() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return;
        boolean permitted = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!permitted)
            return;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (manager.isProviderEnabled(provider)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null) {
                        mLocation = location;
                        break;
                    }
                }
            }
        } catch (SecurityException e) {
            LogUtils.LOGE(TAG, "readLocation() " + e.getMessage());
        }
        mCanGetLocation = mLocation != null;
    }

    public boolean canGetLocation() {
        return mCanGetLocation;
    }

    public double getLatitude() {
        return mLocation != null ? mLocation.getLatitude() : 0;
    }

    public double getLongitude() {
        return mLocation != null ? mLocation.getLongitude() : 0;
    }

    /**
     * Asks the user to turn location on, with a button that opens the location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.gps_disabled_msg))
                .setPositiveButton(mContext.getString(R.string.settings), (dialog, which) ->
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(mContext.getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .show();
    }
}
