/*
 * Each setData call builds an AlertDialog with one numeric field; on Add, the trimmed value is
 * posted through VitalsWebservice to a route built from the selected patient. The listener hears
 * only of readings that the server marked as successful. closeDialog dismisses the last dialog
 * built.
 */
package com.prinevio.ichframework.vitalalert.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.VitalsWebservice;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.vitals.model.VitalsDataModel;

/**
 * Asks for a new reading of a vital for the selected patient and posts it; the listener is told
 * the vital's key once the server accepted it.
 */
public class VitalAddDialog {
    private final Context context;
    private final OnVitalAddListener listener;
    private AlertDialog dialog;

    public VitalAddDialog(Context context, OnVitalAddListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Shows the dialog for the vital, in the vital's unit.
     */
    public void setData(final VitalsDataModel vital) {
        final EditText valueEt = new EditText(context);
        // Digits with an optional decimal point; the vital's unit is shown as the hint.
        valueEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        valueEt.setHint(vital.getUnit());
        // Each call makes a new dialog and replaces the reference, so closeDialog reaches only the
        // latest one.
        dialog = new AlertDialog.Builder(context)
                .setTitle(vital.getTitle())
                .setView(valueEt)
                .setPositiveButton(R.string.add, (d, which) -> postReading(vital, valueEt.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.show();
    }

    private void postReading(final VitalsDataModel vital, String value) {
        // A blank entry posts nothing; the dialog still closes because its button was pressed.
        if (value.isEmpty()) {
            return;
        }
        // The selected patient from AppSharedPref is filled into the route template's format
        // placeholder.
        String route = String.format(context.getString(R.string.md_vital_add_route), AppSharedPref.getDoctorPatient(context));
        VitalsWebservice.getInstance(context).postVitalsData(true, response -> {
            // Only a non-null response whose success key is 1 counts; anything else ends without
            // calling the listener and without any message.
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                // The listener is called with no null check, so one must be given.
                listener.onVitalAdded(vital.getVital());
            }
        }, UserPreference.getSessionToken(context), route, vital.getVital(), value, vital.getUnit());
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface OnVitalAddListener {
        void onVitalAdded(String key);
    }
}
