/*
 * Shows a patient's immunizations as a card of inflated rows, loading them from a web service,
 * parsing them with Gson and redrawing the container through setData. In the doctor app an add
 * icon opens AddImmunizationActivity, and a new entry returned in its result is appended to the
 * shared list field and the whole list is redrawn. Each row's delete icon opens a confirmation
 * dialog; confirming sends a delete request, and on success the full list is fetched again. Data
 * can only be drawn after getUiControls has looked up the container and the no-data view, because
 * setData writes to both.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddImmunizationActivity;
import com.prinevio.ichframework.medicalsummary.model.Immunization;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImmunizationFragment extends MedicalSummaryBaseFragment {

    public LinearLayout immunizationContainer;
    private List<Immunization> list = null;
    public static final int IMMUNIZATION_REQUEST_CODE = 55835;
    private String immunizationId;
    public Context mContext;
    private TextView noDataAvailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_immunization_card_view, container, false);
        mContext = getActivity();
        getUiControls(view);

        return view;
    }

    public void getUiControls(View view) {
        setProgressBarLayout(view);
        setCardViewBackground(getActivity(), view);
        setHeaderText(view, getArguments());
        // The add icon is shown and wired only in the doctor app; otherwise it keeps whatever
        // visibility the layout gives it.
        if (AppSharedPref.isDoctorApp(mContext)) {
            ImageView ivAddImmunization = view.findViewById(R.id.iv_add_immunization);
            ivAddImmunization.setOnClickListener(addImmunizationClickListener);
            ivAddImmunization.setVisibility(View.VISIBLE);
        }
        immunizationContainer = view.findViewById(R.id.immunizationChildLayout);
        noDataAvailable = view.findViewById(R.id.noDataAvailable);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getImmunizationData();
    }

    public void getImmunizationData() {

        if (AppSharedPref.isDoctorApp(Objects.requireNonNull(getActivity()))) {

            // In the doctor app nothing is fetched and no progress bar is shown unless the
            // fragment's arguments carry a "service" value.
            if (Objects.requireNonNull(getArguments()).getSerializable("service") != null) {
                showProgressBar();


                String route = getArguments().getString("service");
                // Drops the first character of the supplied route before handing it to the web
                // service.
                route = Objects.requireNonNull(route).substring(1, route.length());


                MedicalSummaryWebServices.getInstance(getActivity()).getImmunizationInfo(getActivity(), false, immunizationCallback, route);

            }
        } else {

            showProgressBar();
            // The patient app ignores the arguments and always uses the fixed route from
            // resources.
            String route = this.getString(R.string.mp_immunization_route);
            MedicalSummaryWebServices.getInstance(getActivity()).getImmunizationInfo(getActivity(), false, immunizationCallback, route);

        }

    }

    private final WebServiceV2.WebServiceCallback immunizationCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Responses that arrive after the fragment is detached are dropped, so no view is
            // touched without a host activity.
            if (isAdded()) {
                hideProgressBar();
                // On a null response or a success value other than 1, the progress bar is hidden
                // and the rows already shown are left as they are.
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    setImmunizationData(response.optJSONArray(Constants.MESSAGE_KEY));
                }
            }
        }
    };

    private final View.OnClickListener addImmunizationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent addIntent = new Intent();
            addIntent.setClass(Objects.requireNonNull(getActivity()), AddImmunizationActivity.class);
            // Request code 1 is the value onActivityResult checks before it reads the added entry.
            startActivityForResult(addIntent, 1);
        }
    };

    private void setImmunizationData(JSONArray message) {

        Gson gson = new Gson();
        Type itemsListType = new TypeToken<List<Immunization>>() {
        }.getType();
        // Replaces the list field with the newly parsed list, so later appends and delete lookups
        // use the server's current order.
        list = gson.fromJson(message.toString(), itemsListType);
        if (list != null)
            setData(list);
    }

    public void setData(List<Immunization> list) {
        // Old rows are removed first so that a reload or an append redraws the list instead of
        // duplicating it.
        if(immunizationContainer.getChildCount()>0){
            immunizationContainer.removeAllViews();
        }

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final int immunizationListSize = list.size();
        if(immunizationListSize > 0){
            noDataAvailable.setVisibility(View.GONE);
            for (int i = 0; i < list.size(); i++) {
                View child = inflater.inflate(R.layout.ms_immunization_child_view, null);
                TextView name = child.findViewById(R.id.nameTv);
                TextView date = child.findViewById(R.id.dateTv);
                ImageView deleteIcon = child.findViewById(R.id.iv_immunization_delete);
                // A final copy of the index lets each delete listener look up its own row's id
                // from the list when it is clicked. For example, the third row always deletes
                // list.get(2).
                final int pos = i;

                deleteIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteImmunizationConfirmationDialog(list.get(pos).getId());
                    }
                });

                // A null name or date leaves that TextView with its layout text rather than
                // setting null.
                if (list.get(i).getName() != null) {
                    name.setText(list.get(i).getName());
                }
                if (list.get(i).getDate() != null) {
                    date.setText(DateUtils.getMediumFormatWithoutTimeZone(list.get(i).getDate()));
                }
                immunizationContainer.addView(child);
            }
        } else {
            noDataAvailable.setVisibility(View.VISIBLE);
        }
    }

    private void showDeleteImmunizationConfirmationDialog(String id) {
        // A row whose entry has no id opens no dialog and so cannot be deleted.
        if (id != null) {
            // The id is kept in a field so that the positive-button callback deletes the entry
            // that was chosen.
            this.immunizationId = id;
            CustomizeAlertDialog mAlertDialog = new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                    deleteImmunization(immunizationId);
                    dialog.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                }
            });

            mAlertDialog.setTitle(getString(R.string.delete)).setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.ms_delete_immunization))
                    .setPositiveButton()
                    .setNegativeButton()
                    .showDialog();
        }
    }

    private void deleteImmunization(String id) {
        // The delete route is built from the resource pattern, the immunization id and the stored
        // doctor-patient value, in that order.
        String route = String.format(getString(R.string.mp_immunization_delete_frome_doctor_route), id, AppSharedPref.getDoctorPatient(mContext));
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).deleteData(true, deleteCallback, UserPreference.getSessionToken(getActivity()), getActivity(), route);
    }

    private final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                // After a successful delete the list is fetched from the server again instead of
                // removing the row locally.
                if (response.optInt(Constants.SUCCESS_KEY) == 1) {
                    getImmunizationData();
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // condition request code and resultcode to get the return value
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                // The added entry arrives as a JSON string in the "result" extra; a malformed
                // string only prints a stack trace and leaves the card unchanged.
                JSONObject response = new JSONObject(data.getStringExtra("result"));
                if (response.optInt(Constants.SUCCESS_KEY) == 1) {
                    // Here the message key holds a single object rather than an array, so the
                    // overload that appends one entry is used.
                    setImmunizationData(response.optJSONObject(Constants.MESSAGE_KEY));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void setImmunizationData(JSONObject response) {
        Gson gson = new Gson();
        Immunization immunization = gson.fromJson(response.toString(), Immunization.class);
        if (immunization != null) {
            // A null or empty list is replaced by a fresh ArrayList; otherwise the new entry is
            // added to the end of the existing list before the whole list is redrawn.
            if (list == null || list.size() <= 0) {
                list = new ArrayList<>();
            }
            list.add(immunization);
            setData(list);
        }
    }
}
