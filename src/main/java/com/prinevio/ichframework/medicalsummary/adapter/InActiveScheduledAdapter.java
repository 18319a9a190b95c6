/*
 * Reuses the active medication adapter's binding for inactive medications and narrows its
 * callbacks. Callers pass a four-method listener, which is wrapped into the parent's five-method
 * listener. Taken-history taps are swallowed in the wrapper, and the other four are forwarded
 * unchanged.
 */
package com.prinevio.ichframework.medicalsummary.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prinevio.ichframework.medicalsummary.MissedReasonActiveMedModel;
import com.prinevio.ichframework.medicalsummary.model.ActiveAsNeededMedication;
import com.prinevio.ichframework.medicalsummary.model.InActiveModel;

import java.util.ArrayList;

/**
 * The inactive medications, shown with the active medications' rows (scheduled or as needed, by
 * setViewType). Inactive medications keep no taken history.
 */
public class InActiveScheduledAdapter extends ActiveScheduledAdapter {

    public InActiveScheduledAdapter(InActiveModel inActiveModel, Context ctx) {
        super(inActiveModel, ctx);
    }

    /**
     * The parameter is this class's own interface, not the parent's, so this is an overload of the
     * parent's setter rather than an override. Callers holding the parent's type still reach the
     * parent method directly.
     */
    public void setActiveMedicationActionListener(final IActiveMedicationAction listener) {
        // Qualified because inside this class the simple name IActiveMedicationAction refers to
        // the nested interface declared below.
        super.setActiveMedicationActionListener(new ActiveScheduledAdapter.IActiveMedicationAction() {
            @Override
            public void onDeleteClick(String medicationID) {
                listener.onDeleteClick(medicationID);
            }

            @Override
            public void onEditClick(Intent intent) {
                listener.onEditClick(intent);
            }

            // Left empty on purpose: taps on a taken-history control do nothing for inactive
            // medications.
            @Override
            public void onTakenHistoryClick(View view, ActiveAsNeededMedication medication) {
            }

            @Override
            public void onMissedClickListener(View view, ArrayList<MissedReasonActiveMedModel> missedReasons) {
                listener.onMissedClickListener(view, missedReasons);
            }

            @Override
            public void onInfoClickListener(String medicationID, String medicationName) {
                listener.onInfoClickListener(medicationID, medicationName);
            }
        });
    }

    /**
     * It hides the parent's interface of the same name within this class and lacks
     * onTakenHistoryClick.
     */
    public interface IActiveMedicationAction {
        void onMissedClickListener(View view, ArrayList<MissedReasonActiveMedModel> missedReasons);

        void onEditClick(Intent intent);

        void onInfoClickListener(String medicationId, String medicationName);

        void onDeleteClick(String medicationId);
    }
}
