package com.prinevio.ichframework.medication.medicationInterface;

import androidx.annotation.NonNull;

import com.prinevio.ichframework.medication.model.ChemoDetailModel;

/**
 * What the legacy medication screens ask of their container: an event by name ("close",
 * "chemoAdd", …), the edit of a medication, the edit of a chemotherapy regimen.
 */
public interface MedicationClickInterface {
    void itemViewClickListener(@NonNull String string);

    void itemViewEditClickListener(@NonNull String medicationId);

    void itemViewChemoEditClickListener(ChemoDetailModel chemoDetailModel);
}
