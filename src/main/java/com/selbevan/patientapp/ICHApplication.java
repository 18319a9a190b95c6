package com.selbevan.patientapp;

import android.content.ContentResolver;
import android.net.Uri;

import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.urbanairship.Autopilot;

/**
 * The patient app's application class (named in the manifest). It points the app at its server
 * (the EXCALIBUR_URL build setting) before the dependency graph is built from that address, and
 * keeps the guided session that the home screen hands to the guided-session screens.
 */
public class ICHApplication extends MainApplication {
    private static final String TAG = "ICHApplication";

    /**
     * The guided session fetched last (a guided.session.model.GuidedSession), or null when none is
     * waiting.
     */
    private Object mGuidedSessionData;

    @Override
    public void onCreate() {
        super.onCreate();
        // The URL settings are read before setupDependency, which builds Retrofit on BASE_URL.
        Constants.BASE_URL = getString(R.string.EXCALIBUR_URL);
        Constants.CIGNA_SSO_URL = getString(R.string.CIGNA_SSO_URL);
        Constants.GAMIFICATION_URL = getString(R.string.GAMIFICATION_URL);
        Constants.ZENDESK_URL = getString(R.string.ZENDESK_URL);
        Constants.STATUS_PAGE_URL = getString(R.string.STATUS_PAGE_URL);
        setupDependency();
        // Push: Airship takes off with the Autopilot the manifest names (AirshipConfig).
        Autopilot.automaticTakeOff(this);
        // A reminder sound chosen earlier applies again after a restart.
        setCustomNotification();
        LogUtils.LOGD(TAG, "server " + Constants.BASE_URL);
    }

    /**
     * Turns push on for the signed-in user and marks Urban Airship as configured, so the home
     * screen does not ask again.
     */
    public void initUrbanAirship() {
        Utility.setUrbanAirshipEnable(this, true);
    }

    /**
     * Typed by the caller (GuidedSession), so the start of the app does not wait on the guided
     * session's models.
     */
    @SuppressWarnings("unchecked")
    public <T> T getGuidedSessionData() {
        return (T) mGuidedSessionData;
    }

    public void setGuidedSessionData(Object guidedSessionData) {
        mGuidedSessionData = guidedSessionData;
    }

    /**
     * Applies the reminder sound stored in the settings to the app's own notifications: the
     * default notification sound when none is chosen ("").
     */
    public void setCustomNotification() {
        String soundName = AppSharedPref.getNotificationSound(this);
        int soundId = returnSoundId(soundName);
        if (soundId == 0) {
            Constants.notificationSound = null;
        } else {
            Constants.notificationSound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + getPackageName() + "/" + soundId);
        }
    }

    /**
     * The raw resource of a reminder sound, by the name the sound settings list; 0 for "Default"
     * or an unknown name.
     */
    public static int returnSoundId(String soundName) {
        if (soundName == null)
            return 0;
        switch (soundName) {
            case "Alarm Clock":
                return R.raw.alarm_clock;
            case "Asian Rattle":
                return R.raw.asian_rattle;
            case "Beep1":
                return R.raw.beep1;
            case "Beep2":
                return R.raw.beep2;
            case "Coin Drop":
                return R.raw.coin_drop;
            case "Havana Shake":
                return R.raw.havana_shake;
            case "Rooster":
                return R.raw.rooster;
            case "Telephone":
                return R.raw.telephone;
            default:
                return 0;
        }
    }
}
