/*
 * Lets the user choose a primary disease from a grid of lookup entries passed in as arguments, and
 * saves the choice through the inherited save path. The view is built first, then the arguments
 * are read, then the grid is filled with the current disease preselected. This order matters
 * because the grid needs both the views and the lookup map. A successful save reply shows a toast,
 * asks the registered listener to refresh, and navigates back.
 */
package com.selbevan.MyProfile.profile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.medicalsummary.edit.fragments.PrimaryDiseaseBaseFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONObject;

public class AddPrimaryDiseaseFragment extends PrimaryDiseaseBaseFragment {
    private GridView grid;

    /**
     * Kept as a field so getUiControl can hand it to setProgressBarLayout; it is assigned before
     * getUiControl runs.
     */
    private View view;
    private LinkedHashMap<String, LookupModel> lookupHashMap;
    /**
     * Optional; when it is unset, the save callback skips the refresh.
     */
    private RefreshDetailsListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.chronic_condition_new, container, false);
        getUiControl(view);
        getBundleData();
        setChronicGrid();
        return view;
    }

    private void getBundleData() {

        // Arguments are required, since requireNonNull throws without them; the inherited key
        // keeps its prior value when "primaryDisease" is absent.
        if (Objects.requireNonNull(getArguments()).getString("primaryDisease") != null) {
            primaryDiseaseKey = getArguments().getString("primaryDisease");
        }

        if (getArguments().getSerializable("additional") != null) {
            // Only the values of the "additional" map are kept, in the map's iteration order.
            LinkedHashMap temphashAdditionalmaLinkedHashMap = (LinkedHashMap) getArguments().getSerializable("additional");
            additonalChronicModelList = new ArrayList<>(Objects.
                    requireNonNull(temphashAdditionalmaLinkedHashMap).values());
        }

        // Without a "lookup" entry, lookupHashMap stays null: the grid is not built, and save
        // shows a no-data toast instead of posting.
        if (getArguments().getSerializable("lookup") != null) {
            lookupHashMap = new LinkedHashMap<>();
            lookupHashMap = (LinkedHashMap<String, LookupModel>) getArguments().getSerializable("lookup");
        }
    }

    public void setRefreshListener(RefreshDetailsListener mlistener) {
        this.listener = mlistener;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the medical-history header when this view goes away; onResume sets the
        // primary-disease one.
        setHeaderName(getString(R.string.medical_history), getActivity());
    }

    private void getUiControl(View view) {
        Button save_btn = (Button) view.findViewById(R.id.save_button);
        TextView headerName = (TextView) view.findViewById(R.id.checkallthatapply);
        headerName.setText(getString(R.string.select_disease));
        setBackButton(view);
        // Both routes are set here for the inherited save logic, before any save can run.
        primaryDiseaseRoute = getResources().getString(R.string.mp_primary_disease_v2_route);
        secondaryDiseaseRoute = getResources().getString(R.string.mp_chronic_v2_get_route);
        ctx = getActivity();
        grid = (GridView) view.findViewById(R.id.gridview);
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lookupHashMap != null) {
                    //Save the data
                    saveChanges(getUpdatedChronicJson());
                } else {
                    Toast.makeText(ctx, R.string.no_data_found, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Uses the view field assigned in onCreateView, which is the same view passed in here.
        setProgressBarLayout(this.view);
    }

    // Array List for Grid View
    private void setChronicGrid() {
        try {
            if (lookupHashMap != null) {
                // Every entry is cleared first, then entries whose JSON key equals
                // primaryDiseaseKey ignoring case are marked; an empty key leaves all unselected.
                // For example, the key "asthma" marks an entry keyed "Asthma".
                chronicModel = new ArrayList<LookupModel>(lookupHashMap.values());
                for (int i = 0; i < chronicModel.size(); i++) {
                    chronicModel.get(i).setIsSelected(false);
                    if (primaryDiseaseKey.length() > 0
                            && chronicModel.get(i).getJsonKey().equalsIgnoreCase(primaryDiseaseKey)) {
                        chronicModel.get(i).setIsSelected(true);
                    }

                }
                ChronicConditionsAdapter adapterChronic = new ChronicConditionsAdapter(ctx, chronicModel);
                grid.setAdapter(adapterChronic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void secondaryDiseaseCallback(JSONObject responce) {
        try {
            // optString turns a numeric 1 into "1" as well, so either form counts as success; any
            // other reply leaves the screen open with no message.
            if (responce.optString("success").equalsIgnoreCase("1")) {
                Utils.showCustomToast(ctx, ctx.getResources().
                        getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));
                // resetData runs before backHandler, so the listener refreshes before this screen
                // is left.
                if(listener !=null){
                    listener.resetData();
                }
                backHandler();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.primary_disease), getActivity());
        changeTitle(getString(R.string.primary_disease));
    }

    private void changeTitle(String title) {
        // On tablets the parent must be a MedicalHistoryChildViewFragment; a missing parent fails
        // in requireNonNull and another type fails the cast.
        if (Utils.isTablet(getActivity())) {
            ((MedicalHistoryChildViewFragment) Objects.requireNonNull(getParentFragment())).changeTitle(title);
        }
    }

}
