/*
 * Describes one care program. name and type start as "", so they read as empty text when absent;
 * id, procedure, device and description start null. It is Serializable, so objects holding a list
 * of programs can be serialized.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;

/**
 * A care program the patient is enrolled in.
 */
public class Programs implements Serializable {
    private String id;
    private String name = "";
    private String type = "";
    private String procedure;
    private String device;
    private String description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getProcedure() {
        return procedure;
    }

    public String getDevice() {
        return device;
    }

    public String getDescription() {
        return description;
    }
}
