/*
 * Holds the first step of the add/edit medication wizard: the name, the dose amount and unit, and
 * the as-needed switch. onCreate starts the shared AddMedicationHelper state for the medication
 * id, which is null for a new medication, and when editing it asks the server for that medication.
 * Both the server reply and onCreateView call bindData, so the form shows the stored values
 * whichever of them comes later. next() writes the form back into the helper's medication and
 * event models. It then asks the parent AddMedicationContainer to show the food-instruction step,
 * which goes on from the same helper state.
 */
package com.prinevio.ichframework.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.model.AddMedicationHelper;
import com.prinevio.ichframework.medication.model.EditEventModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import org.json.JSONObject;

/**
 * The first step of the legacy add/edit wizard (AddMedicationContainer): the medication's name,
 * the dose taken each time, and whether it is taken only as needed. With the argument "id" it
 * edits that medication, whose stored details it loads first. Next goes on to the food
 * instruction and hours step.
 */
public class AddMedicationDetailFragment extends Fragment {

    /**
     * Taken from the "id" argument. Null means a new medication; any other value turns on loading
     * the stored details and puts the next step in edit mode.
     */
    private String medicationId;
    private EditText edtMedicineName, edtQuantity, edtMeasurement;
    private SwitchCompat switchAsNeeded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            medicationId = getArguments().getString("id");
        }
        // Called before the details request is made, so setMedication in the reply always runs
        // after it.
        AddMedicationHelper.start(medicationId);
        if (medicationId != null) {
            // The shared webservice instance is dropped and then fetched again with this activity
            // before each request, in the same order as every request in these screens.
            MedicationWebservices.destroy();
            MedicationWebservices.getInstance(getActivity()).getMedicineDetailForEdit(true,
                    UserPreference.getUserData(getActivity()).getSessionToken(), detailCallback, medicationId,
                    getString(R.string.medication_details_route, medicationId));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_add_medication_detail, container, false);
        edtMedicineName = view.findViewById(R.id.edtMedicineName);
        edtQuantity = view.findViewById(R.id.edtQuantity);
        edtMeasurement = view.findViewById(R.id.edtMeasurement);
        switchAsNeeded = view.findViewById(R.id.switchAsNeeded);
        TextView txtNext = view.findViewById(R.id.txtNext);
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        bindData();
        return view;
    }

    /** Shows what the wizard holds (a stored medication once it has loaded). */
    private void bindData() {
        // The reply can arrive before onCreateView has found the views. In that case this does
        // nothing, and onCreateView binds the data later.
        if (edtMedicineName == null) {
            return;
        }
        EditEventModel event = AddMedicationHelper.getEditEventModel();
        edtMedicineName.setText(AddMedicationHelper.getEditMedication().getName());
        edtQuantity.setText(event.getQuantity());
        edtMeasurement.setText(event.getMeasurement());
        switchAsNeeded.setChecked(event.getAsNeeded());
    }

    private void next() {
        String name = edtMedicineName.getText().toString().trim();
        // Only the name is required. Quantity and measurement are stored as typed (trimmed), even
        // when they are empty.
        if (name.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.mdcn_enter_medication_name), Toast.LENGTH_SHORT).show();
            return;
        }
        Utils.hideKeypad(getActivity());
        AddMedicationHelper.getEditMedication().setName(name);
        EditEventModel event = AddMedicationHelper.getEditEventModel();
        event.setQuantity(edtQuantity.getText().toString().trim());
        event.setMeasurement(edtMeasurement.getText().toString().trim());
        event.setAsNeeded(switchAsNeeded.isChecked());

        AddMedicationFoodinstructionFragment fragment = new AddMedicationFoodinstructionFragment();
        // The next step learns that it is editing only through this flag; a new medication passes
        // no arguments.
        if (medicationId != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isEditMode", true);
            fragment.setArguments(bundle);
        }
        Fragment parent = getParentFragment();
        // Without a container parent, the data is still written to the helper, but no further step
        // is shown.
        if (parent instanceof AddMedicationContainer) {
            ((AddMedicationContainer) parent).addFragment(fragment, "B");
        }
    }

    WebServiceV2.WebServiceCallback detailCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // A reply counts as success only when "success" equals "1" and "message" holds an
            // object. Otherwise a non-empty message is shown if the fragment is still attached,
            // and the form keeps what it already shows.
            if (response == null || !"1".equals(response.optString("success"))
                    || response.optJSONObject("message") == null) {
                if (getActivity() != null && response != null && !Utils.isEmpty(response.optString("message"))) {
                    Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            AddMedicationHelper.setMedication(response.optJSONObject("message"));
            bindData();
        }
    };
}
