package com.prinevio.ichframework.inbox.model;

import java.io.Serializable;

/**
 * A person taking part in a thread, with the address live help calls them on.
 */
public class Participant implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String url;
    private String urlSmall;
    private String aor;
    private boolean active = true;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlSmall() {
        return urlSmall;
    }

    public String getAor() {
        return aor;
    }

    public boolean isActive() {
        return active;
    }
}
