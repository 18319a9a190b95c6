/*
 * Carries the message part of SupportNumberResponse, filled by Gson.
 */
package com.prinevio.ichframework.support.view.model;

/**
 * The live tech-support line.
 */
public class SupportNumberModel {
    private String techSupportDoctor;

    public String getTechSupportDoctor() {
        return techSupportDoctor;
    }
}
