/*
 * Holds one medication's name, popup text, time, status, form, form key, route and two colours as
 * strings, and they can only be read, through getters.
 */
package com.selbevan.guided.session.model;

import java.io.Serializable;

/**
 * One medication coming up in a guided session's medication step.
 */
public class HTMedication implements Serializable {

    private String name;
    private String popupText;
    private String time;
    private String status;
    private String form;
    private String formKey;
    private String route;
    private String color1;
    private String color2;

    public String getName() {
        return name;
    }

    public String getPopupText() {
        return popupText;
    }

    public String getTime() {
        return time;
    }

    /**
     * Never null: rows compare it with the pending status.
     */
    public String getStatus() {
        // A missing status reads as an empty string, so a caller can call equals on the result
        // without a null check; the other getters can still return null.
        return status == null ? "" : status;
    }

    public String getForm() {
        return form;
    }

    public String getFormKey() {
        return formKey;
    }

    public String getRoute() {
        return route;
    }

    public String getColor1() {
        return color1;
    }

    public String getColor2() {
        return color2;
    }
}
