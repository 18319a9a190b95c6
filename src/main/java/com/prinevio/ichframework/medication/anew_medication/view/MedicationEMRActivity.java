/*
 * Hosts the EMR medication list as a dialog-styled activity titled with the medication string, and
 * asks for confirmation before leaving by back or up.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;

public class MedicationEMRActivity extends BaseToolBarActivity {

    public Context mContext;
    public static String EXTRA_TITLE_KEY = "EXTRA_TITLE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate, while setRightToDialog and the title are set
        // afterwards on the created toolbar.
        setAsDialog();

        super.onCreate(savedInstanceState);

        setRightToDialog();
        setToolbarTitle(getString(R.string.medication));
        this.mContext = this;
        // On recreation the fragment manager restores the fragment itself, so it is added only on
        // first creation to avoid a duplicate.
        if (savedInstanceState == null) addFragment(new MedicationEMRFragment());
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set before the dialog, so if the user confirms and finish runs, the caller
        // receives OK.
        setResult(RESULT_OK);
        callAlert();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_OK);
            callAlert();
            // Returns false after handling up, so the toolbar's default up action does not close
            // the screen before the dialog is answered.
            return false;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the positive button finishes the activity; cancel just closes the dialog and leaves the
     * screen open.
     */
    void callAlert(){
        new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                finish();
            }
            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }
        })
                .setSubTitle(getString(R.string.are_you_sure_warning))
                .setPositiveButton(getString(R.string.yes_exit))
                .setNegativeButton(getString(R.string.cancel))
                .showDialog();
    }
}
