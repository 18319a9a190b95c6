package com.selbevan.scrapbook.ui.new_scrapbook.Model;

/**
 * A picture, video or audio clip of a scrapbook entry: a file on the phone not yet uploaded
 * (local), or one the server holds (its id, URL and thumbnail).
 */
public class MediaInfoModel {
    private String mediaType;
    private String mediaPath;
    private String mediaThumbnail;
    private String mediaId;
    private String eventId;
    private boolean localMedia;
    private boolean selected;

    public MediaInfoModel(String mediaType, String mediaPath, boolean localMedia) {
        this.mediaType = mediaType;
        this.mediaPath = mediaPath;
        this.localMedia = localMedia;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMediaThumbnail() {
        return mediaThumbnail;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public boolean isLocalMedia() {
        return localMedia;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
