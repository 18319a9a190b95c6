/*
 * Carries one task's display data with the ids that place it under a problem and a goal, and
 * offers getters only. There is no setter and no constructor, so every field starts null except
 * defaultImageNameUrl, and callers must allow for null in the rest.
 */
package com.prinevio.ichframework.planofcare.model;

import java.util.ArrayList;

/**
 * One upcoming goal task of the dashboard's goal card, with the ids of its problem and goal.
 */
public class CustomGoalModel {

    private String problemId;
    private String goalId;
    private String taskId;
    private String taskLabel;
    /**
     * Starts as an empty string rather than null, so its length can be tested without a null
     * check.
     */
    private String defaultImageNameUrl = "";
    private String priority;
    private String startDate;
    private String dueDate;
    private String status;
    /**
     * May be null, as may taskLinks, since neither field has a default list.
     */
    private ArrayList<Attachment> attachments;
    private ArrayList<Links> taskLinks;
    private String healthwiseContentTitle;
    private String topicId;
    private String urlTitle;
    private String url;

    public String getProblemId() {
        return problemId;
    }

    public String getGoalId() {
        return goalId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTaskLabel() {
        return taskLabel;
    }

    public String getDefaultImageNameUrl() {
        return defaultImageNameUrl;
    }

    public String getPriority() {
        return priority;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public ArrayList<Links> getTaskLinks() {
        return taskLinks;
    }

    public String getHealthwiseContentTitle() {
        return healthwiseContentTitle;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public String getUrl() {
        return url;
    }
}
