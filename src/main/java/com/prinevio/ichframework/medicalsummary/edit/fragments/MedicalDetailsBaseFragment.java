/*
 * Edits one Diagnosis passed in the arguments: it shows the primary disease, cancer or diabetes
 * details, chronic conditions, an other-concerns note and a collapsible list of surgical
 * procedures. Tapping a section replaces the profile container with a sub-editor, which reports
 * back through the DiagnosisEditListener methods. These methods write into the diagnosis object
 * and mark the host activity's result as RESULT_OK, and the primary disease and chronic condition
 * callbacks also refresh the summary header found by tag. Procedures are edited in
 * AddEncounterActivity and merged back in onActivityResult. The chronic condition lookup is
 * fetched after the activity is created, and selections can only be marked on lookup entries
 * loaded by then.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.adapter.SurgicalProcedureAdapter;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddEncounterActivity;
import com.prinevio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment;
import com.prinevio.ichframework.medicalsummary.model.Diagnosis;
import com.prinevio.ichframework.medicalsummary.model.PrimaryDiseaseModel;
import com.prinevio.ichframework.medicalsummary.model.SurgicalProcedure;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.FragmentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MedicalDetailsBaseFragment extends MedicalHistoryBaseFragment implements DiagnosisEditListener {
    /**
     * Display names of the diagnosis's chronic conditions, taken from the map's values when the
     * screen is filled.
     */
    private List<String> chronicList;
    /**
     * Built over surgicalProcedures; stays null while the diagnosis has no procedure list, until
     * the first encounter is added.
     */
    private SurgicalProcedureAdapter adapter;
    private EditText otherConcernsEditText;
    /**
     * Taken from diagnosis.getSurgicalProcedures(); positions in the list view index into it.
     */
    private ArrayList<SurgicalProcedure> surgicalProcedures;
    /**
     * Request code used by both the add button and item taps, so onActivityResult handles adds,
     * edits and deletes in one branch.
     */
    private static final int ENCOUNTER_REQUEST_CODE = 2000;
    private TextView secondaryDiseaseTv;
    /**
     * The diagnosis being edited; sub-editor callbacks write into it and it is handed to the
     * editors they open.
     */
    private Diagnosis diagnosis;
    /**
     * Extras keys read back from AddEncounterActivity's result: a delete flag with the encounter
     * id, or the encounter itself with a flag saying whether it is new.
     */
    public static final String DELETE_KEY = "isDeleted";
    public static final String ENCOUNTER_RESULT = "encounterResult";
    public static final String IS_ENCOUNTER_ADDED = "encounterAdded";
    public static final String ENCOUNTER_ID = "encounterID";

    /**
     * Handles the other-concerns save: the progress bar is hidden for any reply, but only a reply
     * whose success field is 1 shows the saved toast, sets RESULT_OK and closes the host activity;
     * a null reply or any other status leaves the screen open with the text kept.
     */
    private final WebServiceV2.WebServiceCallback concernCallback = object -> {
        hideProgressBar();

        if (object != null) {
            int status = object.optInt("success");

            if (status == 1 ) {
                Toast.makeText(ctx, getResources().getString(R.string.record_saved),
                        Toast.LENGTH_SHORT).show();

                Intent mIntent = new Intent();
                Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, mIntent);
                getActivity().finish();
            }
        }
    };

    public MedicalDetailsBaseFragment() {
        // Required empty public constructor
    }

    /**
     * A sub-editor restored above this screen after a recreation reports to this instance, which
     * holds the diagnosis before its view is made again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was built without arguments, so create it through newInstance.
        diagnosis = (Diagnosis) Objects.requireNonNull(getArguments()).getSerializable("DIAGNOSIS");
        BaseChronicConditionsFragment.mListner = this;
        AddPrimaryDiseaseBaseFragment.mListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_medical_history_view, container, false);
        // Binds views and fills them from the diagnosis before the view is returned.
        getUiControl(view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the superclass has set ctx, which the lookup request needs; the result lands
        // in lookupChronicModel asynchronously.
        chronicConditionLookup();
    }

    private void getUiControl(View v) {
        // Set here as well because setFragmentData builds the procedure adapter with ctx before
        // onActivityCreated runs.
        ctx = getActivity();
        primaryDiseaseTv =  v.findViewById(R.id.primaryDiseaseTv);
        secondaryDiseaseTv =  v.findViewById(R.id.secondaryDiseaseTv);
        LinearLayout otherConcernsLayout = v.findViewById(R.id.otherConcernsLayout);
        otherConcernsEditText = v.findViewById(R.id.concernEditText);
        Button saveOtherConcernBtn = v.findViewById(R.id.saveOtherConcernBtn);
        cancerLabel = v.findViewById(R.id.cancerLabel);

        saveOtherConcernBtn.setOnClickListener(saveOtherConcernClickListener);

        RelativeLayout secondayLayout =  v.findViewById(R.id.secondaryDiseaseLayout);
        secondayLayout.setOnClickListener(secondaryDiseaseClickListener);

        LinearLayout surgicalLayout = v.findViewById(R.id.surgicalLayout);
        ImageView addEncounterIV = v.findViewById(R.id.surgicalprocedure_addbutton);
        addEncounterIV.setOnClickListener(addEncounterListener);

        primaryDiseaseLayout =  v.findViewById(R.id.primaryDiseaseLayout);
        primaryDiseaseLayout.setOnClickListener(primaryDiseaseClickListener);

        selectCancerType =  v.findViewById(R.id.ll_select_cancerType);
        selectCancerType.setOnClickListener(cancerDetailClickListener);

        cancerType = v.findViewById(R.id.cancerType);
        cancerStage = v.findViewById(R.id.cancerStage);
        cancerSubclassification = v.findViewById(R.id.cancerSubclassification);

        surgicalProcedureListView = v.findViewById(R.id.surgicalListView);
        arrowIv =  v.findViewById(R.id.arrow);
        surgicalLayout.setOnClickListener(surgicalHeaderClickListener);

        // The list starts collapsed; surgicalHeaderClickListener toggles it and the arrow icon.
        surgicalProcedureListView.setVisibility(View.GONE);
        surgicalProcedureListView.setOnItemClickListener((adapterView, view, i, l) -> {

            // Position i is looked up in surgicalProcedures, the list the adapter was built with;
            // its fields go to AddEncounterActivity as string extras, and the id lets the result
            // be matched back.
            SurgicalProcedure surgicalProcedure = surgicalProcedures.get(i);
            Bundle bundle=new Bundle();
            bundle.putString("id", surgicalProcedure.getId());
            bundle.putString("procedure", surgicalProcedure.getProcedure());
            bundle.putString("doctor", surgicalProcedure.getDoctor());
            bundle.putString("facility", surgicalProcedure.getFacility());
            bundle.putString("date", surgicalProcedure.getDate());
            bundle.putString("note", surgicalProcedure.getNote());

            Intent intent=new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), AddEncounterActivity.class);
            startActivityForResult(intent, ENCOUNTER_REQUEST_CODE);
        });

        // The other-concerns editor is shown only in the doctor app; elsewhere it keeps its layout
        // visibility.
        if (AppSharedPref.isDoctorApp(ctx)) {
            otherConcernsLayout.setVisibility(View.VISIBLE);
        }
        // Must run after every view above is bound, because it writes into them.
        setFragmentData();
        setProgressBarLayout(v);

    }

    /**
     * Stores the diagnosis as a Serializable argument under DIAGNOSIS, the key onCreate and
     * setFragmentData read.
     */
    public static MedicalDetailsBaseFragment newInstance (Diagnosis diagnosis) {
        MedicalDetailsBaseFragment customMedicalDetailsBaseFragment = new MedicalDetailsBaseFragment();
        Bundle args  = new Bundle();

        args.putSerializable("DIAGNOSIS", diagnosis);
        customMedicalDetailsBaseFragment.setArguments(args);
        return customMedicalDetailsBaseFragment;
    }


    /**
     * Fills the screen from the DIAGNOSIS argument, replacing the diagnosis field with it. Primary
     * disease and cancer details are set only when getDiagnosis() is non-null; each other section
     * is left as laid out when its value is null.
     */
    private void setFragmentData() {

        if (Objects.requireNonNull(getArguments()).getSerializable("DIAGNOSIS") != null) {
            diagnosis = (Diagnosis) Objects.requireNonNull(getArguments().get("DIAGNOSIS"));
            surgicalProcedures = diagnosis.getSurgicalProcedures();

            if (diagnosis != null) {
                if (diagnosis.getDiagnosis() != null) {
                    setPrimaryDisease(diagnosis.getPrimaryDisease().getKey(),diagnosis.getPrimaryDisease().getValue());
                    setData(diagnosis);
                }

                if (diagnosis.getChronicConditions() != null) {
                    // Only the display names are shown; the map keys are not used here.
                    chronicList = new ArrayList<>(diagnosis.getChronicConditions().values());
                    setSecondaryDiseaseTv(chronicList);
                }

                if (diagnosis.getOtherConcerns() != null) {
                    otherConcernsEditText.setText(diagnosis.getOtherConcerns());
                }

                // Without a procedure list no adapter is set, so the list view stays empty until
                // onActivityResult adds the first encounter.
                if (surgicalProcedures != null) {
                    adapter = new SurgicalProcedureAdapter(ctx, surgicalProcedures);
                   surgicalProcedureListView.setAdapter(adapter);
                }
            }
        }

    }


    /**
     * Skipped when the fragment is detached, because setCancerInfo reads strings through
     * getActivity().
     */
    private void setData(Diagnosis data) {
        if (isAdded()) {
            if (data != null) {
               setCancerInfo(data.getCancerInfo());
            }
       }
    }

  /**
   * Opens the cancer or diabetes details editor with the disease key and the diagnosis in its
   * arguments, registering this fragment as its listener.
   */
  private void loadPrimaryDiseaseFragment(String value) {

            Bundle bundle = new Bundle();
            bundle.putString(PRIMARY_DISEASE_TAG, value);
            bundle.putSerializable("DIAGNOSIS", diagnosis);
            BasePrimaryDiseaseDetailsFragment addDiseaseFragment = new BasePrimaryDiseaseDetailsFragment();
            addDiseaseFragment.setListener(this);
            addDiseaseFragment.setArguments(bundle);
            FragmentUtils.replaceFragment(Objects.requireNonNull(getActivity()), addDiseaseFragment, R.id.fl_my_profile_container);

    }

    /**
     * Opens the primary disease picker with the current key, the chronic lookup and the current
     * condition names; lookupChronicModel is replaced rather than filled when the lookup returns,
     * so the list passed is whatever the field holds at the tap.
     */
    private void loadAddPrimaryDiseaseFragment () {

      AddPrimaryDiseaseBaseFragment addPrimaryDiseaseFragment =  AddPrimaryDiseaseBaseFragment.newInstance(diagnosis.getPrimaryDisease().getKey(), lookupChronicModel,
                this, getChronicConditionNames());
        FragmentUtils.replaceFragment(Objects.requireNonNull(getActivity()), addPrimaryDiseaseFragment, R.id.fl_my_profile_container);
    }

   /**
    * Opens the chronic condition editor with the lookup list, after marking selected each entry
    * that matches a current condition name.
    */
   private void openChronicConditionFragment() {
       BaseChronicConditionsFragment chronicConditionsFragment = BaseChronicConditionsFragment.newInstance(diagnosis.getPrimaryDisease().getValue(),getAdditionalConditionsChronicModel(getChronicConditionNames()),this);
        FragmentUtils.replaceFragment(Objects.requireNonNull(getActivity()), chronicConditionsFragment, R.id.fl_my_profile_container);
   }

   /**
    * Returns the current condition names, or an empty list when the diagnosis has no chronic
    * condition map.
    */
   private ArrayList<String> getChronicConditionNames() {
       ArrayList<String> names = new ArrayList<>();
       if (diagnosis.getChronicConditions() != null) {
           names.addAll(diagnosis.getChronicConditions().values());
       }
       return names;
   }


    /**
     * Called by the primary disease editor. A null key changes nothing; otherwise the result is
     * marked RESULT_OK, the label and diagnosis are updated and the summary header is refreshed.
     */
    @Override
    public void onPrimaryDiseaseSaved(String key,String primaryDiseaseValue) {
        if (key != null) {
            setResultIntent();
            if (primaryDiseaseTv != null) {
                primaryDiseaseTv.setText(primaryDiseaseValue);
            }

            if (diagnosis != null) {
                PrimaryDiseaseModel saveModel = new PrimaryDiseaseModel();
                saveModel.setValue(primaryDiseaseValue);
                saveModel.setKey(key);
                diagnosis.setPrimaryDisease(saveModel);
                // Any key other than cancer, compared ignoring case, resets cancer details to a
                // new CancerInfo with an empty type; e.g. saving diabetes drops the stored cancer
                // type.
                if (!key.equalsIgnoreCase("cancer")) {
                   CancerInfo cancerInfo = new CancerInfo();
                   cancerInfo.setType("");
                   diagnosis.setCancerInfo(cancerInfo);
                }
            }

            // The header fragment is registered under its full class name as tag; when it is not
            // in the activity, nothing is refreshed.
            MedicalSummaryHeaderFragment fragment = (MedicalSummaryHeaderFragment) Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentByTag("com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment");
            if (fragment != null) {
                fragment.refresh();//refresh the summary header with the updated data
            }

        }
    }

    /**
     * Stores the new cancer details and marks the result RESULT_OK; the labels and header are not
     * refreshed here.
     */
    @Override
    public void onCancerTypeSaved(CancerInfo cancerInfo) {
       if (cancerInfo != null) {
           diagnosis.setCancerInfo(cancerInfo);
           Intent mIntent = new Intent();
           Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, mIntent);
       }
    }

    /**
     * Sends a local broadcast with action update_tabs from the host activity's context.
     */
    private void sendBroadcastToUpdateData () {
        Intent newIntent = new Intent("update_tabs");
        LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity())).sendBroadcast(newIntent);
    }

    /**
     * Replaces the whole chronic condition map with the chosen entries keyed by their JSON key; a
     * null list changes nothing.
     */
    @Override
    public void onAdditionalConditionsSaved(ArrayList<LookupModel> model) {
        if (model != null) {
            Map<String,String> map =  new HashMap<>();
            for (LookupModel nModel : model) {
                // Two entries with the same JSON key keep only the later name.
                map.put(nModel.getJsonKey(), nModel.getName());
            }
            diagnosis.setChronicConditions(map);
            Intent mIntent = new Intent();
            Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, mIntent);

            MedicalSummaryHeaderFragment fragment = (MedicalSummaryHeaderFragment) getActivity().getSupportFragmentManager().findFragmentByTag("com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment");
            if (fragment != null) {
                fragment.refresh();//refresh the summary header with the updated data
            }
        }
    }



    /**
     * Joins the names with the base class helpers, drops the trailing comma and caps the label at
     * three lines.
     */
    private void setSecondaryDiseaseTv(List<String> chronicStringList) {
        String list = showListAsSperatedCommaString(chronicStringList);
        this.secondaryDiseaseTv.setMaxLines(3);
        this.secondaryDiseaseTv.setText(removeCommaFromLastIndex(list));
    }

    /**
     * Marks, in place on lookupChronicModel, each entry whose name equals one of the given names
     * exactly, and returns that same list.
     */
    private ArrayList<LookupModel> getAdditionalConditionsChronicModel(List<String> additionalConditions){
        ArrayList<LookupModel> chronicModel = this.lookupChronicModel;
        for (int x=0; x<chronicModel.size(); x++) {
            for (int y=0; y<additionalConditions.size(); y++) {
                if (chronicModel.get(x).getName().equals( additionalConditions.get(y))) {
                    this.lookupChronicModel.get(x).setIsSelected(true);
                }
            }
        }
        return chronicModel;
    }

    /**
     * Sends the concern text, possibly empty, with the session token and the patient chosen in the
     * doctor app; concernCallback handles the reply.
     */
    private void saveOtherConcern() {

        String otherConcern = otherConcernsEditText.getText().toString().length() > 0 ? otherConcernsEditText.getText().toString() : "";
        MedicalSummaryWebServices.destroy();
        showProgressBar();
        MedicalSummaryWebServices.getInstance(ctx).sendOtherConcern(false,concernCallback, UserPreference.getSessionToken(ctx),AppSharedPref.getDoctorPatient(ctx),otherConcern);
    }

    /**
     * Starts AddEncounterActivity with no extras for a new encounter; its result is handled in
     * onActivityResult.
     */
    private final View.OnClickListener addEncounterListener = v -> {
        Intent intent=new Intent();
        intent.setClass(getActivity(), AddEncounterActivity.class);
        startActivityForResult(intent, ENCOUNTER_REQUEST_CODE);
    };

    private final View.OnClickListener saveOtherConcernClickListener = v -> {

        saveOtherConcern();
    };

    private final View.OnClickListener primaryDiseaseClickListener = v -> {
        loadAddPrimaryDiseaseFragment();
    };

    private final View.OnClickListener secondaryDiseaseClickListener = v -> openChronicConditionFragment();

    /**
     * Uses primaryDiseaseKey as last set by setPrimaryDisease; it is null when no primary disease
     * was set.
     */
    private final View.OnClickListener cancerDetailClickListener = v -> loadPrimaryDiseaseFragment(primaryDiseaseKey);


    @Override
    public void onResume() {
        super.onResume();
        // Restores the edit-diagnosis title each time the fragment resumes.
        setHeaderName(getString(R.string.ms_edit_diagnosis), getActivity(), true);
    }

    /**
     * Handles only RESULT_OK for ENCOUNTER_REQUEST_CODE; other results are ignored and not passed
     * to the superclass. A delete removes the procedure with the returned id, an edit copies the
     * returned fields onto the procedure with the same id, and an add appends the returned
     * encounter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == ENCOUNTER_REQUEST_CODE) {
           if (data!=null) {
               if (data.getBooleanExtra(DELETE_KEY, false)) {
                   if (data.hasExtra(ENCOUNTER_ID)) {
                       String id = data.getStringExtra(ENCOUNTER_ID);
                       // Breaking right after the removal stops the for-each before its iterator
                       // can throw ConcurrentModificationException.
                       for (SurgicalProcedure procedure : surgicalProcedures) {
                           if (procedure.getId().equals(id)) {
                               surgicalProcedures.remove(procedure);
                               break;
                           }
                       }
                       adapter.notifyDataSetChanged();
                   }
               } else {
                   SurgicalProcedure encounter = (SurgicalProcedure) data.getSerializableExtra(ENCOUNTER_RESULT);
                   boolean isAdded = data.getBooleanExtra(IS_ENCOUNTER_ADDED, false);
                   // IS_ENCOUNTER_ADDED false means an edit; the matched procedure keeps its
                   // object and id, and no match leaves the list as it was.
                   if (!isAdded) {
                       String id = encounter.getId();
                       for (SurgicalProcedure procedure : surgicalProcedures) {
                           if (procedure.getId().equals(id)) {
                               procedure.setDate(encounter.getDate());
                               procedure.setDoctor(encounter.getDoctor());
                               procedure.setFacility(encounter.getFacility());
                               procedure.setNote(encounter.getNote());
                               procedure.setProcedure(encounter.getProcedure());
                               break;
                           }
                       }
                       adapter.notifyDataSetChanged();
                   }else {
                       // First encounter for a diagnosis without procedures: the list and adapter
                       // are created here.
                       if (surgicalProcedures == null) {
                           surgicalProcedures = new ArrayList<>();
                           adapter = new SurgicalProcedureAdapter(ctx, surgicalProcedures);
                           surgicalProcedureListView.setAdapter(adapter);
                       }
                       surgicalProcedures.add(encounter);
                       adapter.notifyDataSetChanged();
                   }
               }
           }
            // Marks the result RESULT_OK even when data was null.
            setResultIntent();
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Marks the host activity's result RESULT_OK with an empty intent, which the host returns when
     * it finishes.
     */
    private void setResultIntent() {
        Intent mIntent = new Intent();
        Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK, mIntent);
    }

}
