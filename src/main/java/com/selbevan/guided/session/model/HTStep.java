package com.selbevan.guided.session.model;

import com.prinevio.ichframework.healthtracker.model.HTQuestion;

import java.util.ArrayList;

/**
 * Step for a "healthcheck" module: a health-tracker question set. It is posted whole to the
 * health tracker (with the date and the session id set first).
 */
public class HTStep extends Step {

    private String questionTitle;
    private ArrayList<HTQuestion> questions;
    private String date;
    private String guidedSessionId;

    public HTStep() {
        super();
    }

    public HTStep(String id, boolean completed) {
        super(id, completed);
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public ArrayList<HTQuestion> getQuestions() {
        return questions;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGuidedSessionId() {
        return guidedSessionId;
    }

    public void setGuidedSessionId(String guidedSessionId) {
        this.guidedSessionId = guidedSessionId;
    }
}
