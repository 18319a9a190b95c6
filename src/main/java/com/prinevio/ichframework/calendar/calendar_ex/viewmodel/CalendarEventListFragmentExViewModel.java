/*
 * A view model for the event list that passes requests to a CalendarRepository built from the
 * application: events in a date range, upcoming events, and the ICS download for one event, plus a
 * progress flag. Each call returns the repository's LiveData unchanged.
 */
package com.prinevio.ichframework.calendar.calendar_ex.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.prinevio.ichframework.calendar.calendar_ex.model.CalendarRepository;
import com.prinevio.ichframework.calendar.calendar_ex.model.DeleteResponseModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentResponse;

public class CalendarEventListFragmentExViewModel extends AndroidViewModel {

    private Context mContext;
    CalendarRepository calendarRepository;

    public CalendarEventListFragmentExViewModel(@NonNull Application application) {
        super(application);
        this.calendarRepository = new CalendarRepository(application);
        this.mContext = application;
    }

    public MutableLiveData<GetEventAppointmentResponse> getCalendarEvent(String startDate, String endDate) {
        // Start and end dates are passed through as given and bound the events that are fetched.
        return calendarRepository.getCalendarEvent(startDate, endDate);
    }

    public MutableLiveData<GetEventAppointmentResponse> getUpcomingCalendarEvent(String startDate, String endDate) {
        // Takes the same date pair as getCalendarEvent but calls the repository's upcoming-events
        // request.
        return calendarRepository.getUpcomingCalendarEvent(startDate, endDate);
    }

    public MutableLiveData<DeleteResponseModel> downloadICSFile(String eventId) {
        // The download result arrives typed as DeleteResponseModel, so observers read it through
        // that model.
        return calendarRepository.downloadICSFile(eventId);
    }
    public MutableLiveData<Boolean> progressbarObservable() {
        return calendarRepository.progressbarObservable();
    }
}
