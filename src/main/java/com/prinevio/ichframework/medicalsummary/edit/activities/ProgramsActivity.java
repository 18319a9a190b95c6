/*
 * Hosts the program picker as this edit screen's editor and passes itself to
 * ProgramDialogFragment.newInstance as the listener, so the picks come back to saveButtonClick.
 * There the array is wrapped under "message" and returned as a JSON string in the "json" extra
 * with RESULT_OK before the screen closes.
 */
package com.prinevio.ichframework.medicalsummary.edit.activities;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.familyhistory.fragments.ProgramDialogFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the patient's programs; the result's "json" extra is {"message": [picked programs]}.
 */
public class ProgramsActivity extends MsEditActivity implements ProgramDialogFragment.ProgramClickListener {

    @Override
    protected Fragment createEditor() {
        setToolbarTitle(getString(R.string.ms_programs));
        return ProgramDialogFragment.newInstance(this);
    }

    @Override
    public void saveButtonClick(JSONArray updatedprogramsArray) {
        JSONObject json = new JSONObject();
        // If put throws, the error is only printed and the object is still returned without the
        // "message" key.
        try {
            json.put("message", updatedprogramsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra("json", json.toString()));
        finish();
    }
}
