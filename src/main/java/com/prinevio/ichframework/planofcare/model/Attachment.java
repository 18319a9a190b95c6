/*
 * Holds one attachment of a care-plan goal as plain serializable fields and derives from them a
 * display kind and a priority. getType decides that kind from the video-link flag first and then
 * from the URL's extension as classified by CarePlanUtils. The two has… checks tell whether the
 * Healthwise fields or the link fields are filled in enough to use.
 */
package com.prinevio.ichframework.planofcare.model;

import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;

import java.io.Serializable;

public class Attachment implements Serializable {
    private String name;
    private String url;
    private String language;
    private String _id;
    private String hasAttachmentLink;
    /**
     * When set, getType checks this before the URL, so it wins over any extension.
     */
    private boolean hasVideoLink;
    private String healthwiseContentTitle;
    private String linkTitle;
    private String topicId;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Builds a new AttachmentPeriority on each call, so changing the result does not touch this
     * attachment. A video link gets priority 1 and name VIDEO. Otherwise the URL's extension picks
     * the pair, and with no URL the name is empty and the priority is 4. For example, a URL whose
     * extension CarePlanUtils reports as PDF gives PDF with priority 5.
     */
    public AttachmentPeriority getType() {
        AttachmentPeriority attachmentPeriority = new AttachmentPeriority();
        if (this.hasVideoLink) {
            attachmentPeriority.setPriority(1);
            attachmentPeriority.setName(CarePlanUtils.MediaType.VIDEO.name());
        } else if (this.url != null) {
            String url = this.url;
            if (url != null) {
                switch (CarePlanUtils.getExtension(this.url)) {
                    case IMAGE:
                        attachmentPeriority.setName(CarePlanUtils.MediaType.IMAGE.name());
                        attachmentPeriority.setPriority(3);
                        break;
                    case AUDIO:
                        attachmentPeriority.setName(CarePlanUtils.MediaType.AUDIO.name());
                        attachmentPeriority.setPriority(4);
                        break;
                    case VIDEO:
                        attachmentPeriority.setName(CarePlanUtils.MediaType.VIDEO.name());
                        attachmentPeriority.setPriority(2);
                        break;
                    case PDF:
                        attachmentPeriority.setName(CarePlanUtils.MediaType.PDF.name());
                        attachmentPeriority.setPriority(5);
                        break;
                    // CAF extensions are labelled VIDEO, but with priority 4 rather than the 2
                    // used for a VIDEO extension.
                    case CAF:
                        attachmentPeriority.setName(CarePlanUtils.MediaType.VIDEO.name());
                        attachmentPeriority.setPriority(4);
                        break;
                    // Any other extension kind gets an empty name and priority 5, the same
                    // priority as PDF.
                    default:
                        attachmentPeriority.setName("");
                        attachmentPeriority.setPriority(5);
                        break;
                }
            }
        } else {
            attachmentPeriority.setName("");
            attachmentPeriority.setPriority(4);
        }
        return attachmentPeriority;
    }

    public String get_id() {
        return this._id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public boolean isHasVideoLink() {
        return this.hasVideoLink;
    }

    public void setHasVideoLink(boolean hasVideoLink) {
        this.hasVideoLink = hasVideoLink;
    }

    /**
     * True only when the title has non-whitespace text and the topic id is non-empty. A title of
     * only spaces counts as missing, but the topic id is not trimmed, so " " passes.
     */
    public boolean hasHealthWiseData() {
        return this.healthwiseContentTitle != null && !this.healthwiseContentTitle.trim().isEmpty() && this.topicId != null && !this.topicId.isEmpty();
    }

    /**
     * Needs both a URL and a link title to be non-null; empty strings still count as present.
     */
    public boolean hasLinkTypeAttachment() {
        return (this.url == null || this.linkTitle == null) ? false : true;
    }

    public String getHealthwiseContentTitle() {
        return this.healthwiseContentTitle;
    }

    public void setHealthwiseContentTitle(String healthwiseContentTitle) {
        this.healthwiseContentTitle = healthwiseContentTitle;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getLinkTitle() {
        return this.linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }
}
