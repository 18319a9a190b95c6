/*
 * Opens the medical history, surgical, social, primary disease, family, family member, allergy
 * history and add-allergy screens. Every screen except social history also has an overload that
 * takes a RefreshDetailsListener, whose resetData the implementer can call after a save.
 */
package com.prinevio.ichframework.medicalsummary.msinterface;

import android.os.Bundle;

/**
 * Opens the medical history screens of the profile (each with or without a listener told when the
 * screen saved).
 */
public interface MedicalHistroyInterface {
    void loadMedicalHistoryFragment(int index);

    /**
     * Unlike the one-argument form, this overload also takes a Bundle.
     */
    void loadMedicalHistoryFragment(int index, Bundle bundle, RefreshDetailsListener refreshListener);

    void loadSurgicalHistoryFragment(Bundle bundle);

    void loadSurgicalHistoryFragment(Bundle bundle, RefreshDetailsListener refreshListener);

    void loadSocialHistoryFragment(int index);

    void loadAddPrimaryDiseaseFragment(Bundle bundle);

    void loadAddPrimaryDiseaseFragment(Bundle bundle, RefreshDetailsListener refreshListener);

    void loadFamilyHistoryFragment(Bundle bundle);

    void loadFamilyHistoryFragment(Bundle bundle, RefreshDetailsListener refreshListener);

    void loadFamilyMemberFragment(Bundle bundle);

    void loadFamilyMemberFragment(Bundle bundle, RefreshDetailsListener refreshListener);

    void loadAllergyHistoryFragment();

    void loadAllergyHistoryFragment(RefreshDetailsListener refreshListener);

    /**
     * Takes the same kinds of values in the same order as editAllergySymptoms in AllergyInterface:
     * an int, then the name, the symptoms and the id.
     */
    void loadAddAllergyFragment(int type, String name, String symptom, String id);

    void loadAddAllergyFragment(int type, String name, String symptom, String id, RefreshDetailsListener refreshListener);
}
