package com.prinevio.ichframework.notes.model;

import java.io.Serializable;

/**
 * One note on a care plan goal or task, with the user who wrote it.
 */
public class PlanOfCareCommentModel implements Serializable {

    private String text;
    private String userId;
    private String userName;
    private String imageURL;
    private String time;

    public String getText() {
        return text;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getTime() {
        return time;
    }
}
