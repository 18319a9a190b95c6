/*
 * Shows the programs list for the route passed in the "service" argument as expandable rows.
 * onActivityCreated sends the request, and programsCallback passes the "programs" array inside the
 * response's "message" object to setProgramsData. That method replaces programsList and rebuilds
 * every row. In the doctor app the edit icon opens ProgramsActivity with the current list. Its
 * result carries a JSON string whose "message" array is fed back through setProgramsData, and then
 * the header fragment is refreshed.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.activities.ProgramsActivity;
import com.prinevio.ichframework.medicalsummary.model.Programs;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramsFragment extends MedicalSummaryBaseFragment {

    /**
     * Extra key under which the current list is passed to ProgramsActivity.
     */
    public static final String PROGRAMS_TAG = "Programs";

    private LinearLayout programsChildLayout;
    private ImageView ivEditPrograms;
    private TextView noDataAvailable;
    /**
     * Shared by setProgramsData, which replaces it, and the edit listener, which sends it. It is
     * null until the first successful response.
     */
    private ArrayList<Programs> programsList;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_programs_view, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        // Cached for the doctor-app check here and for the inflater in setProgramsData.
        context = getActivity();
        setProgressBarLayout(view);
        setCardViewBackground(getActivity(), view);
        setHeaderText(view, getArguments());
        ivEditPrograms = view.findViewById(R.id.iv_programs_edit);
        ivEditPrograms.setOnClickListener(updateProgramsListener);
        // Only made visible here, in the doctor app; this code never hides it.
        if (AppSharedPref.isDoctorApp(context))
            ivEditPrograms.setVisibility(View.VISIBLE);
        programsChildLayout = view.findViewById(R.id.programsLayout);
        noDataAvailable = view.findViewById(R.id.noDataAvailable);
    }

    private final View.OnClickListener updateProgramsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ProgramsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(PROGRAMS_TAG, programsList);
            intent.putExtras(bundle);
            // Request code 1 is the code that onActivityResult checks for.
            startActivityForResult(intent, 1);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getProgramsInfo();
    }

    private void getProgramsInfo() {
        // Without a "service" argument no request is sent and the progress bar is not shown.
        if (getArguments().getString("service") != null) {
            showProgressBar();

            String service = getArguments().getString("service");
            // Drops the first character of the route. For example, "/programs?id=7" becomes
            // "programs?id=7".
            String route = service.substring(1, service.length());
            MedicalSummaryWebServices.getInstance(getActivity()).getPersonInfo(getActivity(), false, programsCallback, route);
        }
    }

    private final WebServiceV2.WebServiceCallback programsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    if (response.optInt("success") == 1) {
                        JSONObject resObject = response.optJSONObject("message");
                        // The network answer nests the array as message.programs, while the edit
                        // result in onActivityResult uses a top-level "message" array.
                        setProgramsData(resObject.optJSONArray("programs"));
                    }
                }
            }
        }
    };

    private void setProgramsData(final JSONArray jsonArray) {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<Programs>>() {
        }.getType();
        programsList = gson.fromJson(jsonArray.toString(), listType);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Old rows are cleared so that refilling after an edit replaces the list instead of
        // appending to it.
        if (programsChildLayout.getChildCount() > 0)
            programsChildLayout.removeAllViews();
        if (programsList.size() > 0) {
            programsChildLayout.setVisibility(View.VISIBLE);
            noDataAvailable.setVisibility(View.GONE);
            for (int i = 0; i < programsList.size(); i++) {
                final Programs programModel = programsList.get(i);
                // Each row's views are captured as final locals, so every header listener toggles
                // only its own row.
                View programsView = layoutInflater.inflate(R.layout.ms_programs_child_view, null);
                final LinearLayout descriptionLayout = programsView.findViewById(R.id.programDescriptionLayout);
                final TextView nameTextView = programsView.findViewById(R.id.programName);
                TextView procedureTextView = programsView.findViewById(R.id.procedureTv);
                TextView deviceTextView = programsView.findViewById(R.id.deviceTv);
                TextView descTextView = programsView.findViewById(R.id.descriptionTv);
                final ImageView arrowIv = programsView.findViewById(R.id.arrowIv);
                StringBuilder sb = new StringBuilder();
                // The type is appended only when there is a name. For example, name "Rehab" with
                // type "Cardiac" gives "Rehab - Cardiac", and an empty name gives an empty title
                // even if a type is set.
                if (!programModel.getName().isEmpty()) {
                    sb.append(programModel.getName());
                    if (!programModel.getType().isEmpty())
                        sb.append(" - ").append(programModel.getType());
                }

                nameTextView.setText(sb.toString());
                procedureTextView.setText(programModel.getProcedure());
                deviceTextView.setText(programModel.getDevice());
                descTextView.setText(programModel.getDescription());
                RelativeLayout headerLayout = programsView.findViewById(R.id.headerLayout);
                headerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the description between GONE and VISIBLE and switches the arrow
                        // to match; any state other than GONE is treated as expanded.
                        if (descriptionLayout.getVisibility() == View.GONE) {
                            descriptionLayout.setVisibility(View.VISIBLE);
                            arrowIv.setImageResource(R.drawable.ic_keyboard_arrow_up_gray_24dp);
                        } else {
                            descriptionLayout.setVisibility(View.GONE);
                            arrowIv.setImageResource(R.drawable.ic_keyboard_arrow_down_grey_24dp);
                        }
                    }
                });
                programsChildLayout.addView(programsView);
            }
        } else {
            programsChildLayout.setVisibility(View.GONE);
            noDataAvailable.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the result of the edit screen started with request code 1 and confirmed
        // with RESULT_OK.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("json");
            // If the string fails to parse, the list and rows stay as they were, but the header is
            // still refreshed below.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(result);
                setProgramsData(jsonObject.optJSONArray("message"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The header is found by its fully qualified class name tag in the activity's fragment
            // manager, and it is refreshed only when present.
            MedicalSummaryHeaderFragment headerFragment = (MedicalSummaryHeaderFragment) getActivity().getSupportFragmentManager().findFragmentByTag("com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment");
            if (headerFragment != null)
                headerFragment.refresh();
        }
    }
}
