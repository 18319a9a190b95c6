/*
 * Shows the lookup conditions in a grid and preselects the one whose JSON key matches the
 * primary-disease key passed to newInstance. newInstance puts the key, the lookup list and the
 * selected chronic list into the arguments and stores the listener in a static field. onCreateView
 * first builds the update routes and wires the save button, then fills the grid. Save hands the
 * inherited getUpdatedChronicJson result to saveChanges. On a success response,
 * secondaryDiseaseCallback shows a toast, notifies the listener and goes back.
 */
package com.prinevio.ichframework.medicalsummary.edit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.listener.DiagnosisEditListener;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AddPrimaryDiseaseBaseFragment  extends PrimaryDiseaseBaseFragment{
	View view;

	GridView grid;
	Button saveBtn;
	int pos;

	ChronicConditionsAdapter mAdapter;
	LookupModel model;

	/**
	 * Static, so the listener set by the latest newInstance call, or by the diagnosis screen when
	 * it is recreated, is the one every instance of this fragment notifies.
	 */
	static DiagnosisEditListener mListener;
	/**
	 * Shared by every instance: getUiControl sets it from the activity and onDestroyView sets it
	 * back to null.
	 */
	static LayoutInflater inflater;

	private  static final String PRIMARY_DISEASE_KEY="primarykey";

	public AddPrimaryDiseaseBaseFragment()
	{

	}

	public static AddPrimaryDiseaseBaseFragment newInstance(String primaryDisaese,ArrayList<LookupModel> model,DiagnosisEditListener mlistener,
			ArrayList<String> selectedChronicList)
	{

		AddPrimaryDiseaseBaseFragment f =  new AddPrimaryDiseaseBaseFragment();
		Bundle args = new Bundle();
		mListener = mlistener;

		args.putString(PRIMARY_DISEASE_KEY, primaryDisaese);

		args.putSerializable("addprimary", model);
		args.putSerializable("conditions", selectedChronicList);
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


	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		inflater = null;
	}

	@SuppressWarnings("deprecation")
	private void getUiControl(View view)
	{


		saveBtn = (Button) view.findViewById(R.id.save_button);

		// The layout is the same one the chronic-conditions screen inflates, and here its
		// checkallthatapply view is hidden.
		View primaryDisease = view.findViewById(R.id.checkallthatapply);

		primaryDisease.setVisibility(View.GONE);

		setBackButton(view);


		// Both routes are format strings filled with the doctor-patient value from shared
		// preferences. They are set here, before the save button can be pressed.
		primaryDiseaseRoute = String.format(getResources().getString(R.string.ms_primary_disease_update_route), AppSharedPref.getDoctorPatient(getActivity()));


		secondaryDiseaseRoute = String.format(getResources().getString(R.string.ms_additional_condition_update_route), AppSharedPref.getDoctorPatient(getActivity()));

		ctx= getActivity();

		pos = 1;

		inflater = LayoutInflater.from(ctx);

		grid = (GridView) view.findViewById(R.id.gridview);

		saveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// chronicModel stays null when the arguments held no "addprimary" list, so there
				// is nothing to save and only a toast is shown.
				if(chronicModel!=null)
				{
					saveChanges(getUpdatedChronicJson());
				}

				else
				{
					Toast.makeText(ctx, R.string.no_data_found, Toast.LENGTH_SHORT).show();
				}

			}
		});

		setProgressBarLayout(view);

	}

	private void setChronicGrid()
	{

		// A missing arguments bundle, a failed cast or a null item key throws here and is only
		// printed, which leaves the grid without an adapter.
		try {

			if(getArguments().getSerializable("addprimary")!=null)
			{
				chronicModel = (ArrayList<LookupModel>) getArguments().get("addprimary");
				additonalChronicModelList = (ArrayList<String>) getArguments().get("conditions");

				for (int i = 0; i < chronicModel.size(); i++) {
					// Every item is cleared first, so only items whose JSON key equals the passed
					// key, ignoring case, end up selected. For example, key "diabetes" selects an
					// item keyed "Diabetes", and an empty key selects none.
					chronicModel.get(i).setIsSelected(false);
					if (getArguments().getString(
							AddPrimaryDiseaseBaseFragment.PRIMARY_DISEASE_KEY) != null) {

						primaryDiseaseKey = getArguments()
								.getString(
										AddPrimaryDiseaseBaseFragment.PRIMARY_DISEASE_KEY);
						if (primaryDiseaseKey.length() > 0) {
							if (chronicModel
									.get(i)
									.getJsonKey()
									.equalsIgnoreCase(
											primaryDiseaseKey)) {
								chronicModel.get(i).setIsSelected(
										true);
							}
						}
					}

				}

				mAdapter = new ChronicConditionsAdapter(ctx, chronicModel);

				grid.setAdapter(mAdapter);
			}

		} catch (Exception e) {

			e.printStackTrace();
		}


	}


	@Override
	public void secondaryDiseaseCallback(JSONObject response){
		try{
			String success = response.optString("success");
			LogUtils.LOGD("success", response.toString());
			// Only the string "1" counts as success. Any other value leaves the screen open and
			// notifies no one.
			if (success.equalsIgnoreCase("1")){

				Utils.showCustomToast(ctx, ctx.getResources()
						.getString(R.string.mp_dialog_title), ctx.getResources()
						.getString(R.string.record_saved));

				
				// When the chosen key equals the cancer string resource, a CancerInfo with empty
				// type, sub-classification and stage is sent before the primary-disease notice.
				if(primaryDiseaseKey.equalsIgnoreCase(getResources().getString(R.string.cancer))){
					CancerInfo model=new CancerInfo();
					model.setType("");
					model.setSubClassification("");
					model.setStage("");
					mListener.onCancerTypeSaved(model);
				}
				// The listener hears about the primary disease and then the additional conditions,
				// and only after both calls does the screen go back.
				mListener.onPrimaryDiseaseSaved(primaryDiseaseKey,primaryDiseaseName);
				mListener.onAdditionalConditionsSaved(mList);

				backHandler();

			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The header is set again on every resume, so it is restored after returning from another
		// screen.
		setHeaderName(getString(R.string.primary_disease), getActivity(), true);
	}
}
