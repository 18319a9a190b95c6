/*
 * Shows a patient's contact details (cell, home phone, email, emergency contact and a composed
 * address) and, in the doctor app, lets them be edited. onActivityCreated requests the data for
 * the service named in the arguments. contactCallback parses a success response into a Contact
 * with Gson, keeps it in the contact field and fills the text views. The edit icon opens
 * ContactInformationEditActivity with that Contact under request code 1, and a RESULT_OK return
 * sends the same request again so the card shows the saved values. The cell number and email are
 * also stored in the InvitePatientData singleton.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.activities.ContactInformationEditActivity;
import com.prinevio.ichframework.medicalsummary.model.Contact;
import com.prinevio.ichframework.medicalsummary.model.InvitePatientData;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class ContactInformationFragment extends MedicalSummaryBaseFragment {
    private TextView cellTv;
    private TextView homePhoneTv;
    private TextView emailTv;
    private TextView addressTv;
    private TextView emergencyContactTv;
    private TextView emergencyContactNumberTv;
    /**
     * Holds the last parsed response, which is handed to the edit screen, and stays null until the
     * first successful response arrives.
     */
    private Contact contact = null;
    /**
     * Extra key under which the Contact is passed to the edit activity.
     */
    public static final String CONTACT_TAG = "contact";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ms_contact_information_view, container, false);
        getUiControls(rootView);
        return rootView;
    }

    //region Initialize UI Views
    private void getUiControls(View rootView) {
        setProgressBarLayout(rootView);
        setCardViewBackground(getActivity(), rootView);
        setHeaderText(rootView, getArguments());
        addressTv = rootView.findViewById(R.id.addressTv);
        cellTv = rootView.findViewById(R.id.cellTv);
        emergencyContactTv = rootView.findViewById(R.id.emergencyContactTv);
        emergencyContactNumberTv = rootView.findViewById(R.id.emergencyContactNumberTv);
        emailTv = rootView.findViewById(R.id.emailTv);
        homePhoneTv = rootView.findViewById(R.id.homePhoneTv);
        ImageView iv_edit = rootView.findViewById(R.id.iv_edit);

        // Editing is only offered in the doctor app
        if (AppSharedPref.isDoctorApp(Objects.requireNonNull(getActivity())))
        {
            iv_edit.setVisibility(View.VISIBLE);
            iv_edit.setOnClickListener(editClickListener);
        }
    }
    //endregion

    //region Handle DATA return from Activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the one used by the edit click, so a cancelled edit or any other
        // result keeps the current display.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getContactInfo();
        }
    }
    //endregion

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getContactInfo();
    }

    //region Call the web service for get Contact Information
    private void getContactInfo() {
        // A missing arguments bundle throws at once, and a bundle without a service value skips
        // the request.
        if (Objects.requireNonNull(getArguments()).getString("service") != null) {
            showProgressBar();
            String service = getArguments().getString("service");
            // The first character of the service value is dropped before the request is made.
            service = service.substring(1, service.length());
            MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, contactCallback, service);
        }
    }
    //endregion

    //region Handling Click
    //Move to Edit Screen
    private final View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(Objects.requireNonNull(getActivity()), ContactInformationEditActivity.class);
            // The Contact currently displayed is passed along so the edit screen can start from
            // it.
            intent.putExtra(CONTACT_TAG, contact);
            startActivityForResult(intent, 1);
        }
    };
    //endregion

    //region On Get Response from Server
    private final WebServiceV2.WebServiceCallback contactCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(final JSONObject response) {
            // The response can arrive after the fragment is detached, so views are updated only
            // while it is added.
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    // This callback reads the literal "success" and "message" keys, and any
                    // success value other than 1 leaves the views as they are.
                    if (response.optInt("success") == 1) {
                        JSONObject dataObj = response.optJSONObject("message");
                        setContactData(dataObj);
                    }
                }
            }
        }
    };

    //endregion

    //region Set Contact Information
    private void setContactData(JSONObject object) {
        Gson gson = new Gson();
        // Each response replaces the stored contact, so a reload after editing also updates what
        // the next edit screen receives.
        contact = gson.fromJson(object.toString(), Contact.class);
        if (contact != null) {
            if (contact.getCell() != null) {
                cellTv.setText(contact.getCell());
                // The cell number is also saved in the shared InvitePatientData instance, and a
                // null cell leaves both the view and that stored value unchanged.
                InvitePatientData.getInstance().setPatientCellNo(contact.getCell());
            }
            if (contact.getEmergencyContactName() != null) {
                // Emergency fields go through the base-class label/value helper with a label taken
                // from string resources, while cell, email and home phone are set as plain text.
                setHtmlFormattedString(getActivity(), emergencyContactTv, getString(R.string.ms_emergency_contact_name), contact.getEmergencyContactName(),null);
            }
            if (contact.getEmergencyContactNumber() != null) {
                setHtmlFormattedString(getActivity(), emergencyContactNumberTv, getString(R.string.ms_emergency_contact_number), contact.getEmergencyContactNumber(),null);
            }
            // The address is built as street, city, state, postal code, then country, and blank
            // parts are skipped. Street "Street", city "City" and country "Country" give "Street,
            // City, Country". A missing address object leaves the address row untouched.
            if (contact.getAddress() != null) {
            String address = "";
            if (contact.getAddress().getStreet() != null && contact.getAddress().getStreet().length() > 0)
                address += contact.getAddress().getStreet() + ", ";
            if (contact.getAddress().getCity() != null && contact.getAddress().getCity().length() > 0)
                address += contact.getAddress().getCity() + ", ";
            if (contact.getAddress().getState() != null && contact.getAddress().getState().length() > 0)
                address += contact.getAddress().getState() + ", ";
            if (contact.getAddress().getPostalCode() != null && contact.getAddress().getPostalCode().length() > 0)
                address += contact.getAddress().getPostalCode() + ", ";
            String countryResponse = "";
            if (contact.getAddress().getCountry() != null) {
                // Each entry overwrites countryResponse, so when the map holds several entries the
                // last one in its iteration order is used.
                for (Map.Entry<String, String> entrys : contact.getAddress().getCountry().entrySet()) {
                    countryResponse = entrys.getValue();
                }
                // A country value shorter than two characters is not appended, and the text then
                // ends with the ", " left by the last earlier part, as in "Street, ".
                if (countryResponse.length() > 1) {
                    address += countryResponse;
                }
            }
            // If every part is blank the address row keeps whatever it showed before.
            if (address.length() > 0) {
                setHtmlFormattedString(getActivity(), addressTv, getString(R.string.ms_home), address,null);
            }
            }

            if (contact.getEmail() != null) {
                emailTv.setText(contact.getEmail());
                // The email is stored in InvitePatientData as well, and the home phone below is
                // only shown.
                InvitePatientData.getInstance().setPatientEmail(contact.getEmail());
            }
            if (contact.getHomePhone() != null) {
                homePhoneTv.setText(contact.getHomePhone());
            }
        }
    }
    //endregion
}
