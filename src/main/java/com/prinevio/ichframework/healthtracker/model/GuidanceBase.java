/*
 * Serializable base model for guidance entries. It holds public title fields and display flags
 * with plain accessors, plus a smart-guidance list. Its content getters for guidance text, header,
 * video URL, and attachment URL and MIME type always return empty strings.
 */
package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.List;

public class GuidanceBase implements Serializable {

    public String videoTitle;
    public String attachmentTitle;
    public String healthWiseTitle;
    public String topicId;
    public boolean isHT;
    public boolean isVital;
    public boolean isFooter;
    /**
     * Entries start expanded.
     */
    public boolean isExpanded = true;
    private List<SmartGuidance> smartGuidance;

    public boolean isFooter() {
        return isFooter;
    }

    public void setFooter(boolean footer) {
        isFooter = footer;
    }

    public boolean isVital() {
        return isVital;
    }

    public void setVital(boolean vital) {
        isVital = vital;
    }

    public boolean isHT() {
        return isHT;
    }

    public void setHT(boolean HT) {
        isHT = HT;
    }

    /**
     * Unlike Guidance, these title getters return the field as is, which is null until assigned.
     */
    public String getVideoTitle() {
        return videoTitle;
    }

    public String getAttachmentTitle() {
        return attachmentTitle;
    }

    public String getHealthWiseTitle() {
        return healthWiseTitle;
    }

    public String getTopicId() {
        return topicId;
    }


    /**
     * A fixed empty string, whatever the fields hold; the same holds for getHeader, getVideoUrl,
     * getAttachmentMimeType and getAttachmentUrl.
     */
    public String getGuidanceText() {
        return "";
    }

    public String getHeader() {

        return "";
    }

    public String getVideoUrl() {
        return "";
    }


    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public List<SmartGuidance> getSmartGuidance() {
        return smartGuidance;
    }

    public void setSmartGuidance(List<SmartGuidance> smartGuidance) {
        this.smartGuidance = smartGuidance;
    }


    public String getAttachmentMimeType() {
        return "";
    }

    public String getAttachmentUrl() {
        return "";
    }
}
