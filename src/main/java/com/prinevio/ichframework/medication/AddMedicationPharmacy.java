/*
 * Holds the last step of the add/edit medication wizard: the pharmacy, the Rx number and special
 * instructions. onCreateView fills the text fields from the helper's medication and requests the
 * patient's pharmacies. pharmacyCallback then fills the spinner with a leading "select pharmacy"
 * entry and preselects the stored pharmacy. save() copies the fields into the helper's request
 * model and sends it either as an edit (PUT to the medication's route) or as a new medication
 * (POST). saveCallback reports the result, refreshes the pillbox when the parent is the container,
 * and ends the activity with RESULT_OK.
 */
package com.prinevio.ichframework.medication;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.anew_medication.model.AddMedicationModel;
import com.prinevio.ichframework.medication.model.AddMedicationHelper;
import com.prinevio.ichframework.medication.model.PharmacyDetailModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The last step of the legacy add/edit wizard: the pharmacy (one of the patient's, or none), the
 * Rx number and special instructions. Save sends the medication the wizard built (a new one, or
 * the one being edited when "isEditMode"), then closes the wizard's screen with RESULT_OK.
 */
public class AddMedicationPharmacy extends Fragment {

    /**
     * Set from the "isEditMode" argument passed by the food-instruction step. Editing also needs a
     * medication id in the helper; see save().
     */
    private boolean isEditMode;
    private Spinner spnPharmacy;
    private EditText edtRxNumber, edtSpecialInstructions;
    /**
     * Runs parallel to the spinner's names. Index 0 is the placeholder with an empty id, and index
     * i > 0 is the server pharmacy at i - 1.
     */
    private final ArrayList<PharmacyDetailModel> pharmacies = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isEditMode = getArguments().getBoolean("isEditMode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_add_medication_pharmacy, container, false);
        spnPharmacy = view.findViewById(R.id.spnPharmacy);
        edtRxNumber = view.findViewById(R.id.edtRxNumber);
        edtSpecialInstructions = view.findViewById(R.id.edtSpecialInstructions);
        AddMedicationModel medication = AddMedicationHelper.getEditMedication();
        edtRxNumber.setText(medication.getRxNumber());
        edtSpecialInstructions.setText(medication.getSpecialInstructions());
        TextView txtSave = view.findViewById(R.id.txtSave);
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // The patient app uses the plain pharmacy route. The doctor app formats the doctor-side
        // route with the patient selected in AppSharedPref.
        String url = getString(R.string.mp_pharmacy_v2_route);
        if (AppSharedPref.isDoctorApp(getActivity())) {
            url = String.format(getString(R.string.ms_pharmacy_v2_route), AppSharedPref.getDoctorPatient(getActivity()));
        }
        // Requested each time the view is created, so returning to this step reloads the list and
        // reselects the medication's stored pharmacy.
        MedicationWebservices.destroy();
        MedicationWebservices.getInstance(getActivity()).getPharmacyDetail(true,
                UserPreference.getUserData(getActivity()).getSessionToken(), pharmacyCallback, url);
        return view;
    }

    private void save() {
        Utils.hideKeypad(getActivity());
        AddMedicationModel medication = AddMedicationHelper.getRequest();
        int position = spnPharmacy.getSelectedItemPosition();
        // Position 0 is the placeholder and maps to an empty id, as does any position while the
        // list is still empty. Example: with two server pharmacies the list has size 3, and
        // position 2 gives the second pharmacy's id.
        medication.setPharmacyId(position > 0 && position < pharmacies.size() ? pharmacies.get(position).getId() : "");
        medication.setRxNumber(edtRxNumber.getText().toString().trim());
        medication.setSpecialInstructions(edtSpecialInstructions.getText().toString().trim());

        String token = UserPreference.getUserData(getActivity()).getSessionToken();
        MedicationWebservices.destroy();
        MedicationWebservices webservice = MedicationWebservices.getInstance(getActivity());
        String medicationId = AddMedicationHelper.getMedicationId();
        // Sends an edit only when both the flag and an id are present; otherwise the same data is
        // posted as a new medication.
        if (isEditMode && medicationId != null) {
            webservice.putEditMedication(true, token, saveCallback, medicationId, medication,
                    getString(R.string.medication_details_route, medicationId));
        } else {
            webservice.postAddMedication(true, token, saveCallback, medication, getString(R.string.add_medication_route));
        }
    }

    WebServiceV2.WebServiceCallback pharmacyCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (getActivity() == null || response == null || !"1".equals(response.optString("success"))) {
                return;
            }
            // Cleared first so that a second reply does not duplicate entries. pharmacies and
            // names are built in step, so each spinner position maps straight to its model.
            pharmacies.clear();
            ArrayList<String> names = new ArrayList<>();
            PharmacyDetailModel none = new PharmacyDetailModel();
            none.setId("");
            none.setName(getString(R.string.mdcn_select_pharmacy));
            pharmacies.add(none);
            names.add(none.getName());
            JSONArray list = response.optJSONArray("message");
            int selected = 0;
            String pharmacyId = AddMedicationHelper.getEditMedication().getPharmacyId();
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                PharmacyDetailModel model = new PharmacyDetailModel();
                model.setId(item.optString("id"));
                model.setName(item.optString("name"));
                model.setPhone(item.optString("phone"));
                model.setCity(item.optString("city"));
                pharmacies.add(model);
                names.add(model.getName());
                // Compared against the edit medication's stored pharmacy id. If nothing matches,
                // the placeholder at 0 stays selected; if several pharmacies share that id, the
                // last one wins.
                if (model.getId().equals(pharmacyId)) {
                    selected = pharmacies.size() - 1;
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnPharmacy.setAdapter(adapter);
            spnPharmacy.setSelection(selected);
        }
    };

    WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            Activity activity = getActivity();
            if (activity == null || response == null) {
                return;
            }
            // On failure, the server's message is shown, or the generic network error when the
            // message is empty. The screen stays open so the user can try again.
            if (!"1".equals(response.optString("success"))) {
                String message = response.optString("message");
                Toast.makeText(activity, Utils.isEmpty(message) ? getString(R.string.error_network_unreachable) : message,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(activity, getString(R.string.Information_successfully_saved), Toast.LENGTH_SHORT).show();
            // The module container under this screen (if any) shows the pillbox again.
            Fragment parent = getParentFragment();
            if (parent instanceof AddMedicationContainer) {
                ((AddMedicationContainer) parent).loadPillbox();
            }
            // Every successful save, whether new or edited, closes the activity with RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    };
}
