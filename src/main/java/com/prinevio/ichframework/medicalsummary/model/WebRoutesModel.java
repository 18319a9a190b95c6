package com.prinevio.ichframework.medicalsummary.model;

/**
 * One section of a server-driven summary: its name picks the card, service is the route it loads
 * (starting with "/"), title is the card header.
 */
public class WebRoutesModel {
    private String name;
    private String service;
    private String title;

    public String getName() {
        return name;
    }

    public String getService() {
        return service;
    }

    public String getTitle() {
        return title;
    }
}
