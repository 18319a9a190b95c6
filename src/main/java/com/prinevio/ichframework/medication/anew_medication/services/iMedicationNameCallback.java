/*
 * Callback that reports the position of a selected medication.
 */
package com.prinevio.ichframework.medication.anew_medication.services;

public interface iMedicationNameCallback {

    void selectedMedication(int pos);
}
