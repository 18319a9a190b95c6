/*
 * Lets the user pick comorbid conditions from a grid that leaves out the primary disease. The two
 * newInstance overloads differ only in the "isFromAddPatient" flag, and that flag decides what
 * save does. With "true", save passes the selected models straight to the static listener and goes
 * back. Otherwise save sends the selected names to the additional-condition route as
 * "secondaryDisease", and only a "1" success response notifies the listener and goes back.
 * chronicModel is shared state: setChronicGrid fills it from the arguments, and
 * getUpdatedChronicJson replaces it with a copy before the response callback reads it.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.adapter.BaseChronicAdapter;
import com.prinevio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BaseChronicConditionsFragment extends ProfileBaseFragment {

	View view;

	GridView grid;
	Button saveBtn;
	int pos;

	ArrayList<LookupModel> chronicModel;

	BaseChronicAdapter mAdapter;
	Context ctx;

	/**
	 * Static, so the listener from the most recent newInstance call is shared by every instance.
	 * After a recreation the diagnosis editor (MedicalDetailsBaseFragment) sets it again.
	 */
	static DiagnosisEditListener mListner;
	static LayoutInflater inflater;

	public BaseChronicConditionsFragment() {

	}

	/**
	 * Stores the flag as "false", so save goes through the server update.
	 */
	public static BaseChronicConditionsFragment newInstance(String primaryDisease, ArrayList<LookupModel> chronicModel,
			DiagnosisEditListener mListner) {
		BaseChronicConditionsFragment f = new BaseChronicConditionsFragment();
		BaseChronicConditionsFragment.mListner = mListner;

		Bundle args = new Bundle();
		args.putString("primaryDisease", primaryDisease);
		args.putString("isFromAddPatient", "false");
		args.putSerializable("conditions", chronicModel);

		f.setArguments(args);

		return f;
	}

	/**
	 * Stores the flag as "true", so save only notifies the listener and goes back without a server
	 * call.
	 */
	public static BaseChronicConditionsFragment newInstance(String primaryDisease, ArrayList<LookupModel> chronicModel,
			DiagnosisEditListener mListner, String isFromAddpatient) {
		BaseChronicConditionsFragment f = new BaseChronicConditionsFragment();
		BaseChronicConditionsFragment.mListner = mListner;

		Bundle args = new Bundle();
		args.putString("primaryDisease", primaryDisease);
		args.putString("isFromAddPatient", "true");
		args.putSerializable("conditions", chronicModel);

		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.chronic_condition_new, container, false);

		getUiControl(view);

		setChronicGrid();

		return view;
	}

	@SuppressWarnings("deprecation")
	private void getUiControl(View view) {

		saveBtn = (Button) view.findViewById(R.id.save_button);
		setBackButton(view);
		ctx = getActivity();
		pos = 1;

		inflater = LayoutInflater.from(ctx);

		grid = (GridView) view.findViewById(R.id.gridview);

		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (chronicModel != null) {
					Bundle args = getArguments();
					// Both factories always store the flag. A fragment built by the empty
					// constructor without arguments falls to the server path.
					if (args != null && args.getString("isFromAddPatient").equals("true")) {
						mListner.onAdditionalConditionsSaved(getSelectedChronicList(chronicModel));
						backHandler();
					} else {
						saveChanges(getUpdatedChronicJson(chronicModel));
					}

				} else {
					Toast.makeText(ctx, R.string.no_data_found, Toast.LENGTH_SHORT).show();
				}

			}
		});

		setProgressBarLayout(view);

	}

	private void setChronicGrid() {

		// A missing arguments bundle or a failed cast throws here and is only printed, which
		// leaves the grid empty.
		try {

			if (getArguments().getSerializable("conditions") != null) {

				chronicModel = (ArrayList<LookupModel>) getArguments().get("conditions");

				for (int i = 0; i < chronicModel.size(); i++) {

					if (getArguments().getString("primaryDisease") != null) {

						String primaryDisease = getArguments().getString("primaryDisease");

						if (primaryDisease.length() > 0) {
							// The match is on the name and is case-sensitive. For example,
							// primaryDisease "Asthma" removes the item named "Asthma" and keeps
							// one named "asthma".
							if (chronicModel.get(i).getName().equals(primaryDisease)) {
								chronicModel.remove(i);
							}
						}
					}
				}

				mAdapter = new BaseChronicAdapter(ctx, chronicModel, false);
				grid.setAdapter(mAdapter);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Only getUpdatedChronicJson calls this, and it always returns a map, so the toast branch runs
	 * only for a null passed by other callers.
	 */
	public void saveChanges(HashMap<String, Object> json) {
		if (json != null) {
			String route = String.format(getResources().getString(R.string.ms_additional_condition_update_route),
					AppSharedPref.getDoctorPatient(getActivity()));
			String token = UserPreference.getUserData(getActivity()).getSessionToken();
			MyProfileWebService.destroy();
			showProgressBar();
			MyProfileWebService.getInstance(getActivity()).putData(false, postCallback, token,
					getActivity(), route, json);
		} else {
			Toast.makeText(ctx, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Like the allergy callback, this drops responses once the fragment is no longer added. Any
	 * exception, including one from a null response, is only printed.
	 */
	WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject response) {
			if (isAdded()) {
				hideProgressBar();
				try {
					String success = response.optString("success");
					LogUtils.LOGD("success", response.toString());
					if (success.equalsIgnoreCase("1")) {

						Utils.showCustomToast(
								ctx,
								ctx.getResources().getString(R.string.mp_dialog_title),
								ctx.getResources().getString(R.string.record_saved));

						// chronicModel now holds the copy made by getUpdatedChronicJson. The copy
						// holds the same items, so the selection sent here matches what was saved.
						mListner.onAdditionalConditionsSaved(getSelectedChronicList(chronicModel));
						backHandler();

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	/**
	 * Replaces the field with a new ArrayList of the same item objects, then collects the names of
	 * the selected items in list order. For example, items A (selected), B and C (selected) give
	 * {"secondaryDisease": ["A","C"]}. With nothing selected, the list sent is empty.
	 */
	private HashMap<String, Object> getUpdatedChronicJson(ArrayList<LookupModel> chronicModel) {
		this.chronicModel = new ArrayList<LookupModel>(chronicModel);

		HashMap<String, Object> json = new HashMap<String, Object>();

		List<String> chronicDiseaseList = new ArrayList<String>();

		for (int i = 0; i < chronicModel.size(); i++) {
			if (chronicModel.get(i).isSelected()) {
				chronicDiseaseList.add(this.chronicModel.get(i).getName());
			}
		}
		json.put("secondaryDisease", chronicDiseaseList);

		return json;
	}

	/**
	 * Returns the selected items in grid order. An input with no selected items gives an empty
	 * list.
	 */
	private ArrayList<LookupModel> getSelectedChronicList(ArrayList<LookupModel> chronicModel) {

		ArrayList<LookupModel> model = new ArrayList<>();

		for (int i = 0; i < chronicModel.size(); i++) {
			if (chronicModel.get(i).isSelected()) {
				model.add(chronicModel.get(i));
			}
		}

		return model;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the shared static inflater that getUiControl sets.
		inflater = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header is restored on every resume.
		setHeaderName(getString(R.string.comorbid_conditions), getActivity(), true);
	}

}
