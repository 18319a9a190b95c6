package com.prinevio.ichframework.inbox.model;

import java.io.Serializable;

/**
 * A file attached to a message. The id is the attachment's own id until the user keeps it as a
 * favourite; it then holds the favourite's id, and an empty id means "not a favourite".
 */
public class InboxAttachFile implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String url;
    private String name;
    private boolean favorite;

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
