/*
 * History entry that holds an id, a title, two date strings, and an image URL. The setters store
 * values as given.
 */
package com.prinevio.ichframework.healthtracker.model;

/**
 * One entry of the health-tracker history: the question set answered and when.
 */
public class History {

    private String id;
    private String title;
    /**
     * Both date strings are stored without checks or formatting. Which formats they hold is set by
     * whoever fills them.
     */
    private String date;
    private String historyYYMMDDDate;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHistoryYYMMDDDate() {
        return historyYYMMDDDate;
    }

    public void setHistoryYYMMDDDate(String historyYYMMDDDate) {
        this.historyYYMMDDDate = historyYYMMDDDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
