package com.selbevan.guided.session.model;

import com.prinevio.ichframework.planofcare.model.Task;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The care-plan goal of a "carePlan" module: the problem it belongs to and its tasks.
 */
public class HTGoal implements Serializable {

    private String problemId;
    private ArrayList<Task> tasks;

    public String getProblemId() {
        return problemId;
    }

    public ArrayList<Task> getTasks() {
        return tasks;
    }
}
