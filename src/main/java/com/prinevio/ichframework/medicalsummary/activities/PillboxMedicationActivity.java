/*
 * Shows the active-medication pillbox fragment under the shared toolbar. Pressing home/up closes
 * the screen and reports RESULT_OK to the caller.
 */
package com.prinevio.ichframework.medicalsummary.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.MyMedicationPillboxFragmentNew;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class PillboxMedicationActivity extends BaseToolBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // screenType defaults to 0 when the extra is missing. Only 0 loads a fragment, so any
        // other value leaves the container empty.
        int screenType = getIntent().getIntExtra("screenType", 0);
        setToolbarTitle(getResources().getString(R.string.medications));
        callFragment(screenType);

    }

    private void callFragment(int screenType) {
        switch (screenType) {
            case 0:
                loadFragment();
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The caller receives RESULT_OK with an empty Intent before finish() runs. The
                // super call below still executes afterwards.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void loadFragment() {
        Bundle bundle = new Bundle();
        // The fragment gets isFrom = "active_medication" in its arguments, which is the same value
        // the other pillbox and schedule hosts pass.
        bundle.putString("isFrom", "active_medication");
        MyMedicationPillboxFragmentNew myMedicationPillboxFragmentNew = new MyMedicationPillboxFragmentNew();
        myMedicationPillboxFragmentNew.setArguments(bundle);
        addFragment(myMedicationPillboxFragmentNew);
    }
}
