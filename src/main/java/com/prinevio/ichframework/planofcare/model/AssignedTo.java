package com.prinevio.ichframework.planofcare.model;

import java.io.Serializable;

/**
 * The user a task is assigned to, created by or related to.
 */
public class AssignedTo implements Serializable {

    private String _id;
    private String fullName;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
