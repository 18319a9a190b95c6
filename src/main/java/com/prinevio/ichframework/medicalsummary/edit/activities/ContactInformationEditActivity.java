/*
 * Opens a form prefilled from the serialized contact extra and PUTs cell, home phone and e-mail to
 * the contact route for the current patient. The fragment reads its starting data from the hosting
 * activity's intent, and on a success key of 1 sets RESULT_OK on that activity and closes it.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.model.Contact;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.utils.Constants;

import java.util.HashMap;

/**
 * Edits the patient's phones and e-mail address (the "contact" extra); RESULT_OK once saved.
 */
public class ContactInformationEditActivity extends MsEditActivity {

    @Override
    protected Fragment createEditor() {
        // The title is set here, before the form fragment is built.
        setToolbarTitle(getString(R.string.ms_contact_information));
        return new ContactEditFragment();
    }

    /**
     * The form of the contact fields.
     */
    public static class ContactEditFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.ms_contact_edit_view, container, false);
            final EditText cell = view.findViewById(R.id.cellEt);
            final EditText homePhone = view.findViewById(R.id.homePhoneEt);
            final EditText email = view.findViewById(R.id.emailEt);
            // Without the extra, all three fields start empty and still post as empty strings.
            Contact contact = (Contact) getActivity().getIntent().getSerializableExtra("contact");
            if (contact != null) {
                cell.setText(contact.getCell());
                homePhone.setText(contact.getHomePhone());
                email.setText(contact.getEmail());
            }
            view.findViewById(R.id.saveChanges).setOnClickListener(v -> {
                HashMap<String, Object> params = new HashMap<>();
                // The fields are trimmed but not checked, so empty or malformed values are sent as
                // entered.
                params.put("cell", cell.getText().toString().trim());
                params.put("homePhone", homePhone.getText().toString().trim());
                params.put("email", email.getText().toString().trim());
                // The patient id from AppSharedPref fills the route template, so this form edits
                // the patient held in that preference.
                String route = String.format(getString(R.string.ms_contact_edit_route), AppSharedPref.getDoctorPatient(getActivity()));
                MyProfileWebService.getInstance(getActivity()).putData(true, response -> {
                    // isAdded guards the late callback: if the fragment was detached before the
                    // answer came, getActivity would be null.
                    if (isAdded() && response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                        // RESULT_OK is set only on success; leaving by back returns the default
                        // cancelled result.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }, UserPreference.getSessionToken(getActivity()), getActivity(), route, params);
            });
            return view;
        }
    }
}
