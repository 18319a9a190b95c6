package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;

/**
 * A resource recommended with a smart guidance (Gson target).
 */
public class SmartGuidanceResource implements Serializable {

    public String captionText;
    public String contentType;
    public String topicId;
    public String contentUrlText;
    public String imageURL;
}
