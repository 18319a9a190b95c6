/*
 * Lists the EMR medications that MedicationMainContainerViewModel, scoped to the host activity,
 * provides. Tapping Next sorts them by isSelected. Each selected entry becomes a
 * PillboxMedicationScheduleDetailModel with "Other" and white defaults, and the ID of each
 * unselected entry is collected for deletion. If any are unselected, the user confirms, and the
 * deletions then run one by one through the ViewModel. Finally the selected models go to
 * AddMedicationDetailActivity, or the activity simply finishes when none were selected.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.adapters.MedicationCurrentlyTakenAdapter;
import com.prinevio.ichframework.medication.anew_medication.model.EMRResponse;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.viewmodel.MedicationMainContainerViewModel;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

import retrofit2.Response;

public class MedicationEMRFragment extends BaseFragment {

    /**
     * This is the same list instance handed to the adapter, so the isSelected flags that
     * onOptionsItemSelected reads are the ones the list rows changed.
     */
    ArrayList<EMRResponse> emrModelList;
    MedicationMainContainerViewModel medicationMainContainerViewModel;
    MenuItem btnNext;
    private ArrayList<PillboxMedicationScheduleDetailModel> listModels;
    private ArrayList<String> unselectedEmrIDList;
    /**
     * The position in unselectedEmrIDList of the deletion now running; it goes back to 0 each time
     * a deletion run starts.
     */
    int indexOFEMRList;
    /**
     * True while deletions are running, which stops Next from building the lists again and
     * starting a second run.
     */
    boolean isCallPushActivity;
    private RecyclerView recyclerView;
    LinearLayout common_layout;

    public MedicationEMRFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ex_medication_currently_taken,container,false);
        setHasOptionsMenu(true);
        context  = getActivity();
        medicationMainContainerViewModel = new ViewModelProvider(getActivity()).get(MedicationMainContainerViewModel.class);
        initView(view);
        return view;
    }

    void initView(View view){
        recyclerView = view.findViewById(R.id.recyclerView);
        common_layout = view.findViewById(R.id.common_layout);
        initRecyclerview();
    }

    void initRecyclerview(){
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The activity is the lifecycle owner, so the observer stays registered as long as the
        // activity lives. Each non-null emission replaces the list and builds a new adapter, which
        // drops the selection flags held on the list it replaces.
        medicationMainContainerViewModel.getEMRMedications().observe(getActivity(), new Observer<ArrayList<EMRResponse>>() {
            @Override
            public void onChanged(ArrayList<EMRResponse> emrModelList) {
                if(emrModelList!=null){
                    MedicationEMRFragment.this.emrModelList = emrModelList;
                    MedicationCurrentlyTakenAdapter medicationCurrentlyTakenAdapter = new MedicationCurrentlyTakenAdapter(MedicationEMRFragment.this.emrModelList,getActivity());
                    recyclerView.setAdapter(medicationCurrentlyTakenAdapter);
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        MenuItem temp = menu.getItem(0);
        btnNext = menu.findItem(R.id.menu_save);
        if(btnNext != null)
            btnNext.setTitle(context.getResources().getString(R.string.mdcn_next));
        handleMenuBtn(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Next does nothing until the list has arrived or while a deletion run is active. Both
        // lists are rebuilt on every tap, so a cancelled confirmation leaves nothing stale behind.
        if(id == R.id.menu_save && emrModelList != null && !isCallPushActivity){
            listModels = new ArrayList<>();
            unselectedEmrIDList = new ArrayList<>();
            for (EMRResponse emrResponse : emrModelList){
                if(emrResponse.isSelected()){
                    PillboxMedicationScheduleDetailModel model = new PillboxMedicationScheduleDetailModel();
                    model.setName(emrResponse.getMedication());
                    // Form, route and their keys default to "Other" and both colors to white; the
                    // medication text fills both name fields and the NDC fills both NDC fields.
                    model.setFormKey("Other");
                    model.setForm("Other");
                    model.setRoute("Other");
                    model.setRouteKey("Other");
                    model.setColor2("#FFFFFF");
                    model.setColor1("#FFFFFF");
                    model.setStrength("");
                    model.setDispensableId("");
                    model.setImage("");
                    model.setPrescribeName(emrResponse.getMedication());
                    model.setNDC(emrResponse.getNDC());
                    model.setId(emrResponse.getId());
                    model.setNdcCode(emrResponse.getNDC());
                    listModels.add(model);
                }else {
                    unselectedEmrIDList.add(emrResponse.getId());
                }
            }

            // Example: A selected and B, C unselected gives listModels [A] and IDs [B, C], so the
            // user confirms first. With all selected the screen moves on at once.
            if(unselectedEmrIDList.size()>0){
                callAlert();
            }else{
                pushToActivity();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    void handleMenuBtn(boolean isEnabled){
        if(btnNext!=null) {
            btnNext.setEnabled(isEnabled);
            if(isEnabled) {
                Utils.applyFontToMenuItem(getActivity(),btnNext, Utils.getColor(getActivity(),R.color.app_color));
            } else {
                Utils.applyFontToMenuItem(getActivity(),btnNext, Utils.getColor(getActivity(),R.color.app_color_transparent));
            }
        }
    }

    void callAlert(){
        new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                pushToActivity();
            }
            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }
        })
                .setTitle(getString(R.string.Confirmation))
                .setSubTitle(getString(R.string.confirm_subtitle))
                .setPositiveButton(getString(R.string.continue1))
                .setNegativeButton(getString(R.string.cancel))
                .showDialog();
    }

    void pushToActivity(){
        // Reached from Next when nothing is unselected, or from the confirm dialog. Otherwise the
        // loading layout is shown and deleting starts at index 0.
        if(unselectedEmrIDList.size()<=0){
            pushActivity();
        }else if(unselectedEmrIDList.size()>0){
            isCallPushActivity = true;
            indexOFEMRList = 0;
            common_layout.setVisibility(View.VISIBLE);
            deleteNoneSelectedEMR(indexOFEMRList);
        }
    }

    // Deletes the unselected EMR entries one after another, then moves on
    void deleteNoneSelectedEMR(int index){
        // Every call observes a new LiveData. The next delete starts only after a successful
        // response. Any other response ends the chain: the loading layout is hidden, the error is
        // shown, pushActivity is not reached and Next may be tapped again.
        medicationMainContainerViewModel.deleteEMRMedication(unselectedEmrIDList.get(index)).observe(getActivity(), new Observer<Response<Void>>() {
            @Override
            public void onChanged(Response<Void> successResponse) {
                // Tracing [B, C]: B succeeds and the index becomes 1, so C is deleted. C succeeds
                // and the index becomes 2, which equals the size, so the flag is cleared, the
                // layout hidden and pushActivity runs.
                if (successResponse.isSuccessful()) {
                    indexOFEMRList ++;
                    if(indexOFEMRList < unselectedEmrIDList.size()){
                        deleteNoneSelectedEMR(indexOFEMRList);
                    }else{
                        if(isCallPushActivity){
                            isCallPushActivity = false;
                            common_layout.setVisibility(View.GONE);
                            pushActivity();
                        }
                    }
                } else {
                    isCallPushActivity = false;
                    common_layout.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), R.string.request_error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * With models, the same intent is set as this activity's result and used to start
     * AddMedicationDetailActivity with request code 1 before finishing. With none selected, the
     * activity only finishes.
     */
    void pushActivity(){
        if (listModels.size() > 0) {
            Intent intent = new Intent(getActivity(), AddMedicationDetailActivity.class);
            intent.putExtra("isCustomMed", true);
            intent.putExtra("med_model", listModels);
            intent.putExtra("isFromDashboard", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().startActivityForResult(intent, 1);
            getActivity().finish();
        } else {
            getActivity().finish();
        }
    }
}
