/*
 * Hosts, in a dialog-style window, either the screen for entering a reason for taking an as-needed
 * medication or a list of past reasons. The intent's "type" extra picks which one, and the static
 * TakenReason records which screen is showing or whether a deletion happened. Back and home both
 * finish with RESULT_CANCELED while TakenReason is 1 or 2, and with RESULT_OK otherwise.
 * TakenReason is saved in the instance state and restored on recreation.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.model.AsNeededTakenHistoryModel;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class AsNeededTakenReasonActivity extends BaseToolBarActivity {

    Context mContext;
    boolean mRestored;
    private boolean isDeleteOptionAvailable ;
    /**
     * Static and shared with AsNeededSeeAllReasonFragment, which sets it to 3 after a deletion. 1
     * and 2 are set by the two load methods.
     */
    public static int TakenReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the window gets its content, so this comes
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();

        mContext = this;
        // On recreation the fragment manager restores the fragment that was showing.
        mRestored = savedInstanceState != null;
        isDeleteOptionAvailable = getIntent().getBooleanExtra("isDelete",false);
        // Type defaults to 1, the add-reason screen. A value other than 1 or 2 loads no fragment
        // and leaves TakenReason unchanged.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            loadFragment();
        } else if (type == 2) {
            loadSeeAllFragment();

        }
        // This runs after the load method, so a restored value overrides the 1 or 2 just set. A 3
        // saved after a deletion therefore survives recreation.
        if (savedInstanceState != null) {
            TakenReason = savedInstanceState.getInt("TakenReason", TakenReason);
        }

    }


    void loadFragment() {
        TakenReason=1;
        setToolbarTitle(getString(R.string.Reason_for_Taking));
        // The fragment is added only on a fresh start; after recreation the restored fragment is
        // kept. The extra keys must match those the caller puts on the intent.
        if (!mRestored) addFragment(AsNeededTakenReasonFragment.newInstance(getIntent().getStringExtra("medicaitonID"), getIntent().getStringExtra("medicationDate")));
    }

    void loadSeeAllFragment() {
        TakenReason=2;
        setToolbarTitle(getString(R.string.Reason));
        // One column gives a linear list. The delete flag comes from the "isDelete" intent extra.
        if (!mRestored) addFragment(AsNeededSeeAllReasonFragment.newInstance(1, (ArrayList<AsNeededTakenHistoryModel>) getIntent().getSerializableExtra("reasonHistory"),isDeleteOptionAvailable));

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            // Uses the same result mapping as onBackPressed.
            if(TakenReason==1 || TakenReason==2)
            setResult(Activity.RESULT_CANCELED, intent);
            else
                setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TakenReason", TakenReason);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if(TakenReason==1 || TakenReason==2)
            setResult(Activity.RESULT_CANCELED, intent);
        else
            setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
