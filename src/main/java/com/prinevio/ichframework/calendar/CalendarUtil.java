package com.prinevio.ichframework.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.services.CalendarUtils;
import com.prinevio.ichframework.calendar.calendar_ex.viewmodel.CalendarEventListFragmentExViewModel;
import com.prinevio.ichframework.calendar.model.AddEventModel;

/**
 * The legacy calendar's helpers: the .ics download of CalendarUtils for the legacy event beans,
 * and the conversions between those beans and the server's event model.
 */
public class CalendarUtil {

    /** The download-complete receiver, the same one CalendarUtils registers. */
    public static BroadcastReceiver broadcast = CalendarUtils.broadcast;

    /**
     * Downloads the event as an .ics file through CalendarUtils. The context must be the
     * activity (it owns the view model and observes the answer).
     */
    public static void getDownloadedICSFIle(AddEventModel event, Context context) {
        CalendarEventListFragmentExViewModel viewModel = new ViewModelProvider((ViewModelStoreOwner) context)
                .get(CalendarEventListFragmentExViewModel.class);
        viewModel.progressbarObservable();
        CalendarUtils.getDownloadedICSFIle(toEventModel(event), context, viewModel);
    }

    /** The server's model of a legacy event bean (allDay and reminder are "true"/"false"). */
    public static GetEventAppointmentModel toEventModel(AddEventModel event) {
        GetEventAppointmentModel model = new GetEventAppointmentModel();
        model.setId(event.getId());
        model.setTitle(event.getTitle());
        model.setCalendarType(event.getType());
        model.setEventStart(event.getStart());
        model.setEventEnd(event.getEnd());
        model.setLocation(event.getLocation());
        model.setNotes(event.getNotes());
        model.setAllDay("true".equalsIgnoreCase(event.getAllDay()));
        model.setReminder("true".equalsIgnoreCase(event.getReminder()));
        return model;
    }

    /** Fills a legacy event bean from the server's model; the event is a single-day one. */
    public static <T extends AddEventModel> T fromEventModel(GetEventAppointmentModel model, T event) {
        event.setId(model.getId());
        event.setTitle(model.getTitle());
        event.setType(model.getCalendarType());
        event.setStart(model.getEventStart());
        event.setEnd(model.getEventEnd());
        event.setLocation(model.getLocation());
        event.setNotes(model.getNotes());
        event.setAllDay(String.valueOf(model.isAllDay()));
        event.setReminder(String.valueOf(model.isReminder()));
        event.setEventPosition("");
        return event;
    }
}
