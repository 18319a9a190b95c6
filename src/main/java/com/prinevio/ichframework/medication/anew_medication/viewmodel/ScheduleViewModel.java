/*
 * Backs the pill-box schedule. It passes requests for a date's scheduled data, as-needed data,
 * taken or missed reports and monographs to a repository built from the application, and it shows
 * a monograph in a full-screen dialog. The dialog inflates its view and shows itself through
 * mContext, which only setContext assigns. setContext must therefore be called before
 * showCustomDialogMonograph, because mContext is null until then and getSystemService would throw.
 */
package com.prinevio.ichframework.medication.anew_medication.viewmodel;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.model.MedicationRepository;
import com.prinevio.ichframework.medication.anew_medication.model.MonographModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillBoxMedicationModel;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationAsNeededDetailModel;
import com.prinevio.ichframework.medication.anew_medication.model.TakenMissedResponse;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleViewModel extends AndroidViewModel {

    private MedicationRepository medicationRepository;
    private Context mContext;

    RecyclerView.Adapter adapter;


    public ScheduleViewModel(@NonNull Application application) {
        super(application);
        medicationRepository = new MedicationRepository(application);
    }

    /**
     * The date string and the layout are passed to the repository unchanged. The returned LiveData
     * carries that date's pill-box schedule.
     */
    public LiveData<PillBoxMedicationModel> getScheduledMedicationData(String date, LinearLayout linearLayout) {
        return medicationRepository.getPillboxScheduledData(date, linearLayout);
    }

    public LiveData<ArrayList<PillboxMedicationAsNeededDetailModel>> getAsNeededMedicationData(){
        return medicationRepository.getPillboxAsNeededData();
    }

    /**
     * The map of request fields and the adapter are handed to the repository as they are. The
     * LiveData it returns carries the taken or missed result for this id.
     */
    public MutableLiveData<TakenMissedResponse> takenMissedMedicationWebservice(String id, HashMap<String, String> hashMap, RecyclerView.Adapter adapter) {
        return medicationRepository.takenMissedMedicationWebservice(id, hashMap, adapter);
    }


    /**
     * The screen that the drug information dialog opens on; the schedule sets it with its activity.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    public MutableLiveData<MonographModel> getGetMonographLiveData(String id) {
        return medicationRepository.getMonographLiveData(id);
    }

    /**
     * Inflates the monograph layout, sets the title text, loads the message into the web view as
     * HTML, and shows the view in a dialog with a close icon. Every step uses mContext.
     */
    public void showCustomDialogMonograph(String title, String message) {

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        ViewGroup viewGroup = null;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogMonographView;
        dialogMonographView = layoutInflater.inflate(R.layout.my_medication_cabinet_monograph_full_screen, viewGroup);

        TextView titleTextView = dialogMonographView.findViewById(R.id.mednameMono);
        WebView webViewMonograph = dialogMonographView.findViewById(R.id.webViewMonograph);

        titleTextView.setText(title);

        // The HTML is loaded from the string with an empty base URL and an empty history URL,
        // encoded as UTF-8.
        webViewMonograph.loadDataWithBaseURL("", message, "text/html", "UTF-8", "");

        CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(mContext, dialogMonographView);
        customizeAlertDialog.setCloseIcon();
        customizeAlertDialog.show();
    }


}
