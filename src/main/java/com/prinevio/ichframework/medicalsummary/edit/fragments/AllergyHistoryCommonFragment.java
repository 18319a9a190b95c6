/*
 * Loads the patient's allergy history from the server and shows it in a list. The doctor app uses
 * a route formatted with the stored doctor-patient value, and any other app uses a fixed route.
 * The request starts from onCreateView with the session token. The callback turns each entry of
 * the "message" array into an AllergiesModel, joining its symptoms into one string.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.adapter.AllergyHistoryAdapter;
import com.prinevio.ichframework.medicalsummary.model.AllergiesModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllergyHistoryCommonFragment extends ProfileBaseFragment  {
	AllergyHistoryAdapter allergyHistoryAdapter;
	ListView allergiesHistoryListView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view= inflater.inflate(R.layout.mp_allergy_history_fragment_view, container, false);
		getUiControls(view);
		getAllergyHistoryUseFromWebService();
		return view;
	}
	private void getAllergyHistoryUseFromWebService() {
		String route;

		// requireNonNull throws if the fragment is no longer attached to an activity.
		if(AppSharedPref.isDoctorApp(Objects.requireNonNull(getActivity())))
		{
			route=String.format(getString(R.string.ms_allergies_history_v2_get_route), AppSharedPref.getDoctorPatient(getActivity()));
		}

		else
		{
			  route=getString(R.string.mp_allergies_history_v2_get_route);
		}

		String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
		showProgressBar();
		MyProfileWebService.getInstance(getActivity()).getData(false, callback,
				sessionToken, getActivity(), route);

	}



	/**
	 * Created as a field initializer, so the callback exists before onCreateView starts the
	 * request.
	 */
	WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

		public void onResponseRecieved(JSONObject response) {
			// Responses that arrive after the fragment has left its activity are dropped, so no
			// views are touched then.
			if (isAdded()) {
				hideProgressBar();
				if (response != null) {
					ArrayList<AllergiesModel> allergiesModels = new ArrayList<AllergiesModel>();
					JSONArray jsonArray = response.optJSONArray("message");
					// A missing "message" array yields an empty list, and an adapter is still set
					// on the list view.
					for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
						AllergiesModel model = new AllergiesModel();
						JSONObject jsonObject1 = jsonArray.optJSONObject(i);
						model.allergyName = jsonObject1.optString("name");

						JSONArray jsonArray1 = jsonObject1.optJSONArray("symptom");

						StringBuilder str = new StringBuilder();
						// Symptoms are joined with ", ". For example, ["rash","itching"] becomes
						// "rash, itching", and a single symptom gets no separator.
						for (int j = 0; j < jsonArray1.length(); j++) {
							if (j == 0) {
								str.append(jsonArray1.optString(j));
							} else {
								str.append(", ").append(jsonArray1.optString(j));
							}
						}
						model.allergySymptomList=str.toString();
						model.allergyHistoryDate = jsonObject1.optString("date");
						model.allergyHistoryAction = jsonObject1.optString("action");
						allergiesModels.add(model);
					}
					allergyHistoryAdapter = new AllergyHistoryAdapter(getActivity(), allergiesModels);
					allergiesHistoryListView.setAdapter(allergyHistoryAdapter);

				}
			}
		}
	};
	private void getUiControls(View view)
	{
		setBackButton(view);
		allergiesHistoryListView=(ListView)view.findViewById(R.id.allergieshistoryList);
		setProgressBarLayout(view);
	}
	@Override
	public void onDestroyView()
	{
		// Only delegates to the superclass.
		super.onDestroyView();
	}
	
	
}
