/*
 * Lets an allergy row pass its delete, edit-symptoms and deactivate actions to whichever class
 * implements this.
 */
package com.prinevio.ichframework.medicalsummary.msinterface;

/**
 * The actions of an allergy row.
 */
public interface AllergyInterface {
    void deleteAllergies(String id, int index);

    void editAllergySymptoms(int tag, String allergyName, String allergySymptoms, String allergyId);

    void deactivateAllergy(int position, String id);
}
