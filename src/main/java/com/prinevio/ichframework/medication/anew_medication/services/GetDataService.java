/*
 * Declares the Retrofit endpoints for medication lookup, monographs, the user's medication list
 * and schedule, EMR medications, taken/missed reporting and two untyped calls. Every method takes
 * the full request address through @Url, so the caller builds each endpoint. Each method returns a
 * Call, and nothing is sent until that Call is executed or enqueued. @Query arguments are appended
 * to the address as query parameters, and @Body objects are serialized by whatever converter the
 * Retrofit instance was built with.
 */
package com.prinevio.ichframework.medication.anew_medication.services;

import com.prinevio.ichframework.medication.anew_medication.model.AddMedicationModel;
import com.prinevio.ichframework.medication.anew_medication.model.EMRResponse;
import com.prinevio.ichframework.medication.anew_medication.model.MonographModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillBoxMedicationModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.model.ResponseAddMedication;
import com.prinevio.ichframework.medication.anew_medication.model.ResponseListMedication;
import com.prinevio.ichframework.medication.anew_medication.model.SearchMedResponse;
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
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface GetDataService {

    /**
     * For a name of "ibuprofen" the request goes to url with ?name=ibuprofen appended, and the
     * reply is read as a JSON array of matches.
     */
    @GET
    Call<ArrayList<SearchMedResponse>> searchMedication(@Url String url, @Query("name") String name);

    @GET
    Call<MonographModel> getMonograph(@Url String url);

    //get medication data by id
    @GET
    Call<PillboxMedicationScheduleDetailModel> getMedicationById(@Url String url);

    @GET
    Call<ArrayList<EMRResponse>> getEMRMedications(@Url String url);

    @GET
    Call<ResponseListMedication> getListMedication(@Url String url);

    /**
     * The explicit JSON content type goes with the serialized body; add and update share the same
     * request and response models.
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST
    Call<ResponseAddMedication> addMedication(@Url String url, @Body AddMedicationModel addMedicationModel);

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @PATCH
    Call<ResponseAddMedication> updateMedication(@Url String url, @Body AddMedicationModel addMedicationModel);

    @DELETE
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    Call<ResponseAddMedication> deleteMedication(@Url String url);

    /**
     * Call<Void> discards any response body, so the caller only sees the status.
     */
    @DELETE
    Call<Void> deleteEMRMedication(@Url String url);

    @GET
    Call<PillBoxMedicationModel> unreportedMedication(@Url String url, @Query("status") String status);

    @GET
    Call<PillBoxMedicationModel> pillboxMedication(@Url String url, @Query("startDate") String startDate);

    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @PATCH
    Call<TakenMissedResponse> takenMissedMedication(@Url String url, @Body HashMap<String, String> param);

    /**
     * The status for every entry travels as a query parameter; this PATCH sends no body.
     */
    @PATCH
    Call<Void> takenMissedAllMedication(@Url String url, @Query("status") String status);

    @DELETE
    Call<Void> deleteTakenReasonMedication(@Url String url);


    /**
     * Object leaves the response shape to the converter's untyped default.
     */
    @GET
    Call<Object> getFitbitList(@Url String url);

    @DELETE
    Call<Object> revokeFitbitAccess(@Url String url);
}
