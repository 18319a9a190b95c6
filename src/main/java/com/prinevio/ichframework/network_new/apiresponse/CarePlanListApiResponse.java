package com.prinevio.ichframework.network_new.apiresponse;

import com.google.gson.annotations.SerializedName;
import com.prinevio.ichframework.planofcare.model.CarePlan;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The care plan list answer: {"success": 1, "message": {group: [CarePlan, ...], ...}}, the
 * problems grouped by who added them (e.g. "patientAddedPlanOfCare").
 */
public class CarePlanListApiResponse {

    @SerializedName("message")
    private HashMap<String, ArrayList<CarePlan>> msg;

    public HashMap<String, ArrayList<CarePlan>> getMsg() {
        return msg;
    }
}
