/*
 * A view model for the add-event screen that passes each request to a CalendarRepository built
 * from the application and returns its LiveData unchanged. Besides contacts and creating, updating
 * and deleting events, it fetches calendar types and has separate provider calls for posting and
 * updating. The caller picks a plain or provider call; both take the same model and id.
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
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.PostEventResponse;

import org.json.JSONObject;

public class AddEventFragmentViewModel extends AndroidViewModel {

    /**
     * Holds the application, not an activity, so keeping it does not tie the view model to one
     * screen.
     */
    private Context mContext;
    CalendarRepository calendarRepository;

    public AddEventFragmentViewModel(@NonNull Application application) {
        super(application);
        this.calendarRepository = new CalendarRepository(application);
        this.mContext = application;
    }

    /**
     * Returns a raw JSONObject rather than a typed response, so the caller has to read the
     * calendar types out of it.
     */
    public MutableLiveData<JSONObject> getCalendarType() {
        return calendarRepository.getCalendarType();
    }

    public MutableLiveData<PostEventResponse> postEventCalendar(GetEventAppointmentModel getEventAppointmentModel) {
        return calendarRepository.postEventCalendar(getEventAppointmentModel);
    }

    public MutableLiveData<DeleteResponseModel> deleteCalendarEvent(String appointmentid) {
        return calendarRepository.deleteCalendarEvent(appointmentid);
    }

    public MutableLiveData<PostEventResponse> updateCalendarEventAppointment(GetEventAppointmentModel updateCalendarListModel, String appointmentid) {
        return calendarRepository.updateCalendarEventAppointment(updateCalendarListModel, appointmentid);
    }

    //Calendar screen for provider
    public MutableLiveData<PostEventResponse> postEventCalendarProvider(GetEventAppointmentModel getEventAppointmentModel) {
        // Same input as postEventCalendar but sent through the repository's provider method.
        return calendarRepository.postEventCalendarProvider(getEventAppointmentModel);
    }


    public MutableLiveData<PostEventResponse> updateCalendarEventAppointmentProvider(GetEventAppointmentModel updateCalendarListModel, String appointmentid) {
        // Provider version of updateCalendarEventAppointment, with the same model and appointment
        // id arguments.
        return calendarRepository.updateCalendarEventAppointmentProvider(updateCalendarListModel, appointmentid);
    }

    public MutableLiveData<CalendarContactResponse> getCalendarContacts() {
        return calendarRepository.getCalendarContacts();
    }
    public MutableLiveData<Boolean> progressbarObservable() {
        // The progress LiveData comes from the same repository that serves the requests above.
        return calendarRepository.progressbarObservable();
    }
}
