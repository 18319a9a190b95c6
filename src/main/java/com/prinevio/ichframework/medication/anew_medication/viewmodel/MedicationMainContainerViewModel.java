/*
 * Supplies the medication container screen with two repository calls. One is a LiveData of EMR
 * medication records. The other deletes an EMR medication by id and returns a LiveData of the
 * retrofit response, which has no body, so callers read its status.
 */
package com.prinevio.ichframework.medication.anew_medication.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.prinevio.ichframework.medication.anew_medication.model.EMRResponse;
import com.prinevio.ichframework.medication.anew_medication.model.MedicationRepository;

import java.util.ArrayList;

import retrofit2.Response;

public class MedicationMainContainerViewModel extends AndroidViewModel {

    private MedicationRepository medicationRepository;
    private Context mContext;

    public MedicationMainContainerViewModel(@NonNull Application application) {
        super(application);
        medicationRepository = new MedicationRepository(application);

    }


    public MutableLiveData<ArrayList<EMRResponse>> getEMRMedications(){
        return medicationRepository.getEMRMedications();
    }


    /**
     * The id is passed unchanged. The caller learns the outcome from the code of the Response in
     * the LiveData.
     */
    public MutableLiveData<Response<Void>> deleteEMRMedication(String id) {
        return medicationRepository.deleteEMRMedication(id);
    }
}
