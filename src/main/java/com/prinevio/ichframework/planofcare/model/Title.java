package com.prinevio.ichframework.planofcare.model;

import java.io.Serializable;

/**
 * A title in one language, as the server sends it in title lists.
 */
public class Title implements Serializable {

    private String text;
    private String language;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
