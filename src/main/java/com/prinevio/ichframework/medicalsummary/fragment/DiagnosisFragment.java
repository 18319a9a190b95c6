/*
 * Shows a patient's diagnosis summary: diagnosis text, primary disease, chronic conditions,
 * concerns, EMR problem codes and surgical procedures. onActivityCreated requests the data for the
 * service named in the arguments. diagnosisCallback then parses a success response into a
 * Diagnosis with Gson, and setDiagnosisData fills the labels and rebuilds the two inflated lists.
 * In the doctor app an edit icon opens DiagnosisEditActivity with the current Diagnosis under
 * request code 1, and a RESULT_OK return requests the data again and refreshes
 * MedicalSummaryHeaderFragment. Tapping an EMR code opens EMRCodeActivity with that problem's code
 * URL and description.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.activities.EMRCodeActivity;
import com.prinevio.ichframework.medicalsummary.edit.activities.DiagnosisEditActivity;
import com.prinevio.ichframework.medicalsummary.model.Diagnosis;
import com.prinevio.ichframework.medicalsummary.model.EMRProblem;
import com.prinevio.ichframework.medicalsummary.model.PrimaryDiseaseModel;
import com.prinevio.ichframework.medicalsummary.model.SurgicalProcedure;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

//This Class will show Diagnosis Information
public class DiagnosisFragment extends MedicalSummaryBaseFragment {
    /**
     * emrMainContainer and surgicalMainContainer wrap whole sections that are shown or hidden by
     * list size, while emrProblemContainer and surgicalProcedureLayout hold the per-item rows.
     */
    private LinearLayout emrProblemContainer, emrMainContainer, surgicalMainContainer, surgicalProcedureLayout;
    private TextView diagnosisTv, chronicConditionsTv, concernsTv, primaryDiseaseTv;
    private Context ctx;
    /**
     * Holds the last parsed response, and the edit click does nothing while it is null.
     */
    private Diagnosis diagnosis = null;

    //region OnCreate View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ms_diagnosis_view, container, false);
        getUiControls(rootView);
        return rootView;
    }
    //endregion

    //region On Activity Created and fetch Diagnosis Info
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDiagnosisInfo();
    }
    //endregion

    //region Initialize Layout UI Controls
    private void getUiControls(View rootView) {
        // The activity is kept for the inflater, resource lookups and starting EMRCodeActivity
        // from row clicks.
        ctx = getActivity();
        setProgressBarLayout(rootView);
        setCardViewBackground(getActivity(), rootView);
        setHeaderText(rootView, getArguments());
        ImageView editIv = rootView.findViewById(R.id.iv_diagnosis_edit);
        surgicalProcedureLayout = rootView.findViewById(R.id.surgicalChildLayout);
        LinearLayout concernsContainer=rootView.findViewById(R.id.concernsContainer);
        // The surgical section wrapper is bound to the view with id encountersMainContainer.
        surgicalMainContainer = rootView.findViewById(R.id.encountersMainContainer);
        primaryDiseaseTv = rootView.findViewById(R.id.primaryDiseaseTv);
        emrProblemContainer = rootView.findViewById(R.id.emrProblemChildLayout);
        emrMainContainer = rootView.findViewById(R.id.emrMainContainer);
        diagnosisTv = rootView.findViewById(R.id.diagnosisTv);
        concernsTv = rootView.findViewById(R.id.concernsTv);
        chronicConditionsTv = rootView.findViewById(R.id.chroicConditionsTv);

        // Editing and concerns are only shown in the doctor app
        if (AppSharedPref.isDoctorApp(ctx))
        {
            editIv.setVisibility(View.VISIBLE);
            editIv.setOnClickListener(diagnosisEditClickListener);
            concernsContainer.setVisibility(View.VISIBLE);
        }
    }

    //region Manage Activity Results
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 pairs with the edit click, and a cancelled edit changes nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getDiagnosisInfo();
            // The header fragment is looked up with its full class name as the tag. If no fragment
            // was added under that tag, the lookup returns null and only this card reloads.
            MedicalSummaryHeaderFragment medicalSummaryHeaderFragment=(MedicalSummaryHeaderFragment)Objects.requireNonNull(getActivity()).getSupportFragmentManager()
                    .findFragmentByTag("com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment");
            if(medicalSummaryHeaderFragment!=null)
              medicalSummaryHeaderFragment.refresh();
        }
    }
    //endregion

    //region get Diagnosis Information from Web Service
    private void getDiagnosisInfo() {
        // A missing arguments bundle throws at once, and a bundle without a service value skips
        // the request.
        if (Objects.requireNonNull(getArguments()).getString("service") != null) {
            showProgressBar();
            String service = getArguments().getString("service");
            // The first character of the service value is dropped before the request is made.
            service = service.substring(1, service.length());
            MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, diagnosisCallback, service);
        }
    }
    //endregion

    //region Handling UI Click
    private final View.OnClickListener diagnosisEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before the first successful response there is no Diagnosis to pass, so the tap is
            // ignored.
            if (diagnosis != null) {
                Intent intent = new Intent();
                intent.setClass(Objects.requireNonNull(getActivity()), DiagnosisEditActivity.class);
                intent.putExtra("DIAGNOSIS", diagnosis);
                startActivityForResult(intent, 1);
            }
        }
    };
    //endregion

    //region Diagnosis data Handler
    private final WebServiceV2.WebServiceCallback diagnosisCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(final JSONObject response) {
            // Views are touched only while the fragment is still added, since the response may
            // arrive after it is detached.
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    if (response.optInt("success") == 1) {
                        JSONObject dataObj = response.optJSONObject(Constants.MESSAGE_KEY);
                        setDiagnosisData(dataObj);
                    }
                }
            }
        }
    };
    //endregion

    //region display Diagnosis Information
    private void setDiagnosisData(JSONObject object) {
        Gson gson = new Gson();
        // Each response replaces the stored Diagnosis, so the next edit screen receives the
        // reloaded data.
        diagnosis = gson.fromJson(object.toString(), Diagnosis.class);
        if (diagnosis != null) {
            if (diagnosis.getDiagnosis() != null) {
                setHtmlFormattedString(ctx, diagnosisTv, getString(R.string.ms_diagnosis), diagnosis.getDiagnosis(),null);
            }
            if (diagnosis.getPrimaryDisease() != null) {
                PrimaryDiseaseModel primaryDiseaseModel = diagnosis.getPrimaryDisease();
                // Only the model's value is shown, as plain text with no label.
                primaryDiseaseTv.setText(primaryDiseaseModel.getValue());
            }

            if (diagnosis.getChronicConditions() != null) {
                // Only the map's values are passed to the joining helper, so keys are ignored and
                // the order follows the map's iteration order.
                ArrayList<String> items = new ArrayList<>(diagnosis.getChronicConditions().values());
                String conditions = showListAsSperatedCommaString(items);
                setHtmlFormattedString(ctx, chronicConditionsTv, getString(R.string.ms_chronic), conditions,null);
            }
            if (diagnosis.getOtherConcerns() != null) {
                setHtmlFormattedString(ctx, concernsTv, getString(R.string.ms_concerns), diagnosis.getOtherConcerns(),null);
            }
            // A null list leaves the EMR section exactly as it was, while a non-null list is
            // rebuilt each time data arrives.
            if (diagnosis.getEmrProblemList() != null) {
                //Remove all Child View if exists
                if (emrProblemContainer.getChildCount() > 0) {
                    // Clearing first matters because a reload after editing calls this method
                    // again and would otherwise add a second copy of every row.
                    emrProblemContainer.removeAllViews();
                }
                LayoutInflater layoutInflater = LayoutInflater.from(ctx);
                if (diagnosis.getEmrProblemList().size() > 0) {
                    emrMainContainer.setVisibility(View.VISIBLE);
                    final List<EMRProblem> emrProblems = diagnosis.getEmrProblemList();
                    for (int i = 0; i < emrProblems.size(); i++) {
                        // Rows are inflated without a parent and then added to the container, and
                        // a field the problem lacks keeps the row layout's default text.
                        View emrChildView = layoutInflater.inflate(R.layout.ms_emrproblem_child_view, null);
                        TextView problemNameTv = emrChildView.findViewById(R.id.problemName);
                        TextView codeSystemTv = emrChildView.findViewById(R.id.codeSystemName);
                        TextView codeNameTv = emrChildView.findViewById(R.id.codeName);
                        if (emrProblems.get(i).getDescription() != null)
                            problemNameTv.setText(emrProblems.get(i).getDescription());
                        if (emrProblems.get(i).getCodeSystem() != null)
                            codeSystemTv.setText(emrProblems.get(i).getCodeSystem());
                        if (emrProblems.get(i).getCode() != null) {
                            // The whole code string is underlined to mark it as tappable.
                            SpannableString spannableString = new SpannableString(emrProblems.get(i).getCode());
                            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
                            codeNameTv.setText(spannableString);
                        }

                        //region Click Event
                        final int sendPosition = i;
                        // Every row gets a listener, but a tap acts only when the problem has a
                        // code. The code URL is then sent as "weburl" and the description as
                        // "title".
                        codeNameTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (emrProblems.get(sendPosition).getCode() != null) {
                                    String weblink = emrProblems.get(sendPosition).getCodeURL();
                                    Intent emrCodeIntent = new Intent(ctx, EMRCodeActivity.class);
                                    emrCodeIntent.putExtra("weburl", weblink);
                                    emrCodeIntent.putExtra("title", emrProblems.get(sendPosition).getDescription());
                                    // The activity is started from the stored activity context,
                                    // not from the fragment.
                                    ctx.startActivity(emrCodeIntent);

                                }
                            }
                        });
                        emrProblemContainer.addView(emrChildView);
                    }
                } else {
                    // An empty EMR problem list hides the whole EMR section. A later response
                    // with problems makes it visible again.
                    emrMainContainer.setVisibility(View.GONE);
                }
            }
            // The surgical list follows the same rule: null leaves it untouched, empty hides the
            // section, and otherwise the rows are cleared and rebuilt.
            if (diagnosis.getSurgicalProcedures() != null) {
                //Remove all Child View if exists
                if (surgicalProcedureLayout.getChildCount() > 0) {
                    surgicalProcedureLayout.removeAllViews();
                }
                LayoutInflater layoutInflater = LayoutInflater.from(ctx);
                if (diagnosis.getSurgicalProcedures().size() > 0) {
                    surgicalMainContainer.setVisibility(View.VISIBLE);
                    final List<SurgicalProcedure> surgicalModelList = diagnosis.getSurgicalProcedures();
                    for (int i = 0; i < surgicalModelList.size(); i++) {
                        View surgicalChildView = layoutInflater.inflate(R.layout.ms_surgical_child_view, null);
                        TextView procedureTv = surgicalChildView.findViewById(R.id.procedure);
                        TextView doctorTv = surgicalChildView.findViewById(R.id.doctor);
                        TextView facilityTv = surgicalChildView.findViewById(R.id.facility);
                        // Each row has five fields, and any field whose value is null keeps the
                        // layout's default text.
                        TextView procedureDateTv = surgicalChildView.findViewById(R.id.procedureDate);
                        TextView notesTv = surgicalChildView.findViewById(R.id.notes);
                        if (surgicalModelList.get(i).getProcedure() != null)
                            procedureTv.setText(surgicalModelList.get(i).getProcedure());
                        if (surgicalModelList.get(i).getDoctor() != null)
                            doctorTv.setText(surgicalModelList.get(i).getDoctor());
                        if (surgicalModelList.get(i).getFacility() != null)
                            facilityTv.setText(surgicalModelList.get(i).getFacility());
                        if (surgicalModelList.get(i).getDate() != null)
                            procedureDateTv.setText(DateUtils.getMediumFormatWithoutTimeZone(surgicalModelList.get(i).getDate()));

                        if (surgicalModelList.get(i).getNote() != null) {
                            // Notes use the base-class label/value helper with a label from
                            // resources, unlike the plain-text fields above.
                            setHtmlFormattedString(ctx, notesTv, getResources().getString(R.string.ms_notes), surgicalModelList.get(i).getNote(),null);
                        }
                        surgicalProcedureLayout.addView(surgicalChildView);

                    }
                } else {
                    // An empty surgical list hides the section, and a later non-empty response
                    // shows it again.
                    surgicalMainContainer.setVisibility(View.GONE);
                }


            }
        }
    }
    //endregion

}
