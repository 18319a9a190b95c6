package com.prinevio.ichframework.education.model;

import java.io.Serializable;

/**
 * One education resource as the resource routes send it: a folder (leaf false) or a leaf
 * (a document, video or link at contentURL, of contentType), with the user's like, dislike and
 * favourite marks.
 */
public class BaseResourceModel implements Serializable {
    private static final long serialVersionUID = 1L;

    // written directly by the menu item subclasses; the id is also read as a field elsewhere
    public String id;
    protected String type;
    protected String caption;
    protected String imageURL;
    protected String topicId;
    protected boolean leaf;
    protected String contentURL;
    private String contentType;
    private boolean showOpenIcon;
    protected boolean like;
    protected boolean dislike;
    protected boolean favorite;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public boolean getLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public String getContentURL() {
        return contentURL;
    }

    public void setContentURL(String contentURL) {
        this.contentURL = contentURL;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public boolean isShowOpenIcon() {
        return showOpenIcon;
    }

    public boolean getShowOpenIcon() {
        return showOpenIcon;
    }

    public void setShowOpenIcon(boolean showOpenIcon) {
        this.showOpenIcon = showOpenIcon;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isDislike() {
        return dislike;
    }

    public void setDislike(boolean dislike) {
        this.dislike = dislike;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
