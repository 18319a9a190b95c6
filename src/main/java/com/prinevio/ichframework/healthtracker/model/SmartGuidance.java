/*
 * Holds one guidance entry's text, media links and topic reference, and turns them into a list of
 * display items. getCustomSmartGuidance builds that list in a fixed order: a video item, then a
 * PDF attachment item, then a topic item keyed by healthWiseTitle, then one item for each entry of
 * smartGuidanceResource. Three getters (attachment URL, video title, healthWiseTitle) return an
 * empty string in place of null, while the others return the stored value as is. isExpanded starts
 * as true, so an entry counts as expanded until setExpanded(false) is called.
 */
package com.prinevio.ichframework.healthtracker.model;

import com.prinevio.ichframework.utils.Constants;

import java.util.ArrayList;

public class SmartGuidance {

    private String questionId;
    private String attachmentUrl;
    private String question;
    private String contentType;
    private String title;
    private String videoTitle;
    private String topicId;
    private String answer;
    private String videoUrl;
    private String guidance;
    private String attachmentTitle;
    private String imageUrl;
    private String attachmentMimeType;
    private String healthWiseTitle;
    private boolean isExpanded = true;
    private String questionStatement;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * Returns "" instead of null, so callers can compare or display it without a null check;
     * getCustomSmartGuidance reads the field directly, not this getter.
     */
    public String getAttachmentUrl() {
        return attachmentUrl == null ? "" : attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoTitle() {
        return videoTitle == null ? "" : videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getGuidance() {
        return guidance;
    }

    public void setGuidance(String guidance) {
        this.guidance = guidance;
    }

    public String getAttachmentTitle() {
        return attachmentTitle;
    }

    public void setAttachmentTitle(String attachmentTitle) {
        this.attachmentTitle = attachmentTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAttachmentMimeType() {
        return attachmentMimeType;
    }

    public void setAttachmentMimeType(String attachmentMimeType) {
        this.attachmentMimeType = attachmentMimeType;
    }

    /**
     * Like the other defaulting getters, this returns "" for null; getCustomSmartGuidance checks
     * the raw field itself.
     */
    public String getHealthWiseTitle() {
        return healthWiseTitle == null ? "" : healthWiseTitle;
    }

    public void setHealthWiseTitle(String healthWiseTitle) {
        this.healthWiseTitle = healthWiseTitle;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public String getQuestionStatement() {
        return questionStatement;
    }

    public void setQuestionStatement(String questionStatement) {
        this.questionStatement = questionStatement;
    }

    @Override
    public String toString() {
        // The output is labelled "ClassPojo" and leaves out contentType, isExpanded,
        // questionStatement and smartGuidanceResource, so the string does not show them.
        return "ClassPojo [questionId = " + questionId + ", attachmentUrl = " + attachmentUrl + ", question = " + question + ", title = " + title + ", videoTitle = " + videoTitle + ", topicId = " + topicId + ", answer = " + answer + ", videoUrl = " + videoUrl + ", guidance = " + guidance + ", attachmentTitle = " + attachmentTitle + ", imageUrl = " + imageUrl + ", attachmentMimeType = " + attachmentMimeType + ", healthWiseTitle = " + healthWiseTitle + "]";
    }

    /**
     * Builds a new list on each call, so changing the result does not change this object. Example:
     * with videoUrl and attachmentUrl set, healthWiseTitle null and two resources, the result has
     * four items in this order: video, PDF, then the two resources.
     */
    public ArrayList<CustomSmartGuidanceItem> getCustomSmartGuidance() {
        ArrayList<CustomSmartGuidanceItem> customGuidance = new ArrayList<>();
        // A null videoUrl skips the video item. An empty string skips the video item.
        if(videoUrl != null && !videoUrl.equalsIgnoreCase("")) {
            CustomSmartGuidanceItem customSmartGuidanceItem = new CustomSmartGuidanceItem();
            customSmartGuidanceItem.setTitle(videoTitle);
            customSmartGuidanceItem.setContentType(Constants.VIDEO_TYPE);
            customSmartGuidanceItem.setContentUrl(videoUrl);
            customGuidance.add(customSmartGuidanceItem);
        }
        // Uses the same null-or-empty test as the video item, and the item is typed as PDF
        // whatever attachmentMimeType holds.
        if(attachmentUrl != null && !attachmentUrl.equalsIgnoreCase("")) {
            CustomSmartGuidanceItem customSmartGuidanceItem = new CustomSmartGuidanceItem();
            customSmartGuidanceItem.setTitle(attachmentTitle);
            customSmartGuidanceItem.setContentType(Constants.PDF_TYPE);
            customSmartGuidanceItem.setContentUrl(attachmentUrl);
            customGuidance.add(customSmartGuidanceItem);
        }

        // Needs both a non-empty healthWiseTitle and a non-empty topicId; this item carries the
        // topic id instead of a content URL.
        if(healthWiseTitle != null && !healthWiseTitle.isEmpty() && !topicId.isEmpty()) {
            CustomSmartGuidanceItem customSmartGuidanceItem = new CustomSmartGuidanceItem();
            customSmartGuidanceItem.setTitle(healthWiseTitle);
            customSmartGuidanceItem.setContentType(Constants.HEALTHWISE_CONTENT_TYPE);
            customSmartGuidanceItem.setTopicId(topicId);
            customGuidance.add(customSmartGuidanceItem);
        }

        // Each resource is copied field by field with no filtering, so resources with empty URLs
        // or titles still produce items, and their content type comes from the resource instead of
        // a constant.
        if(smartGuidanceResource != null) {
            for (SmartGuidanceResource resource : smartGuidanceResource) {
                CustomSmartGuidanceItem customSmartGuidanceItem = new CustomSmartGuidanceItem();
                customSmartGuidanceItem.setTitle(resource.captionText);
                customSmartGuidanceItem.setContentType(resource.contentType);
                customSmartGuidanceItem.setTopicId(resource.topicId);
                customSmartGuidanceItem.setContentUrl(resource.contentUrlText);
                customSmartGuidanceItem.setImageUrl(resource.imageURL);
                customGuidance.add(customSmartGuidanceItem);
            }
        }
        return customGuidance;
    }

    /**
     * Public as well as exposed through accessors, so it can be set directly or through
     * setSmartGuidanceResource; null means no extra items.
     */
    public ArrayList<SmartGuidanceResource> smartGuidanceResource;

    public ArrayList<SmartGuidanceResource> getSmartGuidanceResource() {
        return smartGuidanceResource;
    }

    public void setSmartGuidanceResource(ArrayList<SmartGuidanceResource> smartGuidanceResource) {
        this.smartGuidanceResource = smartGuidanceResource;
    }
}
