package com.prinevio.ichframework.medication;

import com.prinevio.ichframework.medication.model.UnreportedMedModel;

import java.util.ArrayList;

/**
 * The reply of the unreported doses: {"success", "message": [doses]}.
 */
public class UnreportedMedResponse {
    private ArrayList<UnreportedMedModel> message;

    public ArrayList<UnreportedMedModel> getMessage() {
        return message;
    }
}
