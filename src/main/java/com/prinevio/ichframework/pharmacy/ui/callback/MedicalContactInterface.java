package com.prinevio.ichframework.pharmacy.ui.callback;

/**
 * Told when the user asks to remove a row of a care team list: the row's id and position.
 */
public interface MedicalContactInterface {
    void deleteMedicalContact(String id, int index);
}
