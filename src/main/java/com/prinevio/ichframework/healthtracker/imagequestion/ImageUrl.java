package com.prinevio.ichframework.healthtracker.imagequestion;

import java.io.Serializable;

/**
 * An uploaded image answer of an image question.
 */
public class ImageUrl implements Serializable {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
