/*
 * Hosts one medication screen in a dialog-style activity, chosen by the integer "screenType"
 * extra: 101 adds a medication, 102 edits the one named by the "id" extra, 103 shows the cabinet,
 * 104 shows unreported medicine and 105 shows the chemo list. Each load method adds its fragment
 * through showFragment and sets the toolbar title. Every load method except the chemo list also
 * gives the fragment the shared MyMedicationFragmentContainerNew instance. Back and the home arrow
 * go through backHandler, which pops fragments first and finishes with RESULT_OK once nothing is
 * left to pop.
 */
package com.prinevio.ichframework.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.Utils;

public class MedicationContainerActivity extends BaseToolBarActivity implements View.OnClickListener {

	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is added, so these calls come ahead
		// of super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setAsDialog();
		super.onCreate(savedInstanceState);
		setRightToDialog();
		mContext = this;
		// A missing extra reads as 0, which matches no branch, so no fragment is loaded.
		int screenType = getIntent().getIntExtra("screenType", 0);
		if (screenType == 101) {
			loadFragment();
		} else if (screenType == 102) {
			String medId = getIntent().getStringExtra("id");
			loadEditMedicationFragment(medId);
		} else if (screenType == 103) {
			loadCabinetFragment();
		} else if (screenType == 104) {
			loadUnreportedFragment();
		} else if (screenType == 105) {
			loadChemoGetFragment();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (item.getItemId() == android.R.id.home) {
			backHandler();
		}
        return super.onOptionsItemSelected(item);
	}

	@Override
	public void backHandler() {
		// Example: with one pushed fragment, the first back restores the white up arrow and pops
		// it. The next back finds a count of 0 and finishes, returning the launching intent as the
		// result data.
		int count = getSupportFragmentManager().getBackStackEntryCount();
		if (count > 0) {
			Drawable upArrow = Utils.getWhiteUpArrow(getApplicationContext());
			getSupportActionBar().setHomeAsUpIndicator(upArrow);
			getSupportFragmentManager().popBackStack();
		} else {
			Intent returnIntent = getIntent();
			setResult(Activity.RESULT_OK, returnIntent);
			finish();
		}
	}

	void loadFragment() {
		// The cast holds because showFragment looks up fragments by the class's simple name, so a
		// restored fragment is of this same class.
		AddMedicationContainer addMedication = (AddMedicationContainer) showFragment(new AddMedicationContainer());
		addMedication.setNotificationManager(MyMedicationFragmentContainerNew.myMedicationFragmentContainerNew);
		setToolbarTitle(getResources().getString(R.string.mdcn_addMedication));

	}

	public void loadEditMedicationFragment(String medId) {

		Bundle bundle = new Bundle();
		bundle.putString("id", medId);
		AddMedicationContainer addMedication = new AddMedicationContainer();
		// The "id" argument goes in before showFragment, so a newly added fragment receives it. A
		// restored fragment keeps the arguments it was saved with.
		addMedication.setArguments(bundle);
		addMedication = (AddMedicationContainer) showFragment(addMedication);
		setToolbarTitle(getResources().getString(R.string.mdcn_editMedication));
		addMedication.setNotificationManager(MyMedicationFragmentContainerNew.myMedicationFragmentContainerNew);

	}

	public void loadCabinetFragment() {

		MedicineCabinetFragment medicineCabinetFragment = (MedicineCabinetFragment) showFragment(new MedicineCabinetFragment());
		medicineCabinetFragment.setNotifyManager(MyMedicationFragmentContainerNew.myMedicationFragmentContainerNew);
		setToolbarTitle(getResources().getString(R.string.mdcn_medicineCabinet));

	}

	public void loadUnreportedFragment() {

		UnreportedFragment fragment = (UnreportedFragment) showFragment(new UnreportedFragment());
		fragment.setNotificationManager(MyMedicationFragmentContainerNew.myMedicationFragmentContainerNew);
		setToolbarTitle(getResources().getString(R.string.mdcn_unreported_medicine));

	}

	public void loadChemoGetFragment() {

		ChemoGetFragment chemoGetFragment = new ChemoGetFragment();
		showFragment(chemoGetFragment);
		setToolbarTitle(getResources().getString(R.string.mdcn_chemo));
	}

	/**
	 * On recreation the fragment manager has already restored the screen's fragment: that one is
	 * returned, to be given its notification manager again. Otherwise the given one is added.
	 */
	Fragment showFragment(Fragment fragment) {
		Fragment restored = getSupportFragmentManager().findFragmentByTag(fragment.getClass().getSimpleName());
		if (restored != null) {
			return restored;
		}
		addFragment(fragment);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		// A click routed to this activity closes it without setting a result, unlike the
		// empty-stack path of backHandler.
		finish();
	}

}
