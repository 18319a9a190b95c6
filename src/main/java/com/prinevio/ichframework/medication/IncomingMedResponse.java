package com.prinevio.ichframework.medication;

import com.prinevio.ichframework.medication.model.IncomingMedModel;

import java.util.ArrayList;

/**
 * The reply of the incoming medications: {"success", "message": [medications]}.
 */
public class IncomingMedResponse {
    private ArrayList<IncomingMedModel> message;

    public ArrayList<IncomingMedModel> getMessage() {
        return message;
    }
}
