/*
 * Callbacks through which diagnosis edit screens report what they saved, with one method for each
 * kind of edit.
 */
package com.prinevio.ichframework.medicalsummary.edit.listener;

import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;

/**
 * Told what a diagnosis edit screen saved.
 */
public interface DiagnosisEditListener {
    void onPrimaryDiseaseSaved(String key, String value);

    /**
     * Receives the details just sent; BasePrimaryDiseaseDetailsFragment calls it only after a
     * successful save.
     */
    void onCancerTypeSaved(CancerInfo cancerInfo);

    void onAdditionalConditionsSaved(ArrayList<LookupModel> model);
}
