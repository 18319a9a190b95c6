/*
 * Presents four switches, for reminders, email, caregiver and snooze, that mirror flags in
 * AppSharedPref. Inflation takes a themed path below API 21, getControls binds the switches,
 * setPreStatus copies each stored flag into its switch, and setActions then attaches listeners
 * that write each change back. Only the main reminder switch reaches beyond the preferences, also
 * turning user notifications on or off in the Urban Airship push manager.
 */
package com.selbevan.setting.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.LogUtils;
import com.selbevan.patientapp.R;
import com.urbanairship.UAirship;

/**
 * FRAGMENT class for getting reminder settings of application
 */
public class ReminderSettingFragment extends Fragment {
    private static final String TAG = "ReminderSettingFragment";

    SwitchCompat reminderSwitch, emailSwitch, caregiverSwitch, snoozeSwitch;
    View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Below API 21 the layout is inflated through a ProfileTheme wrapper; from API 21 on, it
        // is inflated with the activity context and no parent.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                view = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.ProfileTheme)).inflate(
                        R.layout.setting_reminder_fragment, container, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            view = View.inflate(getActivity(), R.layout.setting_reminder_fragment, null);
        }

        getControls(view);
        return view;
    }

    /**
     * initialize Switch button
     *
     * @param view reference of layout
     */
    private void getControls(View view) {
        reminderSwitch = (SwitchCompat) view.findViewById(R.id.reminderSwitch);
        emailSwitch = (SwitchCompat) view.findViewById(R.id.emailSwitch);
        caregiverSwitch = (SwitchCompat) view.findViewById(R.id.caregiverSwitch);
        snoozeSwitch = (SwitchCompat) view.findViewById(R.id.snoozeSwitch);
        setPreStatus();
    }

    /**
     * retain value of switch button values
     */
    private void setPreStatus() {
        // Stored values are copied into the switches before any listener exists, so loading the
        // screen neither writes preferences nor touches the push manager.
        if (AppSharedPref.isReminderAvailabe(getActivity()))
            reminderSwitch.setChecked(true);
        else
            reminderSwitch.setChecked(false);
        if (AppSharedPref.isEmailReminderAvailabe(getActivity()))
            emailSwitch.setChecked(true);
        else
            emailSwitch.setChecked(false);
        if (AppSharedPref.isCaregiverReminderAvailabe(getActivity()))
            caregiverSwitch.setChecked(true);
        else
            caregiverSwitch.setChecked(false);
        if (AppSharedPref.isSnoozeReminderAvailabe(getActivity()))
            snoozeSwitch.setChecked(true);
        else
            snoozeSwitch.setChecked(false);
        setActions();
    }

    private void setActions() {
        try {
            // The try covers only the registration of the listeners; an exception thrown later
            // inside a callback is not caught here.
            reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppSharedPref.setReminderAvailablity(getActivity(), true);
                        // Keeps the push manager's user-notification setting equal to the stored
                        // reminder flag when the switch is turned on and when it is turned off.
                        UAirship.shared().getPushManager().setUserNotificationsEnabled(true);
                    } else {
                        AppSharedPref.setReminderAvailablity(getActivity(), false);
                        UAirship.shared().getPushManager().setUserNotificationsEnabled(false);

                    }
                }
            });
            // The email, caregiver and snooze switches only store their flag and call nothing
            // else.
            emailSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppSharedPref.setEmailReminderAvailablity(getActivity(), true);
                    } else {
                        AppSharedPref.setEmailReminderAvailablity(getActivity(), false);

                    }
                }
            });
            caregiverSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppSharedPref.setCaregiverReminderAvailablity(getActivity(), true);
                    } else {
                        AppSharedPref.setCaregiverReminderAvailablity(getActivity(), false);
                    }
                }
            });
            snoozeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        AppSharedPref.setSnoozeReminderAvailablity(getActivity(), true);
                    } else {
                        AppSharedPref.setSnoozeReminderAvailablity(getActivity(), false);
                    }
                }
            });
        } catch (Exception e) {
            // If registration throws part way through, the exception is logged and the switches
            // after that point are left without listeners.
            LogUtils.LOGD(TAG, e.toString());
        }
    }
}
