/*
 * Lets the add-or-edit medication screen create a medication, update one by id, or load one by id.
 * Each call is passed straight to a repository built from the application. The LiveData each call
 * returns comes from the repository unchanged.
 */
package com.prinevio.ichframework.medication.anew_medication.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.prinevio.ichframework.medication.anew_medication.model.AddMedicationModel;
import com.prinevio.ichframework.medication.anew_medication.model.MedicationRepository;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.model.ResponseAddMedication;

public class AddMedicationDetailViewModel extends AndroidViewModel {

    private MedicationRepository medicationRepository;
    private Context mContext;

    public AddMedicationDetailViewModel(@NonNull Application application) {
        super(application);
        medicationRepository = new MedicationRepository(application);
    }


    /**
     * Returns the repository's LiveData for the add request, so the screen observes the result
     * there. No request is built in this class.
     */
    public MutableLiveData<ResponseAddMedication> addMedication(AddMedicationModel addMedicationModel) {
        return medicationRepository.addMedication(addMedicationModel);
    }

    /**
     * The id and the model are passed unchanged. The id picks which medication the repository
     * updates.
     */
    public MutableLiveData<ResponseAddMedication> updateMedication(String medID, AddMedicationModel addMedicationModel) {
        return medicationRepository.updateMedication(medID, addMedicationModel);
    }

    public MutableLiveData<PillboxMedicationScheduleDetailModel> getMedicationByIDLiveData(String id) {
        return medicationRepository.getMedicationByIDLiveData(id);
    }

}
