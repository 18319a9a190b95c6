/*
 * A form that adds or edits one pharmacy or hospital in the patient's profile. onCreateView reads
 * the "tag" argument into isHospital, which then picks the label, the validation message and the
 * route. save checks the name and sends the fields: a POST when providerId is null, or a PUT to
 * route/providerId when the subclass has set it. saveCallback shows the server's message,
 * broadcasts "pharmacy-update" for pharmacies only, and returns to the list.
 */
package com.prinevio.ichframework.pharmacy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The form to add a pharmacy or a hospital of the patient's care team: the argument "tag" is the
 * add_pharmacy or add_hospital text (tagName then shows which). Save posts it to the profile's
 * pharmacy or hospital route and goes back to the list, which reloads.
 */
public class AddPharmacyHospitalBaseFragment extends ProfileBaseFragment {

    /**
     * The hosting activity, taken in onCreateView and used for toasts, preferences and web calls.
     */
    protected Context ctx;
    protected TextView tagName;
    protected EditText pharmacyHospitalName;
    protected EditText phone, address1, city, state, zipCode;
    /** Set when an existing one is edited (PharmacyHosptialDetailsBaseFragment). */
    protected String providerId;
    /**
     * True only when the tag is the add_hospital or hospital_info text; any other tag, or none,
     * means pharmacy.
     */
    protected boolean isHospital;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.mp_add_pharmacy_hospital, container, false);
        ctx = getActivity();
        // Missing arguments give a null tag, so the form falls back to pharmacy.
        String tag = getArguments() == null ? null : getArguments().getString("tag");
        isHospital = getString(R.string.add_hospital).equals(tag) || getString(R.string.hospital_info).equals(tag);
        tagName = view.findViewById(R.id.tagName);
        tagName.setText(isHospital ? R.string.hospital : R.string.pharmacy);
        pharmacyHospitalName = view.findViewById(R.id.pharmacyHospitalName);
        phone = view.findViewById(R.id.phone);
        address1 = view.findViewById(R.id.address1);
        city = view.findViewById(R.id.city);
        state = view.findViewById(R.id.state);
        zipCode = view.findViewById(R.id.zipCode);
        setBackButton(view);
        setProgressBarLayout(view);
        view.findViewById(R.id.save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    /** The profile route of the pharmacies or of the hospitals. */
    protected String getRoute() {
        return getString(isHospital ? R.string.mp_hospital_v2_route : R.string.mp_pharmacy_v2_route);
    }

    private void save() {
        String name = pharmacyHospitalName.getText().toString().trim();
        // Only the name is required. It is trimmed first, so "   " counts as empty and shows the
        // pharmacy or hospital prompt.
        if (name.isEmpty()) {
            Toast.makeText(ctx, getString(isHospital ? R.string.enter_hospital_name : R.string.enter_pharmacy_name),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        hideKeyBoard(getActivity());
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("phone", ValueAftercheckForNullInEditText(phone));
        params.put("address1", ValueAftercheckForNullInEditText(address1));
        params.put("city", ValueAftercheckForNullInEditText(city));
        params.put("state", ValueAftercheckForNullInEditText(state));
        params.put("zipCode", ValueAftercheckForNullInEditText(zipCode));
        String token = UserPreference.getUserData(ctx).getSessionToken();
        showProgressBar();
        MyProfileWebService.destroy();
        // With no providerId a new entry is posted. Otherwise the entry is put at route + "/" +
        // providerId, so id "42" goes to the route followed by "/42".
        if (providerId == null) {
            MyProfileWebService.getInstance(ctx).postData(false, saveCallback, token, ctx, getRoute(), params);
        } else {
            MyProfileWebService.getInstance(ctx).putData(false, saveCallback, token, ctx, getRoute() + "/" + providerId, params);
        }
    }

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The reply can come after the fragment has left its activity, when getString and
            // getParentFragmentManager would throw. It is dropped then, before anything touches
            // the UI.
            if (!isAdded()) {
                return;
            }
            hideProgressBar();
            // A null response, or "success" other than 1 (a missing key reads as 0), is a failure.
            // The server's message is shown, or the network-unreachable text when there is none.
            if (response == null || response.optInt("success") != 1) {
                String message = response == null ? "" : response.optString("message");
                Toast.makeText(ctx, Utils.isEmpty(message) ? getString(R.string.error_network_unreachable) : message,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            Utils.showCustomToast(getActivity(), getString(R.string.success_tag), response.optString("message"));
            // Only pharmacy saves send the "pharmacy-update" broadcast; hospital saves send
            // nothing here.
            if (!isHospital) {
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("pharmacy-update"));
            }
            getParentFragmentManager().popBackStack();
        }
    };
}
