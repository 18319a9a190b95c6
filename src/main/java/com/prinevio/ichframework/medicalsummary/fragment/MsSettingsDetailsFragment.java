/*
 * Edits one notification setting and saves it. onCreateView takes the whole settings answer and
 * the chosen entry from the arguments, then finds the entry with the same key inside that answer.
 * The switch, the days spinner and the time picker all write into that entry. save() then sends
 * the answer's whole message, on the doctor-patient route or the user's own route.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.MsNotificationModel;
import com.prinevio.ichframework.model.MsNotificationResponse;
import com.prinevio.ichframework.network.SettingNotificationWebserviceV2;
import com.prinevio.ichframework.utils.Constants;

import java.util.Locale;

/**
 * One notification setting: on or off, after how many days and at what time. Save sends all the
 * settings with this one changed: the patient's own settings, or (key_medical_summary) the
 * settings of the patient shown in the medical summary.
 */
public class MsSettingsDetailsFragment extends MedicalSummaryBaseFragment {
    /**
     * The full settings answer. Its message is the payload that save() sends.
     */
    private MsNotificationResponse response;
    /**
     * The entry being edited. It is the list member with the same key, or the argument copy when
     * no key matches.
     */
    private MsNotificationModel notification;
    private TextView timeTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_settings_details_view, container, false);
        setProgressBarLayout(view);
        Bundle arguments = getArguments();
        response = (MsNotificationResponse) arguments.getSerializable(MsSettingsFragment.KEY_ALL_DATA);
        MsNotificationModel shown = (MsNotificationModel) arguments.getSerializable(MsSettingsFragment.KEY_NOTIFICATION);
        // The arguments hold copies; edit the entry of the settings that will be sent.
        notification = shown;
        // Entries with a null key never match. If two entries share a key, the last one wins.
        for (MsNotificationModel model : response.getMessage().getNotifications()) {
            if (model.getKey() != null && model.getKey().equals(shown.getKey())) {
                notification = model;
            }
        }
        ((TextView) view.findViewById(R.id.tv_notification_name)).setText(notification.getTitle());
        SwitchCompat enabled = view.findViewById(R.id.switch_btn);
        enabled.setChecked(notification.isEnabled());
        // The switch writes straight into the entry, so the change is sent on the next save.
        enabled.setOnCheckedChangeListener((button, isChecked) -> notification.setEnabled(isChecked));
        bindDays(view.findViewById(R.id.spinner_notification_day_reminder));
        // The days row is shown only for settings that have days, and the time row only for
        // settings that have a time.
        view.findViewById(R.id.ll_days_container).setVisibility(notification.isHasDays() ? View.VISIBLE : View.GONE);
        timeTv = view.findViewById(R.id.tv_reminder_selected_time);
        view.findViewById(R.id.ll_time_container).setVisibility(notification.isHasTime() ? View.VISIBLE : View.GONE);
        showTime();
        timeTv.setOnClickListener(v -> pickTime());
        Button save = view.findViewById(R.id.btn_save);
        save.setOnClickListener(v -> save());
        return view;
    }

    /**
     * Entry n of the days list stands for n + 1 days.
     */
    private void bindDays(Spinner spinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.setting_spinner_item,
                getResources().getStringArray(R.array.doctor_patient_summary_days_array));
        spinner.setAdapter(adapter);
        // Days 3 selects position 2. Days of 0 or less leave the spinner at its first position.
        if (notification.getDays() > 0) {
            spinner.setSelection(notification.getDays() - 1, false);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 stores 1 day, position 6 stores 7 days.
                notification.setDays(position + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void pickTime() {
        // The picker starts at 9:00 unless the stored time matches H:MM or HH:MM.
        int hour = 9;
        int minute = 0;
        String time = notification.getTime();
        // "7:05" and "19:30" pass. "19:30:00" fails and keeps the default.
        if (time != null && time.matches("\\d{1,2}:\\d{2}")) {
            hour = Integer.parseInt(time.split(":")[0]);
            minute = Integer.parseInt(time.split(":")[1]);
        }
        new TimePickerDialog(getActivity(), (picker, hourOfDay, minuteOfHour) -> {
            // The value is stored zero-padded in 24-hour form whatever the dialog shows, so 19 and
            // 5 give "19:05". Locale.US keeps the digits ASCII.
            notification.setTime(String.format(Locale.US, "%02d:%02d", hourOfDay, minuteOfHour));
            showTime();
        }, hour, minute, false).show();
    }

    private void showTime() {
        String time = notification.getTime();
        // A null or empty time shows the "select time" prompt instead.
        timeTv.setText(time == null || time.isEmpty() ? getString(R.string.select_time) : time);
    }

    private void save() {
        String route;
        // In the medical summary, the route is formatted with the patient id stored in
        // AppSharedPref.
        if (getArguments().getBoolean(MsSettingsFragment.KEY_MEDICAL_SUMMARY)) {
            route = String.format(getString(R.string.ms_settings_v2_route), AppSharedPref.getDoctorPatient(getActivity()));
        } else {
            route = getString(R.string.ms_notification_settings_route);
        }
        // The shared service is destroyed before getInstance is called.
        SettingNotificationWebserviceV2.destroy();
        SettingNotificationWebserviceV2.getInstance(getActivity()).putNotificationsSettings(true,
                UserPreference.getSessionToken(getActivity()), route, result -> {
                    // Only a success of 1, while the fragment is still added, shows the toast and
                    // pops back. Any other result leaves the screen as it was.
                    if (isAdded() && result != null && result.optInt(Constants.SUCCESS_KEY) == 1) {
                        Toast.makeText(getActivity(), R.string.notification_succcess, Toast.LENGTH_SHORT).show();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }, response.getMessage());
    }
}
