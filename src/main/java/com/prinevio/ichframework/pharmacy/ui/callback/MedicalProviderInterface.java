package com.prinevio.ichframework.pharmacy.ui.callback;

import android.os.Bundle;

/**
 * The profile's host (on phones) opens the care team screens the lists ask for: a medical
 * contact's or a pharmacy's/hospital's details (their id in the bundle), or an empty form to add
 * one (the tag names which).
 */
public interface MedicalProviderInterface {
    void loadMyMedicalContactsDetailsFragment(Bundle bundle);

    void loadMyPharmacyDetailFragment(Bundle bundle);

    void addMedicalContact();

    void addPharmacyHospital(String tag);
}
