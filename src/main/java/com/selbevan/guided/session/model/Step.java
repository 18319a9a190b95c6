package com.selbevan.guided.session.model;

import java.io.Serializable;

/**
 * The step a guided-session module carries. Gson fills the subclasses from the module's "step"
 * object; id is the step's own id, completed whether it was finished.
 */
public class Step implements Serializable {

    private String id;
    private boolean completed;

    public Step() {
    }

    public Step(String id, boolean completed) {
        this.id = id;
        this.completed = completed;
    }

    public String getId() {
        return id;
    }

    public boolean isCompleted() {
        return completed;
    }
}
