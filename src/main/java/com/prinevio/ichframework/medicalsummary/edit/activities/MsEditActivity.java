package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * An edit screen of the medical summary (a dialog on tablets): the toolbar with a title and one
 * editor fragment in R.id.fl_my_profile_container, where the editors also open their sub-screens.
 * The editors set the result and finish.
 */
public abstract class MsEditActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_edit_container_activity);
        getUiControls();
        setRightToDialog();
        if (savedInstanceState == null) {
            Fragment editor = createEditor();
            if (editor != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_my_profile_container, editor, editor.getClass().getName())
                        .commit();
            }
        }
    }

    /**
     * The editor to show, built from the intent's extras.
     */
    protected abstract Fragment createEditor();
}
