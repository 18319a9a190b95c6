package com.prinevio.ichframework.medication;

import com.prinevio.ichframework.medication.model.ChemoDetailModel;

import java.util.ArrayList;

/**
 * The reply of the chemotherapy list: {"success", "message": [regimens]}.
 */
public class ChemoGetResponse {
    private ArrayList<ChemoDetailModel> message;

    public ArrayList<ChemoDetailModel> getMessage() {
        return message;
    }
}
