package com.prinevio.ichframework.medication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.model.PillboxTakenHistoryModel;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

import java.util.ArrayList;

/**
 * Hosts, as a dialog, the legacy taken-reason form (extra "type" 1, with the medication's id in
 * "medicaitonID") or the list of a medication's taken doses (type 2, "reasonHistory", and
 * "isDelete" to allow removing them). A removed dose returns RESULT_OK.
 */
public class TakenReasonActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            setToolbarTitle(getString(R.string.Reason_for_Taking));
            if (savedInstanceState == null) addFragment(TakenReasonFragment.newInstance(getIntent().getStringExtra("medicaitonID"),
                    getIntent().getStringExtra("medicationDate")));
        } else if (type == 2) {
            setToolbarTitle(getString(R.string.Reason));
            if (savedInstanceState == null) addFragment(SeeAllReasonFragment.newInstance(1,
                    (ArrayList<PillboxTakenHistoryModel>) getIntent().getSerializableExtra("reasonHistory"),
                    getIntent().getBooleanExtra("isDelete", false)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
