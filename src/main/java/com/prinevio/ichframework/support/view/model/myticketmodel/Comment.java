package com.prinevio.ichframework.support.view.model.myticketmodel;

import java.util.ArrayList;

/**
 * A ticket's first comment: its text and the tokens of the attachments uploaded for it.
 */
public class Comment {
    private String body;
    private ArrayList<String> uploads;

    public void setBody(String body) {
        this.body = body;
    }

    public void setUploads(ArrayList<String> uploads) {
        this.uploads = uploads;
    }
}
