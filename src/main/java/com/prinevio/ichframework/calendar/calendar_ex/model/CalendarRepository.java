/*
 * Issues the calendar HTTP requests through a Retrofit CalendarDataService and hands each result
 * back as LiveData. Every request method builds a full URL from BASE_URL plus a path, creates a
 * fresh MutableLiveData and sets the shared progressbarObservable to true. It then enqueues the
 * call and returns the LiveData at once; the callback later sets progress back to false and, on an
 * accepted status code, posts the body. progressbarObservable() must be called before any request
 * method, since the field starts null. Some methods read AppSharedPref to add a per-patient path
 * in the doctor app.
 */
package com.prinevio.ichframework.calendar.calendar_ex.model;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.services.CalendarDataService;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medication.anew_medication.services.RetrofitClientInstance;
import com.prinevio.ichframework.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CalendarRepository {

    /**
     * Overwritten in the constructor with the EXCALIBUR_URL string resource. Paths such as
     * "calendar" are appended with no separator, so that value has to end with one.
     */
    private String BASE_URL = "";
    /**
     * The Application passed to the constructor, so it lives as long as the process. It is used
     * both for AppSharedPref lookups and to obtain the Retrofit instance.
     */
    private Context mContext;
    /**
     * Null until progressbarObservable() runs. Every request sets it true when sending and false
     * in both callbacks, so with overlapping requests the first one to finish sets it false while
     * others may still be pending.
     */
    private MutableLiveData<Boolean> progressbarObservable;

    public CalendarRepository(Application context) {
        mContext = context;
        BASE_URL=context.getString(R.string.EXCALIBUR_URL);
    }



    /**
     * Creates a new LiveData that starts at false and stores it as the shared field, replacing any
     * earlier one. Observers of a previous instance then stop receiving updates from later
     * requests, so call this once, before any request.
     */
    public MutableLiveData<Boolean> progressbarObservable() {
        progressbarObservable = new MutableLiveData<>();
        progressbarObservable.setValue(false);
        return progressbarObservable;
    }

    /**
     * Fetches events between startDate and endDate, passing both dates to the service unchanged.
     * In the doctor app the patient id from AppSharedPref is added as a path segment: patient "p7"
     * gives BASE_URL + "calendar/p7", otherwise the URL is BASE_URL + "calendar". The returned
     * LiveData gets a value only on status 200; on other codes or on failure it stays unset.
     */
    public MutableLiveData<GetEventAppointmentResponse> getCalendarEvent(String startDate, String endDate){
        final MutableLiveData<GetEventAppointmentResponse> arrayListCalendarEventLiveData = new MutableLiveData<>();
        progressbarObservable.setValue(true);
        StringBuilder urlData = new StringBuilder();
        urlData.append(BASE_URL);
        String calendarUrl="calendar";
        urlData.append(calendarUrl);
        if(AppSharedPref.isDoctorApp(mContext)){
            urlData.append("/"+AppSharedPref.getDoctorPatient(mContext));
        }

        Call<GetEventAppointmentResponse> calendarCall = RetrofitClientInstance.getRetrofitInstance(mContext).create(CalendarDataService.class).
                getCalendarEvent(urlData.toString(),startDate,endDate);
        // enqueue runs the request asynchronously, so this method returns the still-empty LiveData
        // before either callback runs.
        calendarCall.enqueue(new Callback<GetEventAppointmentResponse>() {
            @Override
            public void onResponse(Call<GetEventAppointmentResponse> call, Response<GetEventAppointmentResponse> response) {

                progressbarObservable.setValue(false);
                if (response.code() == 200) {
                    arrayListCalendarEventLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<GetEventAppointmentResponse> call, Throwable t) {
                // A failure only resets progress and logs. The returned LiveData is left without a
                // value, so observers are never called.
                progressbarObservable.setValue(false);
                LogUtils.LOGE("failure", t.toString());
            }
        });

        return arrayListCalendarEventLiveData;
    }

    /**
     * Builds the same URL and calls the same service method with the same arguments as
     * getCalendarEvent. The two differ only in the LiveData instance they return; the range
     * fetched depends entirely on the startDate and endDate the caller passes.
     */
    public MutableLiveData<GetEventAppointmentResponse> getUpcomingCalendarEvent(String startDate, String endDate){
        final MutableLiveData<GetEventAppointmentResponse> arrayListCalendarEventLiveData = new MutableLiveData<>();
        progressbarObservable.setValue(true);
        StringBuilder urlData = new StringBuilder();
        urlData.append(BASE_URL);
        String calendarUrl="calendar";
        urlData.append(calendarUrl);
        if(AppSharedPref.isDoctorApp(mContext)){
            urlData.append("/"+AppSharedPref.getDoctorPatient(mContext));
        }

        Call<GetEventAppointmentResponse> calendarCall = RetrofitClientInstance.getRetrofitInstance(mContext).create(CalendarDataService.class).
                getCalendarEvent(urlData.toString(),startDate,endDate);
        calendarCall.enqueue(new Callback<GetEventAppointmentResponse>() {
            @Override
            public void onResponse(Call<GetEventAppointmentResponse> call, Response<GetEventAppointmentResponse> response) {

                progressbarObservable.setValue(false);
                if (response.code() == 200) {
                    arrayListCalendarEventLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<GetEventAppointmentResponse> call, Throwable t) {
                progressbarObservable.setValue(false);
                LogUtils.LOGE("failure", t.toString());
            }
        });

        return arrayListCalendarEventLiveData;

    }

    /**
     * Requests BASE_URL + "calendar/downloadICS/" + eventId; for example, eventId "42" gives
     * ".../calendar/downloadICS/42". The reply is read as a DeleteResponseModel and posted only on
     * 200. eventId is appended as given, so a null id becomes the text "null" in the path.
     */
    public MutableLiveData<DeleteResponseModel> downloadICSFile(String eventId){
        final MutableLiveData<DeleteResponseModel> arrayListCalendarEventLiveData = new MutableLiveData<>();
        progressbarObservable.setValue(true);
        StringBuilder urlData = new StringBuilder();
        urlData.append(BASE_URL);
        String calendar="calendar/downloadICS";
        urlData.append(calendar);
        urlData.append("/"+eventId);

        Call<DeleteResponseModel> calendarCall = RetrofitClientInstance.getRetrofitInstance(mContext).create(CalendarDataService.class).
                downloadICSFile(urlData.toString());
        calendarCall.enqueue(new Callback<DeleteResponseModel>() {
            @Override
            public void onResponse(Call<DeleteResponseModel> call, Response<DeleteResponseModel> response) {

                progressbarObservable.setValue(false);
                if (response.code() == 200) {
                    arrayListCalendarEventLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<DeleteResponseModel> call, Throwable t) {
                progressbarObservable.setValue(false);
                LogUtils.LOGE("failure", t.toString());
            }
        });

        return arrayListCalendarEventLiveData;
    }

    /**
     * Takes no parameters and has no doctor branch, so the URL is always BASE_URL +
     * "calendar/contacts". The body is posted only on 200.
     */
    public MutableLiveData<CalendarContactResponse> getCalendarContacts(){

        final MutableLiveData<CalendarContactResponse> arrayListCalendarContactLiveData = new MutableLiveData<>();
        progressbarObservable.setValue(true);

        StringBuilder urlData = new StringBuilder();
        urlData.append(BASE_URL);
        String calendar="calendar/contacts";
        urlData.append(calendar);

        Call<CalendarContactResponse> calendarCall = RetrofitClientInstance.getRetrofitInstance(mContext).create(CalendarDataService.class).
                getCalendarContact(urlData.toString());
        calendarCall.enqueue(new Callback<CalendarContactResponse>() {
            @Override
            public void onResponse(Call<CalendarContactResponse> call, Response<CalendarContactResponse> response) {

                progressbarObservable.setValue(false);
                if (response.code() == 200) {
                    arrayListCalendarContactLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<CalendarContactResponse> call, Throwable t) {
                progressbarObservable.setValue(false);
                LogUtils.LOGE("failure", t.toString());
            }
        });

        return arrayListCalendarContactLiveData;
    }

    /**
     * The call is raw, so the body arrives as a plain Object. It is written back to JSON text with
     * Gson and reparsed as a JSONObject so observers can read keys directly.
     */
    public MutableLiveData<JSONObject> getCalendarType(){
        final MutableLiveData<JSONObject> arrayListCalendarContactLiveData = new MutableLiveData<>();
        progressbarObservable.setValue(true);

        StringBuilder urlData = new StringBuilder();
        urlData.append(BASE_URL);
        String calendarUrl="calendar/eventTypes";
        urlData.append(calendarUrl);

        Call calendarCall = RetrofitClientInstance.getRetrofitInstance(mContext).create(CalendarDataService.class).
                getCalendarType(urlData.toString());
        calendarCall.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {

                progressbarObservable.setValue(false);
                if (response.code() == 200) {

                    // If the body is a JSON array, or is null (Gson writes "null"), the JSONObject
                    // constructor throws and the catch below takes over.
                    String json = new Gson().toJson(response.body());
                    JSONObject json1 = null;
                    try {
                        json1 = new JSONObject(json);
                        arrayListCalendarContactLiveData.setValue(json1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike a non-200 code, which leaves the LiveData unset, a parse failure
                        // posts null. Observers of this method must therefore handle a null value.
                        arrayListCalendarContactLiveData.setValue(null);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                progressbarObservable.setValue(false);
                LogUtils.LOGE("failure", t.toString());
            }
        });

        return arrayListCalendarContactLiveData;
    }

    /**
     * startDate, endDate and attendeeId are passed unchanged to the service. The body is posted only on
     * 200.
     */
    public MutableLiveData<FreeBusyResponse> getFreeBusySlots(String startDate, String endDate, String attendeeId) {

        // The path is always BASE_URL + "calendar/freebusy/slots". The doctor-app patient id from
        // AppSharedPref is not used here.
        final MutableLiveData<FreeBusyResponse> arrayListCalendarContactLiveData = new MutableLiveData<>();
        progressbarObservable.setValue(true);

        StringBuilder urlData = new StringBuilder();
        urlData.append(BASE_URL);
        String calendar="calendar/freebusy/slots";
        urlData.append(calendar);

        Call<FreeBusyResponse> calendarCall = RetrofitClientInstance.getRetrofitInstance(mContext).create(CalendarDataService.class).
                getFreeBusySlots(urlData.toString(),startDate,endDate,attendeeId);
        calendarCall.enqueue(new Callback<FreeBusyResponse>() {
            @Override
            public void onResponse(Call<FreeBusyResponse> call, Response<FreeBusyResponse> response) {

                progressbarObservable.setValue(false);
                if (response.code() == 200) {
                    arrayListCalendarContactLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<FreeBusyResponse> call, Throwable t) {
                progressbarObservable.setValue(false);
                LogUtils.LOGE("failure", t.toString());
            }
        });

        return arrayListCalendarContactLiveData;
    }

    /**
     * Same pattern as getFreeBusySlots, but against "calendar/freebusy/attendees", and the third
     * argument is slotStart rather than an attendee id. All three arguments go to the service
     * unchanged, and the body is posted only on 200.
     */
    public MutableLiveData<FreeBusyAttendeeResponse> getFreeBusyAttendee(String startDate, String endDate, String slotStart) {

        final MutableLiveData<FreeBusyAttendeeResponse> arrayListCalendarContactLiveData = new MutableLiveData<>();
        progressbarObservable.setValue(true);

        StringBuilder urlData = new StringBuilder();
        urlData.append(BASE_URL);
        String calendar="calendar/freebusy/attendees";
        urlData.append(calendar);

        Call<FreeBusyAttendeeResponse> calendarCall = RetrofitClientInstance.getRetrofitInstance(mContext).create(CalendarDataService.class).
                getFreeBusyAttendee(urlData.toString(),startDate,endDate,slotStart);
        calendarCall.enqueue(new Callback<FreeBusyAttendeeResponse>() {
            @Override
            public void onResponse(Call<FreeBusyAttendeeResponse> call, Response<FreeBusyAttendeeResponse> response) {

                progressbarObservable.setValue(false);
                if (response.code() == 200) {
                    arrayListCalendarContactLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<FreeBusyAttendeeResponse> call, Throwable t) {
                progressbarObservable.setValue(false);
                LogUtils.LOGE("failure", t.toString());
            }
        });

        return arrayListCalendarContactLiveData;
    }

    /**
     * Sends to BASE_URL + "calendar/" + eventID; for example, id "42" gives ".../calendar/42".
     * Unlike the other methods it posts response.body() whatever the status code. Retrofit returns
     * a null body for non-2xx responses, so observers get null on an error status but nothing at
     * all on a network failure.
     */
    public MutableLiveData<DeleteResponseModel> deleteCalendarEvent(String eventID) {

        final MutableLiveData<DeleteResponseModel> deleteCalendarEventLiveData = new MutableLiveData<>();
        progressbarObservable.setValue(true);
        Call<DeleteResponseModel> deleteEventAppointment= RetrofitClientInstance.getRetrofitInstance(mContext).
                create(CalendarDataService.class).deleteCalendarEvent(BASE_URL+"calendar"+"/"+eventID);
        deleteEventAppointment.enqueue(new Callback<DeleteResponseModel>() {
            @Override
            public void onResponse(Call<DeleteResponseModel> call, Response<DeleteResponseModel> response) {

                progressbarObservable.setValue(false);
                deleteCalendarEventLiveData.setValue(response.body());
            }
            @Override
            public void onFailure(Call<DeleteResponseModel> call, Throwable t) {
                progressbarObservable.setValue(false);
                LogUtils.LOGE("failure", t.toString());
            }
        });
        return deleteCalendarEventLiveData;
    }
    /**
     * In the doctor app the model goes to BASE_URL + "calendar/user/" + patient id (patient "p7"
     * gives ".../calendar/user/p7"); otherwise it goes to BASE_URL + "calendar". Both 200 and 201
     * count as success. Any other code posts null, while a network failure posts nothing.
     */
    public MutableLiveData<PostEventResponse> postEventCalendar(GetEventAppointmentModel eventAppointmentModelPost) {

        final MutableLiveData<PostEventResponse> postEventResponseMutableLiveData = new MutableLiveData<>();
        progressbarObservable.setValue(true);
        Call<PostEventResponse> updateCall = RetrofitClientInstance.getRetrofitInstance(mContext).create(CalendarDataService.class).
                addCalendarEventAppointment(AppSharedPref.isDoctorApp(mContext)?BASE_URL + "calendar"+"/user/"+AppSharedPref.getDoctorPatient(mContext):BASE_URL + "calendar",eventAppointmentModelPost);
        updateCall.enqueue(new Callback<PostEventResponse>() {
            @Override
            public void onResponse(Call<PostEventResponse> call, Response<PostEventResponse> response) {
                progressbarObservable.setValue(false);
                if (response.code() == 200||response.code() == 201) {
                    postEventResponseMutableLiveData.setValue(response.body());

                } else {
                    postEventResponseMutableLiveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<PostEventResponse> call, Throwable t) {
                progressbarObservable.setValue(false);
                LogUtils.LOGE("failure", t.toString());
            }
        });
        return postEventResponseMutableLiveData;

    }

    /**
     * The path ends in the event id: "calendar/user/p7/42" in the doctor app for patient "p7" and
     * id "42", otherwise "calendar/42". The same 200/201 rule as postEventCalendar applies.
     */
    public MutableLiveData<PostEventResponse> updateCalendarEventAppointment(GetEventAppointmentModel eventAppointmentModelPost, String id) {

        final MutableLiveData<PostEventResponse> postEventResponseMutableLiveData = new MutableLiveData<>();
        progressbarObservable.setValue(true);
        Call<PostEventResponse> updateCall = RetrofitClientInstance.getRetrofitInstance(mContext).create(CalendarDataService.class).
                updateCalendarEventAppointment(AppSharedPref.isDoctorApp(mContext)?BASE_URL + "calendar"+"/user/"+AppSharedPref.getDoctorPatient(mContext)+"/"+id:BASE_URL + "calendar"+"/"+id,eventAppointmentModelPost);
        updateCall.enqueue(new Callback<PostEventResponse>() {
            @Override
            public void onResponse(Call<PostEventResponse> call, Response<PostEventResponse> response) {
                progressbarObservable.setValue(false);
                if (response.code() == 200||response.code() == 201) {
                    postEventResponseMutableLiveData.setValue(response.body());

                } else {
                    postEventResponseMutableLiveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<PostEventResponse> call, Throwable t) {
                progressbarObservable.setValue(false);
                LogUtils.LOGE("failure", t.toString());
            }
        });
        return postEventResponseMutableLiveData;

    }

    /**
     * Same as postEventCalendar, but it always uses BASE_URL + "calendar" and never reads
     * AppSharedPref, even in the doctor app.
     */
    public MutableLiveData<PostEventResponse> postEventCalendarProvider(GetEventAppointmentModel eventAppointmentModelPost) {

        final MutableLiveData<PostEventResponse> postEventResponseMutableLiveData = new MutableLiveData<>();
        progressbarObservable.setValue(true);
        Call<PostEventResponse> updateCall = RetrofitClientInstance.getRetrofitInstance(mContext).create(CalendarDataService.class).
                addCalendarEventAppointment(BASE_URL + "calendar",eventAppointmentModelPost);
        updateCall.enqueue(new Callback<PostEventResponse>() {
            @Override
            public void onResponse(Call<PostEventResponse> call, Response<PostEventResponse> response) {
                progressbarObservable.setValue(false);
                if (response.code() == 200||response.code() == 201) {
                    postEventResponseMutableLiveData.setValue(response.body());

                } else {
                    postEventResponseMutableLiveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<PostEventResponse> call, Throwable t) {
                progressbarObservable.setValue(false);
                LogUtils.LOGE("failure", t.toString());
            }
        });
        return postEventResponseMutableLiveData;

    }

    /**
     * Same as updateCalendarEventAppointment without the doctor branch, so the URL is always
     * BASE_URL + "calendar/" + id.
     */
    public MutableLiveData<PostEventResponse> updateCalendarEventAppointmentProvider(GetEventAppointmentModel eventAppointmentModelPost, String id) {

        final MutableLiveData<PostEventResponse> postEventResponseMutableLiveData = new MutableLiveData<>();
        progressbarObservable.setValue(true);
        Call<PostEventResponse> updateCall = RetrofitClientInstance.getRetrofitInstance(mContext).create(CalendarDataService.class).
                updateCalendarEventAppointment(BASE_URL + "calendar"+"/"+id,eventAppointmentModelPost);
        updateCall.enqueue(new Callback<PostEventResponse>() {
            @Override
            public void onResponse(Call<PostEventResponse> call, Response<PostEventResponse> response) {
                progressbarObservable.setValue(false);
                if (response.code() == 200||response.code() == 201) {
                    postEventResponseMutableLiveData.setValue(response.body());

                } else {
                    postEventResponseMutableLiveData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<PostEventResponse> call, Throwable t) {
                progressbarObservable.setValue(false);
                LogUtils.LOGE("failure", t.toString());
            }
        });
        return postEventResponseMutableLiveData;

    }
}
