package com.prinevio.ichframework.medication;

import com.prinevio.ichframework.medication.anew_medication.view.MedicationPillImages;

/**
 * The pill images of a medication's form, route and colours: the medication module's
 * MedicationPillImages under the name the guided session uses.
 */
public class MyMedicationPillImageNew extends MedicationPillImages {
}
