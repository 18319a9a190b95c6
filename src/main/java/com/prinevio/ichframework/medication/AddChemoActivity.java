/*
 * Shows the add or edit chemotherapy form in a dialog-styled screen. onCreate reads an optional
 * serializable "model" extra and picks the edit title when it is present or the add title when it
 * is not. On first creation it hands the model's fields to a new ChemoAddFragment as string
 * arguments.
 */
package com.prinevio.ichframework.medication;

import android.content.Intent;
import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.model.ChemoDetailModel;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.Utils;

public class AddChemoActivity extends BaseToolBarActivity {

    ChemoAddFragment chemoAddFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();

        Intent intent = getIntent();
        ChemoDetailModel model = (ChemoDetailModel) intent
                .getSerializableExtra("model");
        if (model != null) {
            setTitle(getResources().getString(R.string.mdcn_editChemo));
            // On recreation the framework restores the existing fragment, so adding it only when
            // savedInstanceState is null keeps a second copy from being stacked on top.
            if (savedInstanceState == null) addChemoFragment(model);
        } else {
            setTitle(getResources().getString(R.string.mdcn_addChemo));
            if (savedInstanceState == null) addChemoFragment(null);
        }
    }

    public void addChemoFragment(ChemoDetailModel model) {
        // With no model the fragment gets null arguments, which is the add case; with a model it
        // gets the keys id, name, cycle and frequency.
        Bundle bundle = null;
        if (model != null) {
            bundle = new Bundle();
            bundle.putString("id", model.getId());
            bundle.putString("name", model.getName());
            bundle.putString("cycle", model.getCycles());
            bundle.putString("frequency", model.getFrequency());
        }

        chemoAddFragment = new ChemoAddFragment();
        chemoAddFragment.setArguments(bundle);
        addFragment(chemoAddFragment);
    }

    private void setTitle(String title) {
        if (Utils.isTablet(this))
            setToolbarTitle(title);
        else
            setToolbarTitle(title);
    }

}
