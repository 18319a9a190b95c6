package com.prinevio.ichframework.newcareplan.model;

import com.prinevio.ichframework.planofcare.model.CarePlan;

import java.util.List;

/**
 * Body of the request that adds goals to the patient's care plan.
 */
public class CarePlanPostGoalModel {

    private List<CarePlan> careplan;

    public List<CarePlan> getCareplan() {
        return careplan;
    }

    public void setCareplan(List<CarePlan> careplan) {
        this.careplan = careplan;
    }
}
