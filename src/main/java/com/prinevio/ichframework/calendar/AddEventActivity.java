package com.prinevio.ichframework.calendar;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.view.AddAppointmentEventActivity;
import com.prinevio.ichframework.calendar.model.AddEventModel;

/**
 * The legacy screens' event editor: the current editor, started with the legacy "EventData"
 * extra (an AddEventModel to edit; none adds an event). A saved or deleted event's result carries
 * "option" = "save", as the legacy callers read it.
 */
public class AddEventActivity extends AddAppointmentEventActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AddEventModel event = (AddEventModel) getIntent().getSerializableExtra("EventData");
        if (event != null) {
            GetEventAppointmentModel model = CalendarUtil.toEventModel(event);
            String type = model.getCalendarType() == null ? "" : model.getCalendarType();
            getIntent().putExtra("isEdit", true);
            getIntent().putExtra("isAppointment", type.equalsIgnoreCase("Appointment") || type.equalsIgnoreCase("Virtual Visit")
                    || type.equalsIgnoreCase("videoVisit") || type.equalsIgnoreCase("Video Visit"));
            getIntent().putExtra("event_object", new Gson().toJson(model));
        }
        super.onCreate(savedInstanceState);
    }

    /** Set when the user leaves without saving (back or the toolbar's up arrow). */
    private boolean mCancelled;

    @Override
    public void onBackPressed() {
        mCancelled = true;
        super.onBackPressed();
    }

    @Override
    public void backHandler() {
        mCancelled = true;
        super.backHandler();
    }

    /**
     * The editors finish the screen only after a save or a delete, having set RESULT_OK without
     * data; the legacy callers also need the "option" extra.
     */
    @Override
    public void finish() {
        if (!mCancelled) {
            Intent data = new Intent();
            data.putExtra("option", "save");
            setResult(RESULT_OK, data);
        }
        super.finish();
    }
}
