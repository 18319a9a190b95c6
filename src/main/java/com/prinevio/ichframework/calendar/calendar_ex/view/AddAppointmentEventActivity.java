package com.prinevio.ichframework.calendar.calendar_ex.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Hosts the calendar editors. Started with "isEdit", "isAppointment" and "event_object" it shows
 * the appointment/event editor (AddEventAppointmentFragment); started by the event editor with
 * "rruleSettingModelObject" and "startDate" it shows the recurrence editor
 * (RecurringEventFragment). The fragments read the extras from this activity's intent and set its
 * result.
 */
public class AddAppointmentEventActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setColor(R.color.color_calendar_theme);
        if (savedInstanceState != null) {
            return;
        }
        if (getIntent().hasExtra("startDate")) {
            setToolbarTitle(getString(R.string.calendar_repeat));
            addFragment(new RecurringEventFragment());
        } else {
            setToolbarTitle(getString(R.string.calendernew));
            addFragment(newEditorFragment());
        }
    }

    /** The appointment/event editor this screen shows. */
    protected Fragment newEditorFragment() {
        return AddEventAppointmentFragment.newInstance();
    }
}
