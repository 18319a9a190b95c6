package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * A person the user can reach (care team member, contact, message participant): id, user name,
 * full name, pictures and the SIP address (aor) for a live-help call.
 */
public class CommunityUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String userName;
    private String fullName;
    private String imageUrl;
    private String imageURL_small;
    private String aor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageURL_small() {
        return imageURL_small;
    }

    public void setImageURL_small(String imageURL_small) {
        this.imageURL_small = imageURL_small;
    }

    public String getAor() {
        return aor;
    }

    public void setAor(String aor) {
        this.aor = aor;
    }
}
