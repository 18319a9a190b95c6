package com.selbevan.setting.ui;

import com.prinevio.ichframework.medicalsummary.fragment.MsSettingsFragment;

/**
 * The patient's notification settings: the notification list of MsSettingsFragment for the
 * signed-in patient. A tapped notification goes to the listener set with
 * setOnNotificationClickListener.
 */
public class NotificationMainFragment extends MsSettingsFragment {

    public NotificationMainFragment() {
        currentScreen = PATIENT_SETTINGS;
    }
}
