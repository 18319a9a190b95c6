/*
 * Backs the unreported-doses screen. It passes four repository calls: fetching doses by status,
 * marking all doses taken, marking all doses missed, and reporting one dose as taken or missed.
 * The application context is kept in mContext, and two helpers use it only to read resources: the
 * screen's orientation and the display density.
 */
package com.prinevio.ichframework.medication.anew_medication.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.medication.anew_medication.model.MedicationRepository;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.model.TakenMissedResponse;
import com.prinevio.ichframework.medication.anew_medication.model.UnreportedMedicationModel;

import java.util.ArrayList;
import java.util.HashMap;

public class UnreportedMedicationViewModel extends AndroidViewModel {
    private MutableLiveData<ArrayList<UnreportedMedicationModel>> arrayListMutableLiveData;
    private MedicationRepository medicationRepository;
    private Context mContext;

    public UnreportedMedicationViewModel(@NonNull Application application) {
        super(application);
        mContext = application;
        medicationRepository = new MedicationRepository(application);
    }

    /**
     * Fetches the doses with the given status, such as "Unreported", through the repository. The
     * status is passed through unchanged, as the request's status query.
     */
    public MutableLiveData<ArrayList<PillboxMedicationScheduleDetailModel>> getUnreportedMedicationData(String status) {
        return medicationRepository.getUnreportedMedicationData(status);
    }


    /**
     * Returns the repository's LiveData for the take-all request. The same list type comes back
     * for missed-all below.
     */
    public LiveData<ArrayList<UnreportedMedicationModel>> takenAllMedication() {
        return medicationRepository.takenAllMedication();
    }

    public LiveData<ArrayList<UnreportedMedicationModel>> missedAllMedication() {
        return medicationRepository.missedAllMedication();
    }

    /**
     * The map of fields and the adapter go to the repository unchanged. The result for this id
     * arrives in the returned LiveData.
     */
    public MutableLiveData<TakenMissedResponse> takenMissedMedicationWebservice(String id, HashMap<String, String> hashMap, RecyclerView.Adapter adapter) {
        return medicationRepository.takenMissedMedicationWebservice(id, hashMap, adapter);
    }


    /**
     * Returns true only for landscape. Portrait and undefined orientations both give false. The
     * value comes from the application's resources configuration.
     */
    boolean getDeviceOrientation() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Converts density-independent pixels to pixels with the display metrics, dropping any
     * fraction when cast to int. Example: 3 dp at density 1.75 gives 5.25, which becomes 5.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

}
