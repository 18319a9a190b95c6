/*
 * A view model for the add-appointment screen that passes each request straight to a
 * CalendarRepository built from the application, and returns the repository's LiveData unchanged
 * for the screen to observe. It covers contacts, free/busy slots and attendees, creating, updating
 * and deleting events, and a progress flag.
 */
package com.prinevio.ichframework.calendar.calendar_ex.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.prinevio.ichframework.calendar.calendar_ex.model.CalendarContactResponse;
import com.prinevio.ichframework.calendar.calendar_ex.model.CalendarRepository;
import com.prinevio.ichframework.calendar.calendar_ex.model.DeleteResponseModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.FreeBusyAttendeeResponse;
import com.prinevio.ichframework.calendar.calendar_ex.model.FreeBusyResponse;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.PostEventResponse;

public class AddAppointmentFragmentViewModel extends AndroidViewModel {
    /**
     * Holds the application, not an activity, so keeping it does not tie the view model to one
     * screen.
     */
    private Context mContext;
    CalendarRepository calendarRepository;

    public AddAppointmentFragmentViewModel(@NonNull Application application) {
        super(application);
        // Built once per view model, so the repository lives as long as the view model, which
        // survives configuration changes.
        this.calendarRepository = new CalendarRepository(application);
        this.mContext = application;
    }

    public MutableLiveData<CalendarContactResponse> getCalendarContacts() {
        return calendarRepository.getCalendarContacts();
    }

    public MutableLiveData<DeleteResponseModel> deleteCalendarEvent(String appointmentid) {
        return calendarRepository.deleteCalendarEvent(appointmentid);
    }

    public MutableLiveData<PostEventResponse> postEventCalendar(GetEventAppointmentModel eventAppointmentModel) {
        return calendarRepository.postEventCalendar(eventAppointmentModel);
    }

    /**
     * Start date, end date and attendee id are passed through as given; their format is set by the
     * repository.
     */
    public MutableLiveData<FreeBusyResponse> getFreeBusySlots(String startDate, String endDate, String attendeeId) {
        return calendarRepository.getFreeBusySlots(startDate, endDate, attendeeId);
    }

    public MutableLiveData<FreeBusyAttendeeResponse> getFreeBusyAttendee(String startDate, String endDate, String slotStart) {
        return calendarRepository.getFreeBusyAttendee(startDate, endDate, slotStart);
    }

    /**
     * The update sends the edited model together with the id of the appointment it replaces.
     */
    public MutableLiveData<PostEventResponse> updateCalendarEventAppointment
            (GetEventAppointmentModel updateCalendarListModel, String appointmentid) {
        return calendarRepository.updateCalendarEventAppointment(updateCalendarListModel, appointmentid);
    }

    /**
     * The progress LiveData comes from the same repository that serves the requests above.
     */
    public MutableLiveData<Boolean> progressbarObservable() {
        return calendarRepository.progressbarObservable();
    }
}
