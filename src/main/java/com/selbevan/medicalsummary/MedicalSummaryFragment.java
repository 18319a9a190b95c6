/*
 * Builds the medical summary screen. The view is inflated and styled when it is created, and once
 * the activity exists the patient header is placed in its profile slot. On tablets the module
 * interchange fragment then fills its button area. On phones the patient summary is loaded
 * straight into the module child view, which the interchange fragment otherwise fills with notes.
 */
package com.selbevan.medicalsummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseFragment;
import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryHeaderFragment;
import com.prinevio.ichframework.medicalsummary.fragment.PatientSummaryFragment;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;

/**
 * Profile and module change fragments are handled here. Also loading the
 * respective layouts as per the configuration is taken care here.
 * 
 */
public class MedicalSummaryFragment extends MedicalSummaryBaseFragment {
	/**
	 * Both fields are created on first load and then kept, so each of these child fragments is
	 * added at most once per instance of this fragment.
	 */
	private MedicalSummaryHeaderFragment medicalSummaryHeaderFragment = null;
	private APPMedicalSummaryInterchangeFragment moduleInterchangeFragment = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ms_main_container_view, container, false);
		getUiControls(rootView);
		return rootView;
	}

	private void getUiControls(View rootView) {
		setProgressBarLayout(rootView);
		setCardViewBackground(getActivity(), rootView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadPatientProfileSummary();
		// Only the device type picks the layout path, and the header is loaded before either
		// branch in both cases.
		if (Utils.isTablet(getActivity())) {
			loadModuleChange();
		} else {
			callPatientSummary();
		}
	}

	private void loadPatientProfileSummary() {
		if (medicalSummaryHeaderFragment == null) {
			medicalSummaryHeaderFragment = new MedicalSummaryHeaderFragment();
			// Tagged with its class name: the summary's edit screens find the header by it.
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.ms_profile_layout,
					medicalSummaryHeaderFragment, MedicalSummaryHeaderFragment.class.getName()).commit();
		}
	}

	private void loadModuleChange() {
		if (moduleInterchangeFragment == null) {
			moduleInterchangeFragment = new APPMedicalSummaryInterchangeFragment();
			FragmentUtils.replaceFragmentWithoutStack(getActivity(), moduleInterchangeFragment, R.id.ms_module_change_button_layout);
		}
	}

	/**
	 * Unlike the header and interchange fragments, a new summary fragment is built and swapped in
	 * on every call.
	 */
	private void callPatientSummary() {
		PatientSummaryFragment summaryFragment = new PatientSummaryFragment();
		FragmentUtils.replaceFragmentWithoutStack(getActivity(), summaryFragment, R.id.module_child_fragment_view);
	}

}
