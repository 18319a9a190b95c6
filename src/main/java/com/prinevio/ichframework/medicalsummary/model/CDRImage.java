package com.prinevio.ichframework.medicalsummary.model;

/**
 * An image taken during a call: full size and thumbnail.
 */
public class CDRImage {
    private String imageUrl;
    private String thumbnailUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
