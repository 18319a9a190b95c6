/*
 * The edit form for an existing pharmacy or hospital. It reuses the parent's form and save, and
 * takes providerId from the "pharmacyJson" argument so that save sends a PUT. It then fetches the
 * whole list from the route and fills the fields from the entry whose id matches. The route
 * depends on isHospital, which super.onCreateView sets, so that call has to come before the fetch.
 */
package com.prinevio.ichframework.pharmacy.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One pharmacy or hospital of the care team, shown in its form to be changed: the argument
 * "pharmacyJson" holds its id and "tag" the pharmacy_info or hospital_info text. Its details are
 * found in the profile's list; the header then takes its name (setHeaderTitle).
 */
public class PharmacyHosptialDetailsBaseFragment extends AddPharmacyHospitalBaseFragment {

    protected Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        // The save button reads providerId only when clicked, so setting it after the parent's
        // view is built is still in time. A missing argument leaves it null, and save then posts a
        // new entry.
        providerId = getArguments() == null ? null : getArguments().getString("pharmacyJson");
        showProgressBar();
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(mContext).getData(false, detailsCallback,
                UserPreference.getUserData(mContext).getSessionToken(), mContext, getRoute());
        return view;
    }

    public void setHeaderTitle(String name) {
        setHeaderName(name, mContext);
    }

    private final WebServiceV2.WebServiceCallback detailsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) {
                return;
            }
            hideProgressBar();
            // The list is under "message". A null response or a missing array leaves the form
            // empty, with the progress bar hidden.
            JSONArray list = response == null ? null : response.optJSONArray("message");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                // The first entry with a matching id wins. optString gives "" for a missing id,
                // and with a null providerId no entry matches.
                if (item != null && item.optString("id").equals(providerId)) {
                    pharmacyHospitalName.setText(item.optString("name"));
                    phone.setText(item.optString("phone"));
                    address1.setText(item.optString("address1"));
                    city.setText(item.optString("city"));
                    state.setText(item.optString("state"));
                    zipCode.setText(item.optString("zipCode"));
                    setHeaderTitle(item.optString("name"));
                    return;
                }
            }
        }
    };
}
