package com.selbevan.guided.session.model;

import java.util.ArrayList;

/**
 * Step for a "mymedication" module: the medications coming up, which the server sends as the
 * step's array.
 */
public class HTMedicationStep extends Step {

    private ArrayList<HTMedication> medications;

    public HTMedicationStep() {
        super();
    }

    public ArrayList<HTMedication> getMedications() {
        return medications;
    }

    public void setMedications(ArrayList<HTMedication> medications) {
        this.medications = medications;
    }
}
