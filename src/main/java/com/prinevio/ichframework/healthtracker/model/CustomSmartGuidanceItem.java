package com.prinevio.ichframework.healthtracker.model;

/**
 * One card of a smart guidance: a video, an attachment, a Healthwise topic or a resource.
 */
public class CustomSmartGuidanceItem {

    public String title;
    public String contentType;
    public String contentUrl;
    public String imageUrl;
    public String topicId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
