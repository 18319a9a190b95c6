/*
 * Shows a patient's active medications and lets the user switch between pending, scheduled and
 * as-needed views of them. After the views are bound, onActivityCreated asks the medical-summary
 * service for the record named by the "service" argument. activeCallback passes the returned
 * "message" object to initActiveMedicationModel, which chooses one of three segmented tab groups
 * from how many category counts are above zero and then binds a fresh ActiveScheduledAdapter.
 * Every segment button carries an integer tag (0 pending, 1 scheduled, 2 as-needed), and one
 * shared listener turns that tag into a header, a legend state and an adapter view type. Screens
 * opened from here use request code 1, and a RESULT_OK for that code reloads the data; deletes are
 * confirmed in a dialog and also end in a reload.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontRadioButton;
import com.prinevio.ichframework.medicalsummary.MissedReasonActiveMedModel;
import com.prinevio.ichframework.medicalsummary.activities.AddMedicationActivity;
import com.prinevio.ichframework.medicalsummary.activities.PillboxMedicationActivity;
import com.prinevio.ichframework.medicalsummary.activities.ScheduleMedicationActivity;
import com.prinevio.ichframework.medicalsummary.adapter.ActiveScheduledAdapter;
import com.prinevio.ichframework.medicalsummary.adapter.MissedReasonAdapter;
import com.prinevio.ichframework.medicalsummary.model.ActiveAsNeededMedication;
import com.prinevio.ichframework.medicalsummary.model.ActiveMedication;
import com.prinevio.ichframework.medicalsummary.model.ActiveMedicationModel;
import com.prinevio.ichframework.medication.TakenReasonActivity;
import com.prinevio.ichframework.medication.anew_medication.model.MonographModel;
import com.prinevio.ichframework.medication.anew_medication.model.ResponseAddMedication;
import com.prinevio.ichframework.medication.anew_medication.viewmodel.ListMedicationViewModel;
import com.prinevio.ichframework.medication.model.PillboxTakenHistoryModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.medication.PieChartView;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.popup.MsMissedMedicationCustomPopup;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on MedicalSummaryBaseFragment for the progress bar, card background and header text that
 * getUiContrls sets up before binding its own views.
 */
public class ActiveMedicationFragment extends MedicalSummaryBaseFragment {

    /**
     * Container for per-medication rows; it is cleared before each reload, and
     * setActiveMedicationData inflates one child row per medication into it.
     */
    private LinearLayout activeMedicationLayout;
    /**
     * Three alternative button groups: ht_radio_tabs holds all three category buttons,
     * ht_radio_tabs2 holds two and ht_radio_tabs1 holds one. Each branch of
     * initActiveMedicationModel shows one group and hides the other two.
     */
    private SegmentedTab ht_radio_tabs,ht_radio_tabs1,ht_radio_tabs2;
    private MsRecycleView recyclerView;
    /**
     * The three-button group keeps fixed tags. btn_radio2_1, btn_radio2_2 and btn_radio1 get their
     * tags and labels at load time, so they can stand for whichever categories are present.
     */
    private CustomFontRadioButton btnPending,btnScheduled,btnAsneeded,btn_radio2_1,btn_radio2_2,btn_radio1;
    /**
     * Id of the medication waiting for delete confirmation; showDeleteMedicationConfirmationDialog
     * sets it, and the dialog's positive button and clickListener read it back.
     */
    private String medicationId = "";
    /**
     * The info icon in setActiveMedicationData sets this field and medName just before the
     * monograph request, because medicationMonograph later titles its dialog with medName.
     */
    private String dispensableId;
    private String medName;
    /**
     * Host activity, captured in getUiContrls; later inflation, toasts, dialogs and string lookups
     * go through it.
     */
    private Context ctx;

    /**
     * pendingTypeHeader serves both the pending and the as-needed views, which relabel
     * txtViewTitleHeader. emptyView is handed to recyclerView as its empty view.
     */
    private View pendingTypeHeader, emptyView;
    private View scheduledHeader;
    private TextView txtViewTitleHeader, timeHistory;
    private ViewGroup legendContainer;
    /**
     * Replaced on every load by bindActiveAdapter. The handle*TypeView methods call setViewType on
     * it, so they depend on a bind having happened first.
     */
    private ActiveScheduledAdapter adapter;
    /**
     * Taken from the activity's ViewModelProvider, so it is scoped to the host activity rather
     * than to this fragment's view.
     */
    ListMedicationViewModel listMedicationViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the view model is obtained here. Data loading waits until onActivityCreated, after
        // getUiContrls has assigned every field the callbacks use.
        View view = inflater.inflate(R.layout.ms_active_medication_view_new, container, false);
        listMedicationViewModel =
                new ViewModelProvider(getActivity()).get(ListMedicationViewModel.class);
        getUiContrls(view);
        return view;
    }

    /**
     * Finds views and attaches listeners; it requests no data. Several fields set here, such as
     * ctx, the headers and timeHistory, are used unguarded by the load and view-switching code.
     */
    private void getUiContrls(View view) {

        ctx = getActivity();
        setProgressBarLayout(view);
        setCardViewBackground(ctx, view);
        // The header text comes from the same arguments Bundle that later supplies the "service"
        // value.
        setHeaderText(view,getArguments());
        
        activeMedicationLayout = (LinearLayout)view.findViewById(R.id.vitalChildLayout);
        ht_radio_tabs = (SegmentedTab) view.findViewById(R.id.ht_radio_tabs);
        ht_radio_tabs2=(SegmentedTab)view.findViewById(R.id.ht_radio_tabs2);
        ht_radio_tabs1=(SegmentedTab)view.findViewById(R.id.ht_radio_tabs1);

        // In the doctor app all three tab groups use the app colour theme.
        if(Utility.isDoctorApp(ctx)){
            ht_radio_tabs.setColorTheme(R.color.app_color);
            ht_radio_tabs2.setColorTheme(R.color.app_color);
            ht_radio_tabs1.setColorTheme(R.color.app_color);

        }

        ImageView addMedicationImage = (ImageView)view.findViewById(R.id.addMedicationImage);
        ImageView pillBoxImage= (ImageView)view.findViewById(R.id.pillBoxImage);

        // The add and pillbox icons stay visible only in the doctor app; otherwise they are
        // removed from the layout with GONE.
        if(!AppSharedPref.isDoctorApp(ctx)){
            addMedicationImage.setVisibility(View.GONE);
            pillBoxImage.setVisibility(View.GONE);
        }

        // Request code 1 ties the result to onActivityResult, which reloads the list when the
        // screen returns RESULT_OK.
        addMedicationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addMedicationIntent = new Intent(getActivity(), AddMedicationActivity.class);
                startActivityForResult(addMedicationIntent,1);
            }
        });

        pillBoxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /** Phones open the pillbox screen, tablets the schedule screen */
                if(!Utils.isTablet(getActivity())) {
                    Intent addMedicationIntent = new Intent(getActivity(), PillboxMedicationActivity.class);
                    // Both branches pass the same screenType 0 extra and request code 1; only the
                    // target activity differs.
                    addMedicationIntent.putExtra("screenType", 0);
                    startActivityForResult(addMedicationIntent,1);
                }else {
                    Intent addMedicationIntent = new Intent(getActivity(), ScheduleMedicationActivity.class);
                    addMedicationIntent.putExtra("screenType", 0);
                    startActivityForResult(addMedicationIntent,1);
                }

            }
        });

        scheduledHeader=view.findViewById(R.id.scheduledHeader);
        pendingTypeHeader=view.findViewById(R.id.pendingHeader);
        btnPending=(CustomFontRadioButton) view.findViewById(R.id.btn_pending);
        btnScheduled=(CustomFontRadioButton) view.findViewById(R.id.btn_scheduled);
        btnAsneeded=(CustomFontRadioButton) view.findViewById(R.id.btn_as_needed);
        btn_radio2_1=(CustomFontRadioButton) view.findViewById(R.id.btn_radio2_1);
        btn_radio2_2=(CustomFontRadioButton) view.findViewById(R.id.btn_radio2_2);
        btn_radio1=(CustomFontRadioButton) view.findViewById(R.id.btnRadio1);

        // The title view sits inside the pending header. handlePendingTypeView and
        // handleAsNeededTypeView write different strings into it.
        txtViewTitleHeader = (TextView) pendingTypeHeader.findViewById(R.id.txtviewHeaderStartOn);

        // These tags are the category codes that onSegmentButtonClickListener dispatches on: 0
        // pending, 1 scheduled, 2 as-needed.
        btnAsneeded.setTag(2);
        btnScheduled.setTag(1);
        btnPending.setTag(0);
        // All six buttons share one listener, which decides what to show from the button's tag
        // alone and not from which button was clicked.
        btnPending.setOnClickListener(onSegmentButtonClickListener);
        btnScheduled.setOnClickListener(onSegmentButtonClickListener);
        btnAsneeded.setOnClickListener(onSegmentButtonClickListener);
        btn_radio2_1.setOnClickListener(onSegmentButtonClickListener);
        btn_radio2_2.setOnClickListener(onSegmentButtonClickListener);
        btn_radio1.setOnClickListener(onSegmentButtonClickListener);


        // Rows are laid out in one vertical column; the adapter itself is attached only after a
        // response arrives.
        recyclerView=(MsRecycleView) view.findViewById(R.id.recycleview);
        LinearLayoutManager layoutManager=new LinearLayoutManager(ctx);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(layoutManager);

        emptyView = view.findViewById(R.id.list_empty);
        recyclerView.setEmptyView(emptyView);

        legendContainer = (ViewGroup)view.findViewById(R.id.legend);

        timeHistory=(TextView)view.findViewById(R.id.time_history);

    }

    /**
     * Any screen started here with code 1 that returns RESULT_OK triggers a full reload. Examples
     * are add, edit, pillbox, schedule and taken history. Other codes or a cancelled result leave
     * the list unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1 && resultCode == Activity.RESULT_OK){
            // The null check covers a result that arrives before the views have been bound.
            if(activeMedicationLayout != null)
                activeMedicationLayout.removeAllViews();
            getActiveInfo();
        }
    }

    /**
     * First load. By this point getUiContrls has run, so the callbacks find their views.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActiveInfo();
    }

    /**
     * Public reload entry point. It does nothing until activeMedicationLayout has been bound, so a
     * call made before the view exists is ignored.
     */
    public void updateData() {

        if(activeMedicationLayout != null) {
            activeMedicationLayout.removeAllViews();
            getActiveInfo();
        }

    }

    /**
     * Needs arguments that contain a "service" string. Without it no request is made and the
     * progress bar is never shown.
     */
    private void getActiveInfo() {
        if(getArguments().getString("service") != null) {
            showProgressBar();
            String serviceId = getArguments().getString("service");
            // Drops the first character of the argument and passes the rest as the service id, so
            // "a42" becomes "42". The value therefore has to be at least one character long.
            serviceId = serviceId.substring(1, serviceId.length());
            // The response arrives asynchronously in activeCallback, which hides the progress bar
            // shown just above.
            MedicalSummaryWebServices.getInstance(ctx).getPersonalProfileInfo(ctx, false, activeCallback, serviceId);
        }

    }

    /**
     * Builds the category tabs from the "message" object, then binds the adapter. A null argument
     * short-circuits into the empty state.
     */
    private void initActiveMedicationModel(JSONObject jsonArrayActive) {
        // With no message, the scheduled and as-needed buttons and the list are hidden, the empty
        // view is shown, and no adapter is bound.
        if(jsonArrayActive == null) {
            btnScheduled.setVisibility(View.GONE);
            btnAsneeded.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }

        // Gson maps the whole message object onto ActiveMedication. The three counts read below
        // come from that object.
        Gson gson = new Gson();
        ActiveMedication activeMedicationData =
                gson.fromJson(jsonArrayActive.toString(), ActiveMedication.class);

        // All three counts above zero: the three-button group, with its fixed tags 0, 1 and 2, is
        // shown.
        if((activeMedicationData.getPendingCount() > 0 && activeMedicationData.getScheduledCount() > 0 )
                && activeMedicationData.getAsNeededCount() > 0){
            ht_radio_tabs.setVisibility(View.VISIBLE);
            ht_radio_tabs2.setVisibility(View.GONE);
            ht_radio_tabs1.setVisibility(View.GONE);
            if(activeMedicationData.getPendingCount() == 0) {
                btnPending.setVisibility(View.GONE);
                timeHistory.setVisibility(View.GONE);
            } else  {
                btnPending.setVisibility(View.VISIBLE);
                timeHistory.setVisibility(View.GONE);
            }
            if(activeMedicationData.getScheduledCount() == 0) {
                btnScheduled.setVisibility(View.GONE);
                timeHistory.setVisibility(View.GONE);
            } else {
                btnScheduled.setVisibility(View.VISIBLE);
                timeHistory.setVisibility(View.VISIBLE);
            }
            if(activeMedicationData.getAsNeededCount() == 0) {
                btnAsneeded.setVisibility(View.GONE);
                timeHistory.setVisibility(View.GONE);
            }
            else {
                btnAsneeded.setVisibility(View.VISIBLE);
                timeHistory.setVisibility(View.VISIBLE);
            }
        }

        else if(activeMedicationData.getPendingCount() > 0 && activeMedicationData.getScheduledCount() > 0 ||
                activeMedicationData.getScheduledCount() > 0 && activeMedicationData.getAsNeededCount() > 0 ||
                activeMedicationData.getPendingCount() > 0 && activeMedicationData.getAsNeededCount() > 0){
            // Exactly two counts above zero, since the all-three case was taken above. The
            // two-button group is shown, and its buttons get the tags and labels of the two
            // categories present, in pending, scheduled, as-needed order.
            ht_radio_tabs.setVisibility(View.GONE);
            ht_radio_tabs2.setVisibility(View.VISIBLE);
            ht_radio_tabs1.setVisibility(View.GONE);

            // Only one of these three inner checks can match. For example, pending 3, scheduled 0
            // and as-needed 2 skip the first two and tag the buttons 0 and 2.
            if(activeMedicationData.getPendingCount() > 0 && activeMedicationData.getScheduledCount() > 0){
                timeHistory.setVisibility(View.GONE);
                btn_radio2_1.setTag(0);
                btn_radio2_2.setTag(1);
                btn_radio2_1.setText(R.string.pending);
                btn_radio2_2.setText(R.string.scheduled);


            }
            if(activeMedicationData.getScheduledCount() > 0 && activeMedicationData.getAsNeededCount() > 0){
                timeHistory.setVisibility(View.GONE);
                btn_radio2_1.setTag(1);
                btn_radio2_2.setTag(2);
                btn_radio2_1.setText(R.string.scheduled);
                btn_radio2_2.setText(R.string.as_needed);
                timeHistory.setVisibility(View.VISIBLE);
            }
            if(activeMedicationData.getPendingCount() > 0 && activeMedicationData.getAsNeededCount() > 0){

                btnAsneeded.setVisibility(View.GONE);
                timeHistory.setVisibility(View.GONE);
                btn_radio2_1.setTag(0);
                btn_radio2_2.setTag(2);
                btn_radio2_1.setText(R.string.pending);
                btn_radio2_2.setText(R.string.as_needed);
                timeHistory.setVisibility(View.VISIBLE);

            }
        }
        else if(activeMedicationData.getPendingCount() > 0 || activeMedicationData.getScheduledCount() > 0 ||
                activeMedicationData.getAsNeededCount() > 0){
            // Exactly one count above zero, so exactly one inner check below runs. The single
            // button takes that category's tag and label.
            ht_radio_tabs.setVisibility(View.GONE);
            ht_radio_tabs2.setVisibility(View.GONE);
            ht_radio_tabs1.setVisibility(View.VISIBLE);


            if(activeMedicationData.getPendingCount() > 0){
                timeHistory.setVisibility(View.GONE);
                btn_radio1.setTag(0);
                btn_radio1.setText(R.string.pending);
            }
            if(activeMedicationData.getScheduledCount() > 0){
                btn_radio1.setTag(1);
                btn_radio1.setText(R.string.scheduled);
                timeHistory.setVisibility(View.VISIBLE);
            }
            if(activeMedicationData.getAsNeededCount() > 0){
                btn_radio1.setTag(2);
                btn_radio1.setText(R.string.as_needed);
                timeHistory.setVisibility(View.VISIBLE);
            }
        }
        // Runs for every non-null message, including one whose three counts are all zero. In that
        // case no tab group is touched and no category view is selected.
        bindActiveAdapter(activeMedicationData);
    }

    /**
     * A new adapter is built from the latest response each time, and the row actions it reports
     * come back through action.
     */
    private void bindActiveAdapter(ActiveMedication activeMedicationData) {
        adapter = new ActiveScheduledAdapter(activeMedicationData,ctx);
        adapter.setActiveMedicationActionListener(action);
        recyclerView.setAdapter(adapter);
        // The initial category follows the order pending, then scheduled, then as-needed. Its
        // button is checked in each group; in the two- and one-button groups that is the first.
        if(activeMedicationData.getPendingCount() > 0){
            // The view type is set directly because setChecked changes only the checked state and
            // does not run the click listener.
            handlePendingTypeView();
            btnPending.setChecked(true);
            btn_radio2_1.setChecked(true);
            btn_radio1.setChecked(true);
        }
        else if(activeMedicationData.getScheduledCount() > 0){
            handleScheduledTypeView();
            btnScheduled.setChecked(true);
            btn_radio2_1.setChecked(true);
            btn_radio1.setChecked(true);
        }
        else if(activeMedicationData.getAsNeededCount() > 0){
            // As-needed is chosen first only when it is the sole category, so only the one-button
            // group needs to be checked.
            handleAsNeededTypeView();
            btnAsneeded.setChecked(true);
            btn_radio1.setChecked(true);
        }
    }

    /**
     * Builds one inflated row per medication in activeMedicationLayout from a JSON array. Each row
     * has a pie chart of taken, missed and unreported percentages, edit and delete icons, and an
     * info icon for the monograph.
     */
    private void setActiveMedicationData(JSONArray jsonArrayActive) {
			
		// Clears existing rows so that a repeated call replaces the list instead of appending to
		// it.
		if(activeMedicationLayout.getChildCount() > 0) {
			activeMedicationLayout.removeAllViews();
		}

        //Converting json array to ActiveMedicationModel Object
        Gson gson = new Gson();
        // A TypeToken is needed because Gson cannot recover the element type of a generic List
        // from List.class alone.
        Type activeMedicationModel = new TypeToken<List<ActiveMedicationModel>>(){}.getType();
        final List<ActiveMedicationModel> medicationModels = gson.fromJson(jsonArrayActive.toString(), activeMedicationModel);

        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        // A null or empty parse leaves activeMedicationLayout empty, because it was already
        // cleared above.
        if(medicationModels != null && medicationModels.size() > 0){

            for(int i = 0; i < medicationModels.size(); i++) {
				
                final ActiveMedicationModel model = medicationModels.get(i);
                View activeMedicatioReportView = layoutInflater.inflate(R.layout.ms_active_medication_child_view, null);
                ImageView editMedication = (ImageView) activeMedicatioReportView.findViewById(R.id.edit_medication);
                ImageView delteMedication = (ImageView) activeMedicatioReportView.findViewById(R.id.delete_medication);

                // Edit and delete icons are made visible only in the doctor app; otherwise they
                // keep the visibility the row layout gives them.
                if(AppSharedPref.isDoctorApp(ctx)) {
                    editMedication.setVisibility(View.VISIBLE);
                    delteMedication.setVisibility(View.VISIBLE);
                }

                editMedication.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The edit screen receives the row's id as the "id" extra and uses request
                        // code 1, so saving reloads this list.
                        String medicationId = model.getId();
                        Intent addMedicationIntent = new Intent(getActivity(), AddMedicationActivity.class);
                        addMedicationIntent.putExtra("id",medicationId);
                        startActivityForResult(addMedicationIntent, 1);
                    }
                });

                delteMedication.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion is never immediate; it goes through the confirmation dialog,
                        // which stores the id first.
                        showDeleteMedicationConfirmationDialog(model.getId());
                    }
                });

                PieChartView pieChart = (PieChartView) activeMedicatioReportView.findViewById(R.id.activeMedicationReportPieChartView);
                TextView medicationName = (TextView)activeMedicatioReportView.findViewById(R.id.name);
                TextView medicationTakenTextView = (TextView)activeMedicatioReportView.findViewById(R.id.taken);
                TextView medicationMissedTextView = (TextView)activeMedicatioReportView.findViewById(R.id.missed);
                TextView medicationUnreportedTextView = (TextView)activeMedicatioReportView.findViewById(R.id.unreported);
                TextView medicationInfo = (TextView)activeMedicatioReportView.findViewById(R.id.medicationInfo);
                TextView scheduleInfo = (TextView)activeMedicatioReportView.findViewById(R.id.scheduleInfo);

               final LinearLayout activeMedicationInfoLayout = (LinearLayout)activeMedicatioReportView.findViewById(R.id.activeMedicationInfoLayout);
               final LinearLayout specialInstructionLayout = (LinearLayout)activeMedicatioReportView.findViewById(R.id.specialInstructionLayout);
               final TextView specialInstructionMedication = (TextView)activeMedicatioReportView.findViewById(R.id.medicationSpecialInstruction);

                LinearLayout graphView = (LinearLayout)activeMedicatioReportView.findViewById(R.id.graphView);

               final ImageView imgInfo = (ImageView)activeMedicatioReportView.findViewById(R.id.info);

                // Only an exactly empty string hides the instruction block. Any other text, even
                // whitespace alone, is shown.
                String specialInstruction = model.getSpecialInstructions();
                if(specialInstruction.equals("")){
                    specialInstructionLayout.setVisibility(View.GONE);
                } else {
                    specialInstructionLayout.setVisibility(View.VISIBLE);
                    specialInstructionMedication.setText(specialInstruction);
                }

                // Filled in taken, missed, unreported order below; the three colours added later
                // follow the same order and are matched to these values by position.
                final ArrayList<Integer> graphData = new ArrayList<Integer>();
                // Tapping the name toggles the row's detail block between shown and hidden.
                medicationName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(activeMedicationInfoLayout.getVisibility() ==  View.VISIBLE)
                            activeMedicationInfoLayout.setVisibility(View.GONE);
                        else
                            activeMedicationInfoLayout.setVisibility(View.VISIBLE);
                    }
                });

                // Opens the missed-reason popup anchored to the missed percentage; no reason list
                // is passed for these rows.
                medicationMissedTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        show(medicationMissedTextView, null);
                    }
                });
                // The row index is stored on the icon and read back on click to pick the matching
                // model out of medicationModels.
                imgInfo.setTag(i);

                imgInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int medicationPosition = (int) imgInfo.getTag();
                        ActiveMedicationModel medicationModel = medicationModels.get(medicationPosition);
                        dispensableId = medicationModel.getDispensableId();
                        medName = medicationModel.getName();
                        // When offline, a toast is shown and no request is made. When online, the
                        // session token and dispensable id go to getMonograph, and the reply
                        // arrives in medicationMonograph.
                        if (Utils.isOnline(getActivity())) {
                            MedicationWebservices.getInstance(getActivity()).getMonograph(true, UserPreference.getUserData(getActivity()).getSessionToken(), medicationMonograph, dispensableId);
                        } else {
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                if(model.getName() != null) {
                    medicationName.setText(model.getName());
                }
                // Each value is shown as the integer followed by "%", so 75 becomes "75%". A null
                // value fails the instanceof test and leaves the layout's text in place.
                Integer takenValue = model.getTaken();
                if(takenValue instanceof Integer) {
                    medicationTakenTextView.setText(takenValue + "%");
                }
                Integer missedValue = model.getMissed();
                if(missedValue instanceof Integer){
                    medicationMissedTextView.setText(missedValue + "%");
                }
                Integer unreportedValue = model.getUnreported();
                if(unreportedValue instanceof Integer) {
                    medicationUnreportedTextView.setText(unreportedValue + "%");
                }

                // The raw values, including any null ones, are passed to the chart unchanged.
                graphData.add(takenValue);
                graphData.add(missedValue);
                graphData.add(unreportedValue);

                // The medication area's PieChartView takes colours as "#AARRGGBB" strings.
                ArrayList<String> itemColors = new ArrayList<>();
                // %08X prints all eight hex digits of the colour int, including alpha, so
                // 0xFF336699 becomes "#FF336699".
                itemColors.add(String.format("#%08X", Utils.getColor(ctx,R.color.graph_green_color)));
                itemColors.add(String.format("#%08X", Utils.getColor(ctx,R.color.graph_red_color)));
                itemColors.add(String.format("#%08X", Utils.getColor(ctx,R.color.graph_blue_color)));
                pieChart.setData(graphData,itemColors);

                // Null info fields leave the text views as the layout defines them.
                if(model.getMedicationInfo() != null)
                    medicationInfo.setText(model.getMedicationInfo());
                if(model.getScheduleInfo() != null)
                    scheduleInfo.setText(model.getScheduleInfo());

                // The row is inflated with no parent, so it takes its layout parameters when it is
                // added here.
                activeMedicationLayout.addView(activeMedicatioReportView);
            }

        }
    }


    /**
     * When success is 1, either of the two "no monograph" messages is shown as a toast; any other
     * message is treated as monograph HTML and opened full screen. A different success value or a
     * null response shows the generic "no monograph" toast, and a JSON error is only printed.
     */
    private final WebServiceV2.WebServiceCallback medicationMonograph = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    int success = jsonObject.getInt("success");
                    if (success == 1) {
                        String monograph = jsonObject.getString("message");
                        if (monograph.equalsIgnoreCase("No monograph found") || monograph.equalsIgnoreCase("No monograph available")) {
                            Toast.makeText(ctx, monograph, Toast.LENGTH_SHORT).show();
                        }else{
                            showCustomDialogMonograph(medName, monograph);
                        }
                    } else {
                        Toast.makeText(ctx, R.string.no_monograph_found, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(ctx, R.string.no_monograph_found, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The positive button deletes whatever id was last stored in medicationId; the negative button
     * does nothing.
     */
    Utils.DialogButtonClickListener clickListener = new Utils.DialogButtonClickListener(){

        @Override
        public void onPositiveButtonClick() {
            deleteMedication(medicationId);

        }

        @Override
        public void onNegativeButtonClick() {
        }
    };

    /**
     * Drops the response when the fragment is no longer added, so no views are updated after it
     * has left its activity.
     */
    private final WebServiceV2.WebServiceCallback activeCallback
            = new WebServiceV2.WebServiceCallback(){
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if(isAdded()) {
                hideProgressBar();
                // optInt returns 0 for a missing key, so a response without "success" counts as a
                // failure. The progress bar is hidden, but the previous list stays on screen.
                if (jsonObject != null && jsonObject.optInt("success") == 1) {
                    // optJSONObject returns null when "message" is missing or is not an object,
                    // which leads initActiveMedicationModel into its empty state.
                    JSONObject jsonObjectActiveMessage = jsonObject.optJSONObject("message");
                    initActiveMedicationModel(jsonObjectActiveMessage);

                }
            }
        }
    };

   /**
    * After a successful delete reply it reloads the whole record; replies arriving after the
    * fragment is detached are ignored.
    */
   private final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                if(isAdded() && jsonObject != null) {
                    if(jsonObject.optInt("success") == 1) {
                        getActiveInfo();
                    }
                }
            }
    };
    /**
     * Dispatches on the integer tag each segment button carries. A tag other than 0, 1 or 2 does
     * nothing.
     */
    private final View.OnClickListener onSegmentButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag();
            if (tag == 0) {
                handlePendingTypeView();
            } else if (tag == 1) {
                handleScheduledTypeView();
            } else if (tag == 2) {
                handleAsNeededTypeView();
            }
        }
    };
    /**
     * As-needed reuses the pending header with the doses title, hides the legend and shows the
     * time history.
     */
    private void handleAsNeededTypeView() {
        scheduledHeader.setVisibility(View.GONE);
        pendingTypeHeader.setVisibility(View.VISIBLE);
        if(txtViewTitleHeader != null) txtViewTitleHeader.setText(ctx.getString(R.string.doses1));

        adapter.setViewType(2);
        legendContainer.setVisibility(View.GONE);
        timeHistory.setVisibility(View.VISIBLE);
    }

    /**
     * Scheduled is the only view that uses its own header and shows the colour legend.
     */
    private void handleScheduledTypeView() {
        scheduledHeader.setVisibility(View.VISIBLE);
        pendingTypeHeader.setVisibility(View.GONE);
        adapter.setViewType(1);
        legendContainer.setVisibility(View.VISIBLE);
        timeHistory.setVisibility(View.VISIBLE);

    }
    /**
     * Pending shows the start-on title and hides both the legend and the time history.
     */
    private void handlePendingTypeView() {
        if(txtViewTitleHeader != null) txtViewTitleHeader.setText(ctx.getString(R.string.start_on));
        scheduledHeader.setVisibility(View.GONE);
        pendingTypeHeader.setVisibility(View.VISIBLE);
        adapter.setViewType(0);
        legendContainer.setVisibility(View.GONE);
        timeHistory.setVisibility(View.GONE);

    }
    /**
     * Receives row events from ActiveScheduledAdapter and routes them to the same screens, dialogs
     * and popups used by the rest of this fragment.
     */
    private final ActiveScheduledAdapter.IActiveMedicationAction action = new ActiveScheduledAdapter.IActiveMedicationAction() {

        @Override
        public void onEditClick(Intent intent) {
            // The adapter builds the edit intent; request code 1 makes a successful edit reload
            // the list.
            startActivityForResult(intent,1);
        }

        @Override
        public void onDeleteClick(String medicationId) {
            showDeleteMedicationConfirmationDialog(medicationId);
        }

        @Override
        public void onMissedClickListener(View view, ArrayList<MissedReasonActiveMedModel> missedValue) {
            // The missed popup is anchored to the tapped view and lists the reasons the adapter
            // supplies.
            show(view,missedValue);

        }

        // Observes the view model's monograph LiveData, using the host activity as lifecycle
        // owner. The cast requires that activity to be a LifecycleOwner. After the first change,
        // the activity's observers are removed from the LiveData returned for the same id.
        @Override
        public void onInfoClickListener(String dispensableId, String medName) {
            if (Utils.isOnline(ctx)) {
                if(listMedicationViewModel == null) {
                    listMedicationViewModel =
                            new ViewModelProvider(getActivity()).get(ListMedicationViewModel.class);
                }
                listMedicationViewModel.getGetMonographLiveData(dispensableId)
                        .observe((LifecycleOwner) ctx, new Observer<MonographModel>() {
                            @Override
                            public void onChanged(MonographModel monographModel) {
                                if(monographModel != null){
                                    String monograph = monographModel.getLabel();
                                // A label containing "Monograph Not Available" is shown as a
                                // toast; any other label opens the view model's monograph dialog
                                // titled with the model's name.
                                if(!monograph.contains("Monograph Not Available"))
                                    listMedicationViewModel.showCustomDialogMonograph(monographModel.getName()
                                             , monograph,ctx);
                                    else
                                        Toast.makeText(ctx, monograph, Toast.LENGTH_SHORT).show();
                                }
                                listMedicationViewModel.getGetMonographLiveData(dispensableId)
                                        .removeObservers((LifecycleOwner) ctx);
                            }
                        });
            } else {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onTakenHistoryClick(View view, ActiveAsNeededMedication model) {
            // Taken history opens only when the model has at least one history entry.
            if (model != null && model.getHistory().size() != 0)
                showTakenHistory(view, model.getHistory());
        }
    };

    /**
     * The observer is tied to the view lifecycle and removes itself after the first non-null
     * result, then reloads. A null result keeps it waiting for a later value.
     */
    private void deleteMedication(String medicationId){
        if(listMedicationViewModel == null) {
            listMedicationViewModel =
                    new ViewModelProvider(getActivity()).get(ListMedicationViewModel.class);
        }
        final LiveData<ResponseAddMedication> deleteLiveData =
                listMedicationViewModel.deleteMedicationWebservice(medicationId);
        deleteLiveData
                .observe(getViewLifecycleOwner(), new Observer<ResponseAddMedication>() {
                    @Override
                    public void onChanged(ResponseAddMedication result) {
                        if(result != null) {
                            deleteLiveData.removeObserver(this);
                            getActiveInfo();
                        }

                    }
                });
    }
    /**
     * A null id shows no dialog. The id is stored in the field first, and the positive button
     * reads that field back when it deletes.
     */
    private void showDeleteMedicationConfirmationDialog(final String medicationId) {
        if(medicationId != null ) {
            this.medicationId = medicationId;
            new CustomizeAlertDialog(ctx,
                    new CustomizeAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                            deleteMedication(ActiveMedicationFragment.this.medicationId);
                            customizeAlertDialog.dismiss();

                        }

                        @Override
                        public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                            customizeAlertDialog.dismiss();

                        }
                    }).setTitle(getString(R.string.delete))
                    .setSubTitle(getActivity().getResources().getString(R.string.ms_delete_medication))
                    .setPositiveButton()
                    .setNegativeButton()
                    .showDialog();
        }
    }

    /**
     * Opens the reason history with type 2 and deletion enabled, and uses request code 1 so that a
     * RESULT_OK return reloads the list.
     */
    private void showTakenHistory(View view, ArrayList<PillboxTakenHistoryModel> history) {
        Intent intent = new Intent(ctx, TakenReasonActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("reasonHistory", history);
        intent.putExtra("isDelete", true);
        startActivityForResult(intent,1);
    }

    /**
     * Inflates the missed-reason layout, fills its list from missedValue through
     * MissedReasonAdapter, and shows it as a tooltip-style popup anchored at v.
     */
    private void show(View v, List<MissedReasonActiveMedModel> missedValue) {
        LayoutInflater inflater = (LayoutInflater)
                ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.missed_reason_layout_active_new, null);
        RecyclerView reasonRecycleview = (RecyclerView) layout.findViewById(R.id.reasonRecyclerView);
        reasonRecycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        MissedReasonAdapter adapter = new MissedReasonAdapter(missedValue, getActivity());
        reasonRecycleview.setAdapter(adapter);
        MsMissedMedicationCustomPopup popup = new MsMissedMedicationCustomPopup(ctx, layout, null);
        popup.showAtLocationToolTip(v);

    }

    /**
     * Shows the monograph full screen in a CustomizeAlertDialog with a close icon, titled with
     * medName both in the dialog and in the text view inside the layout.
     */
    private void showCustomDialogMonograph(String medName , String monograph) {

        /** this is for Screen width*/
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        param.width = ViewGroup.LayoutParams.MATCH_PARENT;
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;

        /**create view for alert dailog*/
        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.my_medication_cabinet_monograph_full_screen, null);

        ImageView closeButton = (ImageView) customView.findViewById(R.id.crossButtonSlider);
        TextView monographText = customView.findViewById(R.id.mednameMono);
        WebView monographWebView=customView.findViewById(R.id.webViewMonograph);
        monographText.setText(medName);
        // The monograph string is rendered as HTML straight from memory, with empty base and
        // history URLs, so nothing is fetched to obtain it.
        monographWebView.loadDataWithBaseURL("",monograph,"text/html", "UTF-8","");
        CustomizeAlertDialog customizeAlertDialog=new CustomizeAlertDialog(ctx, customView);
        customizeAlertDialog.setTitle(medName);
        customizeAlertDialog.setCloseIcon();
        customizeAlertDialog.show();
    }


}
