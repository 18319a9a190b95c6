/*
 * Collects the contact details and target application for inviting a patient, and posts the
 * invitation. Patient values come from the shared InvitePatientData singleton. The application
 * list is fetched in onActivityCreated, and when that reply arrives setData copies the singleton's
 * values into the form. One EditText holds both email and mobile number: the two tabs flip
 * isEmail, and changeUi restyles the tabs, relabels the field and refills it. saveChanges
 * validates the selection and the contact value, builds the parameters and posts them.
 * saveCallback finishes the hosting activity once a reply comes back.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.model.Applications;
import com.prinevio.ichframework.medicalsummary.model.InvitePatientData;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Objects;

import org.json.JSONObject;

public class InviteFragment extends MedicalSummaryBaseFragment {

    private Spinner applicationSpinner;
    private EditText emailEt;
    private TextView emailLabelTv;
    /**
     * Chooses which contact the shared field holds; starts true, so the form opens in email mode.
     */
    private boolean isEmail=true;
    private TextView emailTv,mobileTv,patientName;
    private Context ctx;
    private ImageView profileImage;
    private EditText firstNameEt,lastNameEt;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.ms_invite_view, container, false);

        // Keeps the soft keyboard hidden when the screen opens, even though the form has text
        // fields.
        Objects.requireNonNull(getActivity()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {

        // ctx must be set before changeUi, which uses it to resolve the tab colours.
        ctx=getActivity();
        setProgressBarLayout(view);
        profileImage=view.findViewById(R.id.profileImage);
        patientName=view.findViewById(R.id.patientName);
        emailTv=view.findViewById(R.id.emailTv);
        emailTv.setOnClickListener(emailClickListener);
        mobileTv=view.findViewById(R.id.mobileTv);
        mobileTv.setOnClickListener(mobileClickListener);
        emailEt=view.findViewById(R.id.email_et);
        emailLabelTv=view.findViewById(R.id.emailLabel);
        firstNameEt =view.findViewById(R.id.first_name_et);
        lastNameEt=view.findViewById(R.id.last_name_et);
        applicationSpinner=view.findViewById(R.id.applicationSpinner);
        Button buttonSubmit = view.findViewById(R.id.saveChanges);
        buttonSubmit.setOnClickListener(saveClickListener);
        // Applies the initial email-mode styling before any data has loaded.
        changeUi();
    }

    /**
     * Each field is filled only when the singleton holds a non-null value; otherwise the field
     * keeps what it already shows. The email is copied only in email mode, so mobile mode keeps
     * the number changeUi put there.
     */
    private void setData() {
        if(InvitePatientData.getInstance().getPatientFullName()!=null){
            patientName.setText(InvitePatientData.getInstance().getPatientFullName());
        }
        if(isEmail && InvitePatientData.getInstance().getPatientEmail()!=null){
            emailEt.setText(InvitePatientData.getInstance().getPatientEmail());
        }
        if(InvitePatientData.getInstance().getPatientFirstName()!=null){
            firstNameEt.setText(InvitePatientData.getInstance().getPatientFirstName());
        }
        if(InvitePatientData.getInstance().getPatientLastName()!=null){
            lastNameEt.setText(InvitePatientData.getInstance().getPatientLastName());
        }
        if (InvitePatientData.getInstance().getPatientImageUrl()!=null){
            Utils.setImage(profileImage,InvitePatientData.getInstance().getPatientImageUrl());
        }
    }

    private void changeUi() {
        // Switching tabs overwrites the shared field with the stored email or cell number. If that
        // stored value is null the old text stays, so an email can remain in the field after
        // switching to mobile.
        if (isEmail){
            mobileTv.setBackgroundColor(Utils.getColor(ctx,R.color.light_grey));
            emailTv.setBackgroundColor(Utils.getColor(ctx,R.color.app_color));
            emailLabelTv.setText(getResources().getString(R.string.email));
            if (InvitePatientData.getInstance().getPatientEmail()!=null){
                emailEt.setText(InvitePatientData.getInstance().getPatientEmail());
            }
        }
        else {
            if ((InvitePatientData.getInstance().getPatientCellNo()!=null)){
                emailEt.setText(InvitePatientData.getInstance().getPatientCellNo());
            }

            mobileTv.setBackgroundColor(Utils.getColor(ctx,R.color.app_color));
            emailTv.setBackgroundColor(Utils.getColor(ctx,R.color.light_grey));
            emailLabelTv.setText(getResources().getString(R.string.mobile));
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The application lookup starts here, after the activity is created, not in onCreateView.
        fetchApplicationsLookup();
    }

    private final WebServiceV2.WebServiceCallback applicationCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The progress bar is hidden only for a non-null response; a null reply leaves it
            // showing.
            if ((response != null)) {
                hideProgressBar();
                // Parsing happens only when the reply carries the message key; the whole JSON is
                // then mapped onto Applications.
                if (response.has(Constants.MESSAGE_KEY)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Applications>() {
                    }.getType();
                    Applications applications = gson.fromJson(response.toString(), type);
                    if (applications != null) {
                        setApplicationAdapter(applications);
                    }
                }
            }
            // setData runs on every callback, including a null reply, so the patient's details
            // appear even when the lookup fails.
            setData();
        }
    };

    private void fetchApplicationsLookup() {
        // The shared web service instance is destroyed before getInstance is called, the same
        // sequence saveChanges uses before posting.
        MedicalSummaryWebServices.destroy();
        showProgressBar();
        MedicalSummaryWebServices.getInstance(ctx).getApplicationLookup(false,
                applicationCallback, UserPreference.getSessionToken(getActivity()));
    }
    private void setApplicationAdapter(Applications applications) {
        // getMessage is passed to Arrays.asList, giving one spinner entry per application name.
        ArrayList<String> applicationList = new ArrayList<>(Arrays.asList(applications.getMessage()));
        ArrayAdapter<String> applicationAdapter = new ArrayAdapter<>(ctx,
                R.layout.spinner_select_one_item, applicationList);
        applicationAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        // CustomSpinnerAdapter wraps the ArrayAdapter using the same select-one layout, and the
        // prompt below is set to the select_one string.
        CustomSpinnerAdapter applicationSpinnerAdapter = new CustomSpinnerAdapter(applicationAdapter,
                R.layout.spinner_select_one_item, ctx);
        applicationSpinner.setAdapter(applicationSpinnerAdapter);
        applicationSpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header title is reset each time the fragment resumes.
        setHeaderName(ctx.getResources().getString(R.string.invite_title),ctx,true);
    }

    /**
     * Checks run in order: a provider id in InvitePatientData, then a selected application, then
     * the contact value. The first check that fails shows an error toast and sends nothing.
     */
    private void saveChanges() {
        // LinkedHashMap keeps insertion order: appName, then the email and cellPhone pair,
        // existingId, firstName, lastName and primaryCareProvider.
        HashMap<String,Object> params = new LinkedHashMap<>();
        if (InvitePatientData.getInstance().getPhysicalId()!=null) {
            if (applicationSpinner.getSelectedItem() != null) {
                if(applicationSpinner.getSelectedItem() != null)
                    params.put("appName", applicationSpinner.getSelectedItem().toString());
                if (isEmail){
                    // In email mode the text must pass Utils.isValidEmail, and cellPhone is sent
                    // as an empty string so both keys are present.
                    if ( Utils.isValidEmail(emailEt.getText().toString())){
                        params.put("email",emailEt.getText().toString());
                        params.put("cellPhone","");
                    }
                    else {
                        Utils.showCustomToast(getActivity(), getResources().getString(R.string.error),  getString(R.string.invalid_email_msg));
                        return;
                    }

                }
                else {
                    // In mobile mode any non-empty text is accepted without a format check, and
                    // email is sent empty.
                    if ((emailEt.getText().toString().length() > 0)){
                        params.put("cellPhone",emailEt.getText().toString());
                        params.put("email","");
                    }
                    else {
                        Utils.showCustomToast(getActivity(), getResources().getString(R.string.error),  getString(R.string.invalid_mobile_msg));
                        return;
                    }
                }

                // existingId is the doctor-patient value stored in AppSharedPref; first and last
                // names are sent as typed, even when empty.
                params.put("existingId",AppSharedPref.getDoctorPatient(Objects.requireNonNull(getActivity())));
                params.put("firstName",firstNameEt.getText().toString());
                params.put("lastName",lastNameEt.getText().toString());

                if  (InvitePatientData.getInstance().getPhysicalId()!=null){
                    params.put("primaryCareProvider", InvitePatientData.getInstance().getPhysicalId());
                }

                MedicalSummaryWebServices.destroy();
                // The reply to postInviteToSend arrives in saveCallback.
                MedicalSummaryWebServices.getInstance(getActivity()).postInviteToSend(true,saveCallback,UserPreference.getSessionToken(getActivity()),getActivity(),params);
            } else {
                Utils.showCustomToast(getActivity(),getResources().getString(R.string.error), getString(R.string.choose_application));
            }
        }
        else {
            Utils.showCustomToast(getActivity(),getResources().getString(R.string.error), getString(R.string.no_provider));
        }
    }
    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if ((response != null )) {
                // optInt gives 0 when the success key is missing, so only an explicit 1 shows the
                // success toast.
                final int success = response.optInt(Constants.SUCCESS_KEY);

                if (success == 1) {
                    Toast.makeText(getActivity(),getResources().getString(R.string.invite_successfully),Toast.LENGTH_SHORT).show();
                }

                // The activity is finished for any non-null reply, success or not.
                Objects.requireNonNull(getActivity()).finish();
            }
        }
    };

    private final View.OnClickListener emailClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tab listeners only switch mode and redraw; validation waits until saveChanges.
            isEmail=true;
            changeUi();
        }
    };

    private final View.OnClickListener mobileClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isEmail=false;
            changeUi();
        }
    };

    private final View.OnClickListener saveClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveChanges();
        }
    };
}
