package com.selbevan.medicalsummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.medicalsummary.fragment.MedicalSummaryBaseContainerFragment;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.selbevan.patientapp.R;

/**
 * Container that loads the medical summary fragment into its fragment view.
 * 
 */
public class MedicalSummaryContainerFragment extends MedicalSummaryBaseContainerFragment {
	MedicalSummaryFragment medicalSummaryFragment = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * The summary is loaded only after the base setup, once getActivity can supply the
	 * activity used for the fragment transaction.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadMedicalSummaryFragment();
	}

	/**
	 * The instance is kept in the field and reused, so a repeat call puts back the same fragment
	 * rather than creating a new one.
	 */
	private void loadMedicalSummaryFragment() {
		if (medicalSummaryFragment == null) {
			medicalSummaryFragment = new MedicalSummaryFragment();
		}
		FragmentUtils.replaceFragmentWithoutStack(getActivity(), medicalSummaryFragment, R.id.ms_fragment_view);
	}

}
