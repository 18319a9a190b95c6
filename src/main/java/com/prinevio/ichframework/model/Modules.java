package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * One module the care team enabled for the user (UserModel.modules): its key (e.g. "mymedication",
 * "calendar"), the title shown, a description, the info text and an optional training video URL.
 */
public class Modules implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String title;
    private String info;
    private String trainingVideo;
    private String description;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }

    public String getTrainingVideo() {
        return trainingVideo;
    }

    public String getDescription() {
        return description;
    }
}
