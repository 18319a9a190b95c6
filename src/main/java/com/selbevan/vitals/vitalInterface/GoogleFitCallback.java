package com.selbevan.vitals.vitalInterface;

import com.prinevio.vitals.model.VitalsDataModel;

import java.util.LinkedHashMap;

/**
 * Receives the vitals once the readings from Google Fit are filled in.
 */
public interface GoogleFitCallback {
    void getUpdatedVitalHashMap(LinkedHashMap<String, VitalsDataModel> vitalData);
}
