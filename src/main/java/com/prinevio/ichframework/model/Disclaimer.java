package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * One disclaimer the user has to accept: its id (used in the disclaimer routes), type, title and
 * text (HTML).
 */
public class Disclaimer implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String title;
    private String text;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
