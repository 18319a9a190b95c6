/*
 * Shows a patient's inactive medications for a past window of days chosen in a spinner. Each
 * spinner selection maps to a day count, which is appended to a route taken from the arguments and
 * sent to the medical summary service. The callback parses the reply into an InActiveModel and
 * builds an InActiveScheduledAdapter. Based on the pending, scheduled and as-needed counts, it
 * then chooses between a two-button tab, a single-button tab or neither, and decides which header
 * and legend are visible. The segment buttons switch the adapter between view type 1 (scheduled)
 * and view type 2 (as needed). The adapter's info action fetches a drug monograph and shows it as
 * HTML in a dialog. The first load is triggered from setup, when the spinner receives its default
 * selection.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontRadioButton;
import com.prinevio.ichframework.medicalsummary.MissedReasonActiveMedModel;
import com.prinevio.ichframework.medicalsummary.adapter.InActiveScheduledAdapter;
import com.prinevio.ichframework.medicalsummary.model.InActiveModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class InActiveMedicationFragment extends MedicalSummaryBaseFragment {

    private InActiveScheduledAdapter adapter;
    private SegmentedTab segmentedTab;
    private SegmentedTab segmentedTab1;
    private CustomFontRadioButton btnRadio1;
    private CustomFontRadioButton buttonScheduled;
    private CustomFontRadioButton buttonAsNeeded;
    private View pendingTypeHeader;
    private View scheduleTypeHeader;
    private MsRecycleView recyclerView;
    private Context ctx;
    private String route;
    private View emptyView;
    private ViewGroup legendContainer;
    private TextView txtViewTitleHeader;
    private Spinner timeSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_inactive_medication_view_new, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        ctx = getActivity();
        setProgressBarLayout(view);
        setCardViewBackground(ctx, view);
        setHeaderText(view, getArguments());
        pendingTypeHeader = view.findViewById(R.id.pendingHeader);
        scheduleTypeHeader = view.findViewById(R.id.inactiveScheduleHeader);
        TextView textViewHistory = view.findViewById(R.id.time_history);
        // INVISIBLE hides the history label but keeps its space in the layout.
        textViewHistory.setVisibility(View.INVISIBLE);
        buttonScheduled = view.findViewById(R.id.btn_scheduled);
        buttonAsNeeded = view.findViewById(R.id.btn_as_needed);
        btnRadio1 = view.findViewById(R.id.btn_radio1);
        segmentedTab = view.findViewById(R.id.ht_radio_tabs);
        segmentedTab1 = view.findViewById(R.id.ht_radio_tabs1);
        if (Utility.isDoctorApp(ctx)) {
            segmentedTab.setColorTheme(R.color.app_color);
            segmentedTab1.setColorTheme(R.color.app_color);
        }
        txtViewTitleHeader = pendingTypeHeader.findViewById(R.id.txtviewHeaderStartOn);
        // The tags are read back in onSegmentButtonClickListener to decide which view type the
        // adapter shows.
        buttonAsNeeded.setTag(2);
        buttonScheduled.setTag(1);
        buttonScheduled.setOnClickListener(onSegmentButtonClickListener);
        buttonAsNeeded.setOnClickListener(onSegmentButtonClickListener);
        recyclerView = view.findViewById(R.id.recycleview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = view.findViewById(R.id.list_empty);
        recyclerView.setEmptyView(emptyView);
        legendContainer = view.findViewById(R.id.legend);
        timeSpinner = view.findViewById(R.id.time_spinner);
        // This runs last because the spinner's selection starts the first request, which needs
        // every view above to be found already.
        setTimeSpinnerAdapter();
    }

    private void getInActiveInfo(int day) {
        // Without a "service" argument the call does nothing, and no progress bar is shown.
        if (Objects.requireNonNull(getArguments()).getString("service") != null) {
            showProgressBar();
            // The argument route is trimmed of its first character only once and then cached, so
            // each later spinner change adds a single days parameter to the same base instead of
            // stacking them.
            if (this.route == null) {
                String route = getArguments().getString("service");
                route = Objects.requireNonNull(route).substring(1, route.length());
                this.route = route;
            }
            String route = getRoute(this.route, day);
            MedicalSummaryWebServices.getInstance(ctx).getPersonalProfileInfo(ctx, false, inActiveCallback, route);
        }
    }

    private String getRoute(String route, int day) {
        // The doctor app joins the days parameter with '&' and the patient app with '?'. For
        // example, base "abc" with 90 days gives "abc&days=90" or "abc?days=90".
        if (AppSharedPref.isDoctorApp(ctx)) {
            return route + "&days=" + day;
        } else {
            return route + "?days=" + day;
        }
    }


    private final WebServiceV2.WebServiceCallback inActiveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                // A null reply or a success value other than 1 hides the tabs, headers and list
                // and shows the empty view.
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    initInActiveMedicationModel(response.optJSONObject(Constants.MESSAGE_KEY));
                } else {
                    showEmptyView();

                }
            }
        }
    };

    /**
     * Holds the name from the last info click so the monograph callback can use it as the dialog
     * title.
     */
    private String medName;
    private final InActiveScheduledAdapter.IActiveMedicationAction action = new InActiveScheduledAdapter.IActiveMedicationAction() {

        @Override
        public void onMissedClickListener(View v, ArrayList<MissedReasonActiveMedModel> missedReasonActiveMedModels) {

        }

        @Override
        public void onEditClick(Intent intent) {
            // Edit intents built by the adapter are started with request code 1.
            startActivityForResult(intent, 1);

        }

        @Override
        public void onInfoClickListener(String medicationId, String medicationName) {
            medName = medicationName;
            // When offline, only a toast is shown and no monograph request is made.
            if (Utils.isOnline(ctx)) {
                MedicationWebservices.getInstance(ctx).getMonograph(true, UserPreference.getUserData(ctx).getSessionToken(), medicationMonograph, medicationId);
            } else {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDeleteClick(String id) {

        }
    };

    private final WebServiceV2.WebServiceCallback medicationMonograph = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                try {
                    // Unlike the other callbacks, this uses getInt and getString, so a missing key
                    // throws JSONException, which is only printed. Either of the two "no
                    // monograph" messages is shown as a toast instead of opening a dialog.
                    if (response.getInt("success") == 1) {
                        String monograph = response.getString("message");
                        if (monograph.equalsIgnoreCase("No monograph found") || monograph.equalsIgnoreCase("No monograph available")) {
                            Toast.makeText(ctx, monograph, Toast.LENGTH_SHORT).show();

                        } else {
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

    private void showCustomDialogMonograph(String medName, String monograph) {

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = Objects.requireNonNull(li).inflate(R.layout.my_medication_cabinet_monograph_full_screen, null);

        TextView mednameTV = v.findViewById(R.id.mednameMono);
        WebView wvHttp = v.findViewById(R.id.webViewMonograph);

        mednameTV.setText(medName);
        // The monograph is rendered as HTML in UTF-8, with an empty base URL and an empty history
        // URL.
        wvHttp.loadDataWithBaseURL("", monograph, "text/html", "UTF-8", "");

        CustomizeAlertDialog dialog = new CustomizeAlertDialog(ctx, v);
        dialog.setTitle(medName);
        dialog.setCloseIcon();
        dialog.show();
    }

    private void showEmptyView() {
        buttonScheduled.setVisibility(View.GONE);
        buttonAsNeeded.setVisibility(View.GONE);
        scheduleTypeHeader.setVisibility(View.GONE);
        pendingTypeHeader.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        emptyView.setVisibility(View.VISIBLE);
    }

    private void initInActiveMedicationModel(JSONObject message) {
        if (message == null) {
            showEmptyView();
            return;
        }
        Gson gson = new Gson();
        // A null message or a null parse result both lead to the empty view, and no adapter is
        // built.
        InActiveModel inActiveModel = gson.fromJson(message.toString(), InActiveModel.class);
        if (inActiveModel == null) {
            showEmptyView();
            return;
        }
        adapter = new InActiveScheduledAdapter(inActiveModel, ctx);
        // Every tab, header and the legend are hidden first, because each new spinner selection
        // runs this method again on views left in the previous state.
        segmentedTab.setVisibility(View.GONE);
        segmentedTab1.setVisibility(View.GONE);
        scheduleTypeHeader.setVisibility(View.GONE);
        pendingTypeHeader.setVisibility(View.GONE);
        legendContainer.setVisibility(View.GONE);
        if (txtViewTitleHeader != null) {
            txtViewTitleHeader.setText(ctx.getString(R.string.mdcn_endDate));
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // This branch runs when at least two of the three counts are positive. For example,
        // scheduled 3 and as-needed 2 show the two-button tab with Scheduled checked and both
        // buttons visible. Pending 2, as-needed 1 and scheduled 0 also land here, with only the
        // As-needed button shown.
        if ((inActiveModel.getPendingCount() > 0 && inActiveModel.getScheduledCount() > 0) || (inActiveModel.getScheduledCount() > 0 && inActiveModel.getAsNeededCount() > 0) || (inActiveModel.getPendingCount() > 0 && inActiveModel.getAsNeededCount() > 0)) {
            segmentedTab.setVisibility(View.VISIBLE);
            segmentedTab1.setVisibility(View.GONE);
            if (inActiveModel.getScheduledCount() == 0) {
                buttonScheduled.setVisibility(View.GONE);
                scheduleTypeHeader.setVisibility(View.GONE);
                legendContainer.setVisibility(View.GONE);
            } else {
                buttonScheduled.setVisibility(View.VISIBLE);
                scheduleTypeHeader.setVisibility(View.VISIBLE);
                buttonScheduled.setChecked(true);
                legendContainer.setVisibility(View.VISIBLE);
            }

            if (inActiveModel.getAsNeededCount() == 0) {
                buttonAsNeeded.setVisibility(View.GONE);
                pendingTypeHeader.setVisibility(View.GONE);
            } else {
                buttonAsNeeded.setVisibility(View.VISIBLE);
                // When there are no scheduled items, As-needed becomes the preselected segment and
                // the adapter switches to view type 2.
                if (inActiveModel.getScheduledCount() == 0) {
                    handleAsNeededTypeView();
                    buttonAsNeeded.setChecked(true);
                }
            }
        } else if (inActiveModel.getPendingCount() > 0 || inActiveModel.getScheduledCount() > 0 || inActiveModel.getAsNeededCount() > 0) {
            // Exactly one count is positive here, so at most one of the two blocks below runs.
            // With only pending items neither runs, and btnRadio1 keeps its layout text and tag.
            // If all counts are zero, neither branch is taken and both tab groups stay hidden.
            segmentedTab1.setVisibility(View.VISIBLE);
            segmentedTab.setVisibility(View.GONE);
            if (inActiveModel.getScheduledCount() > 0) {
                scheduleTypeHeader.setVisibility(View.VISIBLE);
                btnRadio1.setChecked(true);
                legendContainer.setVisibility(View.VISIBLE);
                btnRadio1.setText(R.string.scheduled);
                btnRadio1.setTag(1);
                adapter.setViewType(1);
            }
            if (inActiveModel.getAsNeededCount() > 0) {
                pendingTypeHeader.setVisibility(View.VISIBLE);
                if (txtViewTitleHeader != null) {
                    txtViewTitleHeader.setText(ctx.getString(R.string.doses1));
                }
                btnRadio1.setChecked(true);
                btnRadio1.setText(R.string.as_needed);
                btnRadio1.setTag(2);
                adapter.setViewType(2);
            }
        }
        // The adapter is bound in every case that reaches this point, including when all counts
        // are zero.
        bindActiveAdapter();
    }

    private void bindActiveAdapter() {
        adapter.setActiveMedicationActionListener(action);
        recyclerView.setAdapter(adapter);
    }


    private void handleAsNeededTypeView() {
        scheduleTypeHeader.setVisibility(View.GONE);
        pendingTypeHeader.setVisibility(View.VISIBLE);
        if (txtViewTitleHeader != null) {
            txtViewTitleHeader.setText(ctx.getString(R.string.doses1));
        }
        adapter.setViewType(2);
        legendContainer.setVisibility(View.GONE);
    }

    private void handleScheduledTypeView() {

        pendingTypeHeader.setVisibility(View.GONE);
        scheduleTypeHeader.setVisibility(View.VISIBLE);
        txtViewTitleHeader.setText(ctx.getString(R.string.mdcn_endDate));
        adapter.setViewType(1);
        legendContainer.setVisibility(View.VISIBLE);
    }

    private final View.OnClickListener onSegmentButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the two segment buttons carry this listener and their integer tags. Any other
            // tag value is ignored.
            int viewType = (int) view.getTag();
            if (viewType == 1) {
                handleScheduledTypeView();
            } else if (viewType == 2) {
                handleAsNeededTypeView();
            }
        }
    };

    @Override
    public void setSpinner(Spinner spin, String[] array, String string) {
        try {
            // Names of one character or fewer are skipped. When nothing matches, selected stays 0,
            // so position 1 is chosen. For example, a match at index 1 selects position 2. A null
            // string throws inside the try and is only printed.
            if (string.trim().length() > 1) {
                int selected = 0;
                for (int i = 0; i < array.length; i++) {
                    if (array[i].equalsIgnoreCase(string)) {
                        selected = i;
                        break;
                    }
                }
                // position 0 is the prompt item
                spin.setSelection(selected + 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTimeSpinnerAdapter() {
        String[] array = ctx.getResources().getStringArray(R.array.inactive_medication_time_array);
        // The resource array is copied into an ArrayList before being handed to the ArrayAdapter.
        List<String> list = new ArrayList<>(Arrays.asList(array));
        ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<>(ctx,
                R.layout.spinner_select_one_item, list);
        mSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        // The plain adapter is wrapped in CustomSpinnerAdapter with the "select one" item layout,
        // and the spinner shows the wrapper.
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(
                mSpinnerAdapter, R.layout.spinner_select_one_item, ctx);

        timeSpinner.setAdapter(customSpinnerAdapter);
        timeSpinner.setOnItemSelectedListener(OnSelectedItem);
        timeSpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));
        // The listener is attached before this call, so selecting position 1 starts the initial
        // 30-day load through onItemSelected.
        timeSpinner.setSelection(1);
    }

    private final AdapterView.OnItemSelectedListener OnSelectedItem = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(
                AdapterView<?> parent,
                View view, int pos, long id) {
            // Every selection, including reselection by the spinner itself, issues a new request
            // and rebuilds the adapter.
            int days = getDaysFromAdapter(pos);
            getInActiveInfo(days);

        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    // Maps the time spinner position to a day range, defaulting to 30 days.
    private int getDaysFromAdapter(int pos) {
        // Positions 1 to 5 give 30, 60, 90, 180 and 360 days. Position 0, the prompt, and any
        // higher position fall through to the final return.
        if (pos == 1) {
            return 30;
        } else if (pos == 2) {
            return 60;
        } else if (pos == 3) {
            return 90;
        } else if (pos == 4) {
            return 180;
        } else if (pos == 5) {
            return 360;
        }
        return 30;

    }


}
