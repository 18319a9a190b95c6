package com.selbevan.guided.session.model;

import com.prinevio.ichframework.healthtracker.model.GuidanceBase;

/**
 * A health-tracker guidance of the dashboard's guidance popup, as the day's guidance list sends
 * it (title, guidance text, video and attachment).
 */
public class CignaGuidance extends GuidanceBase {

    private String title;
    private String guidance;
    private String videoUrl;
    private String attachmentUrl;
    private String attachmentMimeType;

    @Override
    public String getHeader() {
        return title == null ? "" : title;
    }

    @Override
    public String getGuidanceText() {
        return guidance == null ? "" : guidance;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl == null ? "" : videoUrl;
    }

    @Override
    public String getAttachmentUrl() {
        return attachmentUrl == null ? "" : attachmentUrl;
    }

    @Override
    public String getAttachmentMimeType() {
        return attachmentMimeType == null ? "" : attachmentMimeType;
    }
}
