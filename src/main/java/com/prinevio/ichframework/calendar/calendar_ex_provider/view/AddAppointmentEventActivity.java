package com.prinevio.ichframework.calendar.calendar_ex_provider.view;

import androidx.fragment.app.Fragment;

/**
 * The doctor app's calendar editor screen: the patient app's host with the provider editor.
 */
public class AddAppointmentEventActivity extends com.prinevio.ichframework.calendar.calendar_ex.view.AddAppointmentEventActivity {

    @Override
    protected Fragment newEditorFragment() {
        return AddEventAppointmentFragment.newInstance();
    }
}
