/*
 * Serializable model of one guidance entry. It holds header and guidance text, image, video and
 * attachment links with their titles, an optional vital with display value and date, a severity,
 * and layout flags such as footer and expanded state. Most members are plain accessors. Several
 * string getters (video title and URL, health-wise title, attachment URL) turn null into an empty
 * string, and getHeader derives a header from the vital when none is set.
 */
package com.prinevio.ichframework.healthtracker.model;

import com.prinevio.vitals.model.VitalLookupContainer;

import java.io.Serializable;
import java.util.List;

public class Guidance implements Serializable {
    /**
     * Must stay non-null: getHeader calls length() on it.
     */
    public String header = "";
    public String guidanceText = "";
    public boolean isGuidance;
    public boolean isVideo;
    public String imageUrl = "";
    public String attachmentUrl = "";
    public String attachmentMimeType = "";
    public String videoUrl = "";
    public String videoTitle = "";
    public String attachmentTitle = "";
    public String healthWiseTitle = "";
    public String topicId = "";
    /**
     * The vital's key, set with setVital(String); the separate isVital flag is set with the
     * boolean overload.
     */
    private String vital = "";
    private String vitalDisplyValue = "";
    private String vitalDisplyDate = "";
    private String title ="";
    public int severity;
    private boolean isFooter;
    private boolean isVital;
    private boolean isHt;
    private List<SmartGuidance> smartGuidance;
    /**
     * Entries start expanded.
     */
    private boolean isExpanded = true;
    private boolean attachment;
    private boolean guidance;
    private boolean video;

    public boolean isAttachment() {
        return attachment;
    }

    public void setAttachment(boolean attachment) {
        this.attachment = attachment;
    }

    public String getVital() {
        return vital;
    }

    /**
     * Sets the vital key only; setVital(boolean) sets the unrelated isVital flag, so which field
     * changes depends on the argument type.
     */
    public void setVital(String vital) {
        this.vital = vital;
    }

    public String getVitalDisplyValue() {
        return vitalDisplyValue;
    }

    public void setVitalDisplyValue(String vitalDisplyValue) {
        this.vitalDisplyValue = vitalDisplyValue;
    }

    public String getVitalDisplyDate() {
        return vitalDisplyDate;
    }

    public void setVitalDisplyDate(String vitalDisplyDate) {
        this.vitalDisplyDate = vitalDisplyDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null becomes an empty string so callers can use the title without a null check; the video
     * URL, health-wise title and attachment URL getters follow the same pattern.
     */
    public String getVideoTitle() {
        return videoTitle != null ? videoTitle : "";
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getAttachmentTitle() {
        return attachmentTitle;
    }

    public void setAttachmentTitle(String attachmentTitle) {
        this.attachmentTitle = attachmentTitle;
    }

    public String getHealthWiseTitle() {
        return healthWiseTitle != null ? healthWiseTitle : "";
    }

    public void setHealthWiseTitle(String healthWiseTitle) {
        this.healthWiseTitle = healthWiseTitle;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * A non-empty header wins. Otherwise, when both guidanceText and vital are non-null, the title
     * that VitalLookupContainer gives for vital is returned; if not, the empty header itself is
     * returned. For example, header "Pain" returns "Pain", while header "" with a vital set
     * returns the lookup title.
     */
    public String getHeader() {

        if (header.length() > 0) {
            return header;
        }

        // guidanceText is only checked for null, not for content, so an empty text still leads to
        // the vital lookup.
        if (guidanceText != null && vital != null) {
            VitalLookupContainer vitalLookupContainer = new VitalLookupContainer();
            String vitalTitle = vitalLookupContainer.getVitalTitle(vital);
            return vitalTitle;
        }
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public boolean isGuidance() {
        return isGuidance;
    }

    public void setGuidance(boolean guidance) {
        isGuidance = guidance;
    }

    public String getGuidanceText() {
        return guidanceText;
    }

    public void setGuidanceText(String guidanceText) {
        this.guidanceText = guidanceText;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public String getVideoUrl() {
        return videoUrl != null ? videoUrl : "";
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAttachmentUrl() {
        return attachmentUrl != null ? attachmentUrl : "";
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getAttachmentMimeType() {
        return attachmentMimeType;
    }

    public void setAttachmentMimeType(String attachmentMimeType) {
        this.attachmentMimeType = attachmentMimeType;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public boolean isFooter() {
        return isFooter;
    }

    public void setFooter(boolean footer) {
        isFooter = footer;
    }

    public boolean isVital() {
        return isVital;
    }

    /**
     * Overload of setVital(String); this one sets the isVital flag.
     */
    public void setVital(boolean vital) {
        isVital = vital;
    }

    public boolean isHt() {
        return isHt;
    }

    public void setHt(boolean ht) {
        isHt = ht;
    }

    public List<SmartGuidance> getSmartGuidance() {
        return smartGuidance;
    }

    public void setSmartGuidance(List<SmartGuidance> smartGuidance) {
        this.smartGuidance = smartGuidance;
    }


    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
