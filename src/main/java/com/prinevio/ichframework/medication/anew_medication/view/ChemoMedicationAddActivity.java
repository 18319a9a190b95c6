/*
 * Opens, in a dialog-style window, the chemotherapy medication form in either edit or add mode.
 * The choice depends on whether the intent carries a ChemoDetailModel under "model". In edit mode
 * the model's id, name, cycles and frequency are passed to ChemoMedicationAddFragment as string
 * arguments. In add mode the fragment gets no arguments. The fragment is added only on a fresh
 * start, so after recreation the restored one is kept.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.model.ChemoDetailModel;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.Utils;

public class ChemoMedicationAddActivity extends  BaseToolBarActivity{

ChemoMedicationAddFragment chemoAddFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();


        ChemoDetailModel medicationModel = (ChemoDetailModel) getIntent().getSerializableExtra("model");

        if (medicationModel != null) {
            setTitle(getResources().getString(R.string.mdcn_editChemo));
            if (savedInstanceState == null) addChemoFragment(medicationModel);
        } else {
            setTitle(getResources().getString(R.string.mdcn_addChemo));
            if (savedInstanceState == null) addChemoFragment(null);
        }
    }


    /**
     * @param model This Contain Value of Model Instance, If use click Edit Medication
     *              Otherwise this Value will be "Null"
     */

    public void addChemoFragment(ChemoDetailModel model) {

        // With a null model the bundle stays null, and the fragment's arguments are left unset.
        Bundle bundle = null;
        if (model != null) {
            bundle = new Bundle();
            bundle.putString("id", model.getId());
            bundle.putString("name", model.getName());
            bundle.putString("cycle", model.getCycles());
            bundle.putString("frequency", model.getFrequency());

        }

         chemoAddFragment=new ChemoMedicationAddFragment();
        chemoAddFragment.setArguments(bundle);
        addFragment(chemoAddFragment);
    }

    private void setTitle(String title) {
        // Tablets and phones take the same toolbar call.
        if (Utils.isTablet(this)) {

            setToolbarTitle( title);
        } else {
            setToolbarTitle( title);

        }
    }

}
