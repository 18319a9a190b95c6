/*
 * Adapts a wrapped Guidance object to the GuidanceBase getters. When no Guidance is present, each
 * overridden getter returns "" instead of null, while values from a present Guidance are passed
 * through unchanged. getHeader takes its text from the wrapped Guidance's vital, not from this
 * object's own vital field, and setVitalTitle writes to that same wrapped value.
 */
package com.selbevan.guided.session.model;

import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.healthtracker.model.GuidanceBase;

public class CignaVitalsGuidance extends GuidanceBase {

    private String date;

    private Guidance guidance;

    private String unit;
    private String value;
    private String vital;

    @Override
    public String getHeader() {
       // Returns "" both when there is no Guidance and when its vital is null, so the header is
       // never null.
       if (guidance == null || guidance.getVital() == null) {
           return "";
       }
        return guidance.getVital();
    }

    public String getVital() {
        if (vital == null) {
            return "";
        }
        return vital;
    }

    /**
     * Creates the Guidance lazily, so a title can be set on an instance that was built without
     * one.
     */
    public void setVitalTitle(final String title) {
        if (guidance == null) {
            guidance = new Guidance();
        }
        guidance.setVital(title);
    }

    @Override
    public String getGuidanceText() {
        return guidance == null ? "" : guidance.getGuidanceText();
    }

    @Override
    public String getAttachmentUrl() {
        return guidance == null ? "" : guidance.getAttachmentUrl();
    }

    @Override
    public String getVideoUrl() {
        return guidance == null ? "" : guidance.getVideoUrl();
    }

    @Override
    public String getAttachmentMimeType() {
        return guidance == null ? "" : guidance.getAttachmentMimeType();
    }

    @Override
    public String getVideoTitle() {
        return guidance == null ? "" : guidance.getVideoTitle();
    }

    @Override
    public String getAttachmentTitle() {
        return guidance == null ? "" : guidance.getAttachmentTitle();
    }

    @Override
    public String getHealthWiseTitle() {
        return guidance == null ? "" : guidance.getHealthWiseTitle();
    }

    @Override
    public String getTopicId() {
        return guidance == null ? "" : guidance.getTopicId();
    }
}
