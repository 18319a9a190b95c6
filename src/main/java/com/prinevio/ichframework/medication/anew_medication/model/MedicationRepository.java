/*
 * Wraps medication endpoints of the remote service in methods that each build a URL from the base
 * URL, enqueue a Retrofit call and at once return a MutableLiveData that is filled later, when the
 * response arrives. A transport failure is only logged and posts nothing. Several URL builders add
 * "/user/<patient>" from AppSharedPref in the doctor app, so the request targets the selected
 * patient. Three LiveData fields are shared across calls: getListLiveData fills the as-needed and
 * pending lists, and getPillboxScheduledData fills the as-needed detail list. Their getters hand
 * out those same instances, so a value appears there only after the matching fetch completes. Some
 * methods also drive views directly: a loading layout, an empty-state label, toasts or an adapter
 * refresh.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medication.anew_medication.adapters.MedicationAsNeededAdapter;
import com.prinevio.ichframework.medication.anew_medication.adapters.MedicationScheduleAdapter;
import com.prinevio.ichframework.medication.anew_medication.services.GetDataService;
import com.prinevio.ichframework.medication.anew_medication.services.RetrofitClientInstance;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedicationRepository {
    /**
     * Endpoint prefix read from a string resource in the constructor. Each request URL is this
     * value with a path such as "medication" appended directly, with no separator added, so any
     * separator must already be part of the resource value.
     */
    private String BASE_URL = "";
    /**
     * The Application passed to the constructor, used for the Retrofit instance, shared-preference
     * lookups, string resources and toasts; being application-wide, it outlives any screen that
     * calls in.
     */
    private Context mContext;

    /**
     * Set to the loading layout last passed to getPillboxScheduledData; the callbacks there and in
     * getListLiveData use their own parameter, not this field.
     */
    LinearLayout common_layout;


    public MedicationRepository(Application application) {
        this.mContext = application;
        BASE_URL = application.getString(R.string.EXCALIBUR_URL);
    }

    /**
     * Shared as-needed detail list, replaced each time getPillboxScheduledData gets a non-null
     * body; getPillboxAsNeededData returns this same instance, so observers attached earlier see
     * each update.
     */
    private MutableLiveData<ArrayList<PillboxMedicationAsNeededDetailModel>> asNeededModelMutableLiveData = new MutableLiveData<>();

    /**
     * Shared as-needed list from the full medication list endpoint, filled by getListLiveData and
     * returned by getListAsNeededLiveData; its items are schedule-detail models, unlike the field
     * above.
     */
    private MutableLiveData<ArrayList<PillboxMedicationScheduleDetailModel>> arrayListAsNeededLiveData = new MutableLiveData<>();
     /**
      * Shared pending list, filled together with the field above by getListLiveData; being
      * package-private, it can be read directly within this package as well as through
      * getListPendingLiveData.
      */
     MutableLiveData<ArrayList<PillboxMedicationScheduleDetailModel>> arrayListPendingLiveData = new MutableLiveData<>();

    /**
     * Fetches the full medication list and splits it three ways: the scheduled list goes to a
     * LiveData created for this call and returned at once, while the as-needed and pending lists
     * go to the shared fields. common_layout is shown while the request runs and hidden on any
     * response or failure, and txtInfo is shown only when all three lists are empty; both views
     * are used without null checks, so both must be non-null.
     */
    public MutableLiveData<ArrayList<PillboxMedicationScheduleDetailModel>> getListLiveData(LinearLayout common_layout,TextView txtInfo) {

        final MutableLiveData<ArrayList<PillboxMedicationScheduleDetailModel>> arrayListLiveData = new MutableLiveData<>();

        GetDataService service = RetrofitClientInstance.getRetrofitInstance(mContext).create(GetDataService.class);

        common_layout.setVisibility(View.VISIBLE);

        Call<ResponseListMedication> call = service.getListMedication(BASE_URL + "medication");

        call.enqueue(new Callback<ResponseListMedication>() {
            @Override
            public void onResponse(Call<ResponseListMedication> call, Response<ResponseListMedication> response) {
                // Hidden before the body is checked, so the loading layout also disappears when
                // the body turns out null.
                common_layout.setVisibility(View.GONE);
                ResponseListMedication medication = response.body();
                // An error status gives a null body, in which case no list is posted and txtInfo
                // keeps its current visibility.
                if (medication != null) {
                    ArrayList<PillboxMedicationScheduleDetailModel> responseListMedications = medication.getScheduled();
                    arrayListLiveData.setValue(responseListMedications);

                    ArrayList<PillboxMedicationScheduleDetailModel> asNeededResponseListMedications = medication.getAsNeeded();
                    arrayListAsNeededLiveData.setValue(asNeededResponseListMedications);

                    ArrayList<PillboxMedicationScheduleDetailModel> pendingMedications = medication.getPending();
                    arrayListPendingLiveData.setValue(pendingMedications);

                    // Example: 2 scheduled items with the other two lists empty hides txtInfo;
                    // only sizes 0, 0 and 0 show it. size() is called on each list, so all three
                    // getters must return non-null lists here.
                    if(responseListMedications.size()==0 &&
                    asNeededResponseListMedications.size()==0 &&
                    pendingMedications.size()==0){
                        txtInfo.setVisibility(View.VISIBLE);
                    }else{
                        txtInfo.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseListMedication> call, Throwable t) {
                // No list is updated on a transport failure; the layout is hidden so it does not
                // stay visible after the call ends.
                Log.e("failure", t.toString());
                common_layout.setVisibility(View.GONE);
            }
        });

        return arrayListLiveData;
    }

    /**
     * Returns the shared instance rather than a new one, so it can be observed before
     * getListLiveData runs and still receive each later result.
     */
    public MutableLiveData<ArrayList<PillboxMedicationScheduleDetailModel>> getListAsNeededLiveData() {
        return arrayListAsNeededLiveData;
    }

    /**
     * Same shared-instance contract as getListAsNeededLiveData, for the pending list.
     */
    public MutableLiveData<ArrayList<PillboxMedicationScheduleDetailModel>> getListPendingLiveData() {
        return arrayListPendingLiveData;
    }

    /**
     * Fetches scheduled medications filtered by type, without the doctor-app patient segment, and
     * posts only the scheduled list of the response. An error status shows a network-error toast
     * and posts nothing.
     */
    public MutableLiveData<ArrayList<PillboxMedicationScheduleDetailModel>> getUnreportedMedicationData(String type) {

        final MutableLiveData<ArrayList<PillboxMedicationScheduleDetailModel>> scheduleMutableLiveDataUnreported = new MutableLiveData<>();

        GetDataService service = RetrofitClientInstance.getRetrofitInstance(mContext).create(GetDataService.class);

        Call<PillBoxMedicationModel> call = service.unreportedMedication(BASE_URL + "medication/scheduled", type);

        call.enqueue(new Callback<PillBoxMedicationModel>() {
            @Override
            public void onResponse(Call<PillBoxMedicationModel> call, Response<PillBoxMedicationModel> response) {
                PillBoxMedicationModel body = response.body();
                if (body != null) {
                    ArrayList<PillboxMedicationScheduleDetailModel> scheduled = body.getScheduled();
                    scheduleMutableLiveDataUnreported.setValue(scheduled);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error_inbox),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PillBoxMedicationModel> call, Throwable t) {
                // Nothing is posted on a transport failure, so the returned LiveData keeps no
                // value in that case.
                Log.e("failure", t.toString());
            }
        });

        return scheduleMutableLiveDataUnreported;
    }

    /**
     * Reports every dose as taken in one batch request by sending "Taken" to medication/batch. The
     * posted list is always new and empty and serves only as a completion signal; it is set on
     * HTTP 200 alone, so statuses such as 201 or 204, and transport failures, leave the LiveData
     * without a value.
     */
    public MutableLiveData<ArrayList<UnreportedMedicationModel>> takenAllMedication() {
        final MutableLiveData<ArrayList<UnreportedMedicationModel>> arrayListUnreportedLiveData = new MutableLiveData<>();
        String BASE_URL_TAKEN_ALL = BASE_URL;
        GetDataService service = RetrofitClientInstance.getRetrofitInstance(mContext).create(GetDataService.class);
        Call<Void> call = service.takenMissedAllMedication(BASE_URL_TAKEN_ALL + "medication/batch","Taken");
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response.code()==200){
                    ArrayList<UnreportedMedicationModel> takenMissedAllMedicationList = new ArrayList<>();
                    arrayListUnreportedLiveData.setValue(takenMissedAllMedicationList);
                }
            }
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("failure",t.toString());
            }
        });
        return arrayListUnreportedLiveData;
    }

    /**
     * Same batch request as takenAllMedication but with "Missed"; the empty list posted on HTTP
     * 200 is likewise only a completion signal.
     */
    public MutableLiveData<ArrayList<UnreportedMedicationModel>> missedAllMedication() {
        final MutableLiveData<ArrayList<UnreportedMedicationModel>> arrayListUnreportedLiveData = new MutableLiveData<>();
        String BASE_URL_MISSED_ALL = BASE_URL ;
        GetDataService service = RetrofitClientInstance.getRetrofitInstance(mContext).create(GetDataService.class);
        Call<Void> call = service.takenMissedAllMedication(BASE_URL_MISSED_ALL + "medication/batch","Missed");
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response.code()==200){
                    ArrayList<UnreportedMedicationModel> missedAllMedicationList = new ArrayList<>();
                    arrayListUnreportedLiveData.setValue(missedAllMedicationList);
                }
            }
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("failure",t.toString());
            }
        });
        return arrayListUnreportedLiveData;
    }

    /**
     * Fetches the pillbox view for type and shows common_layout while the request runs. Unlike
     * most methods here it posts the body even when null, so observers must handle null after an
     * error status, which also shows a toast. common_layout may be null; each use of it is
     * guarded.
     */
    public MutableLiveData<PillBoxMedicationModel> getPillboxScheduledData(String type, LinearLayout common_layout) {

        final MutableLiveData<PillBoxMedicationModel> scheduleMutableLiveData = new MutableLiveData<>();

        this.common_layout = common_layout;
        if (common_layout != null) {
            common_layout.setVisibility(View.VISIBLE);
        }

        String Base_url_paiton = BASE_URL + "medication/scheduled";
        // Example: with stored patient "42" the URL becomes base + "medication/scheduled/user/42";
        // outside the doctor app it stays base + "medication/scheduled".
        if (AppSharedPref.isDoctorApp(mContext)) {
            Base_url_paiton = Base_url_paiton + "/user/" + AppSharedPref.getDoctorPatient(mContext);
        }

        GetDataService service = RetrofitClientInstance.getRetrofitInstance(mContext).create(GetDataService.class);
        Call<PillBoxMedicationModel> call = service.pillboxMedication(Base_url_paiton, type);

        call.enqueue(new Callback<PillBoxMedicationModel>() {
            @Override
            public void onResponse(Call<PillBoxMedicationModel> call, Response<PillBoxMedicationModel> response) {
                if (common_layout != null) {
                    common_layout.setVisibility(View.GONE);
                }
                PillBoxMedicationModel body = response.body();
                // Posted before the null check, so the returned LiveData receives null on an error
                // status rather than staying empty.
                scheduleMutableLiveData.setValue(body);

                if (body != null) {
                    ArrayList<PillboxMedicationScheduleDetailModel> scheduled = body.getScheduled();
                    ArrayList<PillboxMedicationAsNeededDetailModel> asNeeded = body.getAsNeeded();
                    // Only the as-needed part goes to the shared field; callers get the scheduled
                    // part through the whole body posted above.
                    asNeededModelMutableLiveData.setValue(asNeeded);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.network_error_inbox),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PillBoxMedicationModel> call, Throwable t) {
                Log.e("failure", t.toString());
                if (common_layout != null) {
                    common_layout.setVisibility(View.GONE);
                }
            }
        });

        return scheduleMutableLiveData;
    }

    public MutableLiveData<ArrayList<PillboxMedicationAsNeededDetailModel>> getPillboxAsNeededData() {
        return asNeededModelMutableLiveData;
    }

    /**
     * Sends params to medication/<code>, or medication/user/<patient>/<code> in the doctor app,
     * and posts the response body. After any HTTP response, success or not, the adapter passed in
     * is told to reload its data. Any non-null adapter that is not a MedicationAsNeededAdapter is
     * cast to MedicationScheduleAdapter, so only those two adapter types may be passed.
     */
    public MutableLiveData<TakenMissedResponse> takenMissedMedicationWebservice(String code, HashMap<String, String> params, RecyclerView.Adapter adapter) {
        String base_url_always_taken = BASE_URL + "medication";

        MutableLiveData<TakenMissedResponse> takenMissedResponseMutableLiveData = new MutableLiveData<>();
        GetDataService service = RetrofitClientInstance.getRetrofitInstance(mContext).create(GetDataService.class);

        if (AppSharedPref.isDoctorApp(mContext)) {
            base_url_always_taken = base_url_always_taken + "/user/" + AppSharedPref.getDoctorPatient(mContext);
        }

        Call<TakenMissedResponse> call = service.takenMissedMedication(base_url_always_taken + "/" + code, params);

        call.enqueue(new Callback<TakenMissedResponse>() {
            @Override
            public void onResponse(Call<TakenMissedResponse> call, Response<TakenMissedResponse> response) {
                // Shown only for a successful HTTP response. On an error status the body is null.
                if (response.isSuccessful()) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.medication_updated), Toast.LENGTH_SHORT).show();
                }
                // Posted whatever the status, so a null value tells the observer the server
                // rejected the update.
                takenMissedResponseMutableLiveData.setValue(response.body());

                // Refresh the list that triggered the update
                if (adapter != null) {
                    if (adapter instanceof MedicationAsNeededAdapter) {
                        MedicationAsNeededAdapter adapternew = (MedicationAsNeededAdapter) adapter;
                        adapternew.updateData();
                    }  else {
                        MedicationScheduleAdapter adapternew = (MedicationScheduleAdapter) adapter;
                        adapternew.updateData();
                    }
                }
            }

            @Override
            public void onFailure(Call<TakenMissedResponse> call, Throwable t) {
                // On a transport failure nothing is posted and the adapter is not refreshed.
                Log.e("failure", t.toString());
            }
        });

        return takenMissedResponseMutableLiveData;
    }

    /**
     * Loads one medication from medication/<id>; this URL never gets the doctor-app patient
     * segment. The body is posted as it is, null on an error status.
     */
    public MutableLiveData<PillboxMedicationScheduleDetailModel> getMedicationByIDLiveData(String medicationID) {

        final MutableLiveData<PillboxMedicationScheduleDetailModel> getMedicationByIDLiveData = new MutableLiveData<>();

        GetDataService service = RetrofitClientInstance.getRetrofitInstance(mContext).create(GetDataService.class);
        Call<PillboxMedicationScheduleDetailModel> call = service.getMedicationById(BASE_URL + "medication" + "/" + medicationID);

        call.enqueue(new Callback<PillboxMedicationScheduleDetailModel>() {
            @Override
            public void onResponse(Call<PillboxMedicationScheduleDetailModel> call, Response<PillboxMedicationScheduleDetailModel> response) {
                PillboxMedicationScheduleDetailModel body = response.body();
                getMedicationByIDLiveData.setValue(body);
            }

            @Override
            public void onFailure(Call<PillboxMedicationScheduleDetailModel> call, Throwable t) {
                Log.e("failure", t.toString());
            }
        });

        return getMedicationByIDLiveData;
    }

    /**
     * Deletes medication/<id>, with the patient segment in the doctor app, and posts the parsed
     * response body, which is null on an error status.
     */
    public MutableLiveData<ResponseAddMedication> deleteMedicationWebservice(String medicationID) {
        MutableLiveData<ResponseAddMedication> deleteModelMutableLiveData = new MutableLiveData<>();
        GetDataService service = RetrofitClientInstance.getRetrofitInstance(mContext).create(GetDataService.class);
        String url_delete_medication = BASE_URL + "medication";
        if (AppSharedPref.isDoctorApp(mContext)) {
            url_delete_medication = url_delete_medication + "/user/" + AppSharedPref.getDoctorPatient(mContext);
        }
        Call<ResponseAddMedication> call = service.deleteMedication(url_delete_medication + "/" + medicationID);
        call.enqueue(new Callback<ResponseAddMedication>() {
            @Override
            public void onResponse(Call<ResponseAddMedication> call, Response<ResponseAddMedication> response) {
                ResponseAddMedication deleteModel = response.body();
                deleteModelMutableLiveData.setValue(deleteModel);
            }

            @Override
            public void onFailure(Call<ResponseAddMedication> call, Throwable t) {
                Log.e("failure", t.toString());
            }
        });

        return deleteModelMutableLiveData;
    }


    /**
     * Issues a delete on the same URL shape as deleteMedicationWebservice, but through a call with
     * no response body. Only HTTP 200 posts a value: a new, empty ResponseAddMedication used as a
     * success signal. Other statuses post nothing.
     */
    public MutableLiveData<ResponseAddMedication> deleteTakenWebservice(String medicationID) {
        MutableLiveData<ResponseAddMedication> deleteModelMutableLiveData = new MutableLiveData<>();
        GetDataService service = RetrofitClientInstance.getRetrofitInstance(mContext).create(GetDataService.class);
        String url_delete_medication = BASE_URL + "medication";
        if (AppSharedPref.isDoctorApp(mContext)) {
            url_delete_medication = url_delete_medication + "/user/" + AppSharedPref.getDoctorPatient(mContext);
        }
        Call<Void> call = service.deleteTakenReasonMedication(url_delete_medication + "/" + medicationID);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if(response.code()==200){
                    ResponseAddMedication deleteModel = new ResponseAddMedication();
                    deleteModelMutableLiveData.setValue(deleteModel);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("failure", t.toString());
            }
        });

        return deleteModelMutableLiveData;
    }

    /**
     * Creates a medication at medication, or medication/user/<patient> in the doctor app. Status
     * 200 or 201 posts the body and any other status posts null, so observers can tell a rejected
     * request (null) from a transport failure, which posts nothing.
     */
    public MutableLiveData<ResponseAddMedication> addMedication(AddMedicationModel addMedicationModel) {
        MutableLiveData<ResponseAddMedication> addMedicationLiveData = new MutableLiveData<>();
        GetDataService service = RetrofitClientInstance.getRetrofitInstance(mContext).create(GetDataService.class);

        String url_Add_medication = BASE_URL + "medication";
        if (AppSharedPref.isDoctorApp(mContext)) {
            url_Add_medication = url_Add_medication + "/user/" + AppSharedPref.getDoctorPatient(mContext);
        }

        Call<ResponseAddMedication> call = service.addMedication(url_Add_medication, addMedicationModel);
        call.enqueue(new Callback<ResponseAddMedication>() {
            @Override
            public void onResponse(Call<ResponseAddMedication> call, Response<ResponseAddMedication> response) {
                if (response.code() == 200 || response.code() == 201)
                    addMedicationLiveData.setValue(response.body());
                else
                    addMedicationLiveData.setValue(null);
            }

            @Override
            public void onFailure(Call<ResponseAddMedication> call, Throwable t) {
                Log.e("failure", t.toString());
            }
        });

        return addMedicationLiveData;
    }

    /**
     * Sends addMedicationModel to medication/<id>, with the patient segment in the doctor app; the
     * body is posted for any HTTP status, null when the status is an error.
     */
    public MutableLiveData<ResponseAddMedication> updateMedication(String medicationID, AddMedicationModel addMedicationModel) {
        MutableLiveData<ResponseAddMedication> addMedicationLiveData = new MutableLiveData<>();
        GetDataService service = RetrofitClientInstance.getRetrofitInstance(mContext).create(GetDataService.class);

        String url_Update_medication = BASE_URL + "medication";
        if (AppSharedPref.isDoctorApp(mContext)) {
            url_Update_medication = url_Update_medication + "/user/" + AppSharedPref.getDoctorPatient(mContext);
        }

        Call<ResponseAddMedication> call = service.updateMedication(url_Update_medication + "/" + medicationID, addMedicationModel);
        call.enqueue(new Callback<ResponseAddMedication>() {
            @Override
            public void onResponse(Call<ResponseAddMedication> call, Response<ResponseAddMedication> response) {
                addMedicationLiveData.setValue(response.body());
            }

            @Override
            public void onFailure(Call<ResponseAddMedication> call, Throwable t) {
                Log.e("failure", t.toString());
            }
        });

        return addMedicationLiveData;
    }

    /**
     * Fetches the EMR medication list from medication/emr, or medication/emr/user/<patient> in the
     * doctor app, and posts the body as it is, null on an error status.
     */
    public MutableLiveData<ArrayList<EMRResponse>> getEMRMedications() {
        MutableLiveData<ArrayList<EMRResponse>> getEMRMutableLiveData = new MutableLiveData<>();
        GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance(mContext).create(GetDataService.class);

        String emrUrl = BASE_URL + "medication/emr";
        if (AppSharedPref.isDoctorApp(mContext)) {
            emrUrl = emrUrl + "/user/" + AppSharedPref.getDoctorPatient(mContext);
        }

        Call<ArrayList<EMRResponse>> call = getDataService.getEMRMedications(emrUrl);
        call.enqueue(new Callback<ArrayList<EMRResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<EMRResponse>> call, Response<ArrayList<EMRResponse>> response) {
                getEMRMutableLiveData.setValue(response.body());
            }

            @Override
            public void onFailure(Call<ArrayList<EMRResponse>> call, Throwable t) {
                Log.e("failure", t.toString());
            }
        });
        return getEMRMutableLiveData;
    }

    /**
     * Posts the whole Retrofit Response instead of a body, so the caller reads the status code
     * itself; every HTTP status, errors included, produces a value, and only a transport failure
     * produces none.
     */
    public MutableLiveData<Response<Void>> deleteEMRMedication(String id) {

        MutableLiveData<Response<Void>> deleteEMRMedicationMutableLiveData = new MutableLiveData<>();
        GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance(mContext).create(GetDataService.class);

        // The id is sent as a query parameter, after the doctor-app suffix in the path.
        String deleteEMRUrl = BASE_URL + "medication/emr";
        if (AppSharedPref.isDoctorApp(mContext)) {
            deleteEMRUrl = deleteEMRUrl + "/user/" + AppSharedPref.getDoctorPatient(mContext);
        }
        // Example: id "9" in the doctor app with patient "42" gives base +
        // "medication/emr/user/42?id=9".
        deleteEMRUrl = deleteEMRUrl + "?id=" + id;

        Call<Void> call = getDataService.deleteEMRMedication(deleteEMRUrl);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                deleteEMRMedicationMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("failure", t.toString());
            }
        });

        return deleteEMRMedicationMutableLiveData;
    }

    /**
     * Looks up a monograph by name at medication/monograph/<name>, without the patient segment.
     * Only HTTP 200 posts the body; any other status posts null, and a transport failure posts
     * nothing.
     */
    public MutableLiveData<MonographModel> getMonographLiveData(String name) {
        MutableLiveData<MonographModel> getMonographLiveData = new MutableLiveData<>();
        GetDataService service = RetrofitClientInstance.getRetrofitInstance(mContext).create(GetDataService.class);

        String url_get_monograph = BASE_URL + "medication/monograph";

        Call<MonographModel> call = service.getMonograph(url_get_monograph + "/" + name);
        call.enqueue(new Callback<MonographModel>() {
            @Override
            public void onResponse(Call<MonographModel> call, Response<MonographModel> response) {
                if (response.code() == 200)
                    getMonographLiveData.setValue(response.body());
                else
                    getMonographLiveData.setValue(null);
            }

            @Override
            public void onFailure(Call<MonographModel> call, Throwable t) {
                Log.e("failure", t.toString());
            }
        });

        return getMonographLiveData;
    }
}
