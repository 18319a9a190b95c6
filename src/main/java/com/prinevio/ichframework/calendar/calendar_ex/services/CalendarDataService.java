/*
 * Retrofit interface declaring the medication and calendar HTTP calls. Every method takes its
 * endpoint through @Url, so callers build each URL, and an absolute URL there overrides the
 * Retrofit base URL. Query parameters are appended to that URL, and bodies are serialized by the
 * converter the Retrofit instance was built with. Each method returns an unexecuted Call, which
 * the caller must execute or enqueue, and a Call can run only once.
 */
package com.prinevio.ichframework.calendar.calendar_ex.services;

import com.prinevio.ichframework.calendar.calendar_ex.model.CalendarContactResponse;
import com.prinevio.ichframework.calendar.calendar_ex.model.DeleteResponseModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.FreeBusyAttendeeResponse;
import com.prinevio.ichframework.calendar.calendar_ex.model.FreeBusyResponse;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentResponse;
import com.prinevio.ichframework.calendar.calendar_ex.model.PostEventResponse;
import com.prinevio.ichframework.medication.anew_medication.model.AddMedicationModel;
import com.prinevio.ichframework.medication.anew_medication.model.EMRResponse;
import com.prinevio.ichframework.medication.anew_medication.model.MonographModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillBoxMedicationModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.model.ResponseAddMedication;
import com.prinevio.ichframework.medication.anew_medication.model.ResponseListMedication;
import com.prinevio.ichframework.medication.anew_medication.model.TakenMissedResponse;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CalendarDataService {

    /**
     * startDate is appended to the given URL as the startDate query parameter.
     */
    @GET
    Call<PillBoxMedicationModel> pillboxMedication(@Url String url, @Query("startDate") String startDate);

    @GET
    Call<ArrayList<EMRResponse>> getEMRMedications(@Url String url);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST
    Call<ResponseAddMedication> addMedication(@Url String url, @Body AddMedicationModel model);

    @GET
    Call<ResponseListMedication> getListMedication(@Url String url);

    @GET
    Call<MonographModel> getMonograph(@Url String url);

    /**
     * The map is sent as a flat JSON object of string pairs, with the header marking it as UTF-8
     * JSON.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @PATCH
    Call<TakenMissedResponse> takenMissedMedication(@Url String url, @Body HashMap<String, String> body);

    /**
     * Call<Void> discards any response body, so callers learn the outcome only from the Response
     * status.
     */
    @PATCH
    Call<Void> takenMissedAllMedication(@Url String url, @Query("status") String status);

    @DELETE
    Call<Void> deleteTakenReasonMedication(@Url String url);

    @DELETE
    @Headers("Content-Type: application/json;charset=UTF-8")
    Call<ResponseAddMedication> deleteMedication(@Url String url);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @PATCH
    Call<ResponseAddMedication> updateMedication(@Url String url, @Body AddMedicationModel model);

    /**
     * Returns the same model as pillboxMedication, but selects by a status query instead of a
     * start date.
     */
    @GET
    Call<PillBoxMedicationModel> unreportedMedication(@Url String url, @Query("status") String status);

    @GET
    Call<PillboxMedicationScheduleDetailModel> getMedicationById(@Url String url);


    ////////////////////////////Calendar Services//////////////////////////

    @GET
    Call<CalendarContactResponse> getCalendarContact(@Url String url);

    /**
     * Typed as Object, so callers must inspect and cast the parsed result themselves.
     */
    @GET
    Call<Object> getCalendarType(@Url String url);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST
    Call<PostEventResponse> addCalendarEventAppointment(@Url String url, @Body GetEventAppointmentModel model);

    @Headers("Content-Type: application/json;charset=UTF-8")
    @PATCH
    Call<PostEventResponse> updateCalendarEventAppointment(@Url String url, @Body GetEventAppointmentModel model);

    @GET
    Call<GetEventAppointmentResponse> getUpcomingCalendarEvent(@Url String url);

    /**
     * The fromDate and toDate strings are sent exactly as given, so callers must format them as
     * the server expects.
     */
    @GET
    Call<GetEventAppointmentResponse> getCalendarEvent(@Url String url,@Query("fromDate") String startDate, @Query("toDate") String endDate);

    /**
     * All attendee ids travel in the one attendeeIds string, sent as a single attendeeId parameter
     * rather than repeated ones.
     */
    @GET
    Call<FreeBusyResponse> getFreeBusySlots(@Url String url,@Query("fromDate") String startDate, @Query("toDate") String endDate,@Query("attendeeId") String attendeeIds);

    /**
     * Uses the same date range parameters as getFreeBusySlots, plus a slotStart parameter.
     */
    @GET
    Call<FreeBusyAttendeeResponse> getFreeBusyAttendee(@Url String url, @Query("fromDate") String startDate, @Query("toDate") String endDate, @Query("slotStart") String slotStartTime);

    @DELETE
    Call<DeleteResponseModel> deleteCalendarEvent(@Url String url);

    @PUT
    Call<DeleteResponseModel> downloadICSFile(@Url String url);

}
