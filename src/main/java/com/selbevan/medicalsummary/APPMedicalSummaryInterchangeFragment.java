/*
 * Supplies the medical summary's module interchange screen and changes only what happens when
 * notes are chosen: after the base handling runs, the notes fragment is put into the module child
 * view.
 */
package com.selbevan.medicalsummary;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.medicalsummary.fragment.ModuleInterchangeFragment;
import com.prinevio.ichframework.notes.HealthTrackerNotesFragment;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.selbevan.patientapp.R;

/**
 * Module interchange for the Medical Summary; opens the health tracker notes
 * in the module child view when notes are selected.
 * 
 */
public class APPMedicalSummaryInterchangeFragment extends ModuleInterchangeFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Runs the base notes handling first, then a fresh notes fragment replaces whatever is in
	 * module_child_fragment_view, the same container where the phone layout places the patient
	 * summary.
	 */
	@Override
	public void callNotes() {
		super.callNotes();
		HealthTrackerNotesFragment healthTrackerNotesFragment = new HealthTrackerNotesFragment();
		FragmentUtils.replaceFragment(getActivity(), healthTrackerNotesFragment, R.id.module_child_fragment_view);
	}

}
