package com.prinevio.ichframework.healthtracker.model;

public class BaseHTmodule {

    /**
     * Flag set when the module is modified locally.
     */
    private boolean isModify = false;

    public BaseHTmodule() {
    }

    public void setModify(boolean value) {
        this.isModify = value;
    }

    public boolean isModify() {
        return isModify;
    }

    /**
     * Does nothing in this class, so calling it on a plain BaseHTmodule has no effect.
     */
    public void replaceStep(Object item) {

    }
}
