package com.prinevio.ichframework.inbox.popup;

import java.io.Serializable;

/**
 * A reply template: a title and the body put into the reply box.
 */
public class MsgTemplate implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String body;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }
}
