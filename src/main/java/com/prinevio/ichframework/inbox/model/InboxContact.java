package com.prinevio.ichframework.inbox.model;

import java.io.Serializable;

/**
 * A person the user may write to, as the recipients list names them.
 */
public class InboxContact implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String fullName;

    public String getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }
}
