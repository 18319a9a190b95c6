package com.prinevio.ichframework.planofcare.model;

/**
 * The display kind of an attachment and its sort priority, 1 first.
 */
public class AttachmentPeriority {

    private String name;
    private int priority;

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
