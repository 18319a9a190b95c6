/*
 * Holds a group of health-tracker questions with its title, recommendation flag, raw JSON,
 * selection state, score and image URL. compareTo sorts recommended groups ahead of the others.
 * getQuestionsList passes chartScore to each question that is not yet showing its score and starts
 * that question's initQuestionScore walk.
 */
package com.prinevio.ichframework.healthtracker.model;

import com.prinevio.ichframework.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("ALL")
public class HtQuestions implements Serializable, Comparable<HtQuestions> {

    private String id;
    private String questionTitle;
    private boolean answer;
    private boolean recommended;
    private String queJSONString;
    private boolean isSelected;
    private Float selectedScore;
    private boolean chartScore;
    private ArrayList<HTQuestion> questions;
    private String imageUrl;
    private Program program;

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public ArrayList<HTQuestion> getQuestionsList() {
        // Runs only when chartScore is true and the list is non-empty. Questions already showing
        // their score are skipped, so repeated calls do not walk them again. A false chartScore
        // never clears flags that were set earlier.
        if (null != questions && questions.size() > 0 && chartScore) {
            for (HTQuestion question : questions) {
                if (!question.isShowScore()) {
                    question.setShowScore(chartScore);
                    question.initQuestionScore();
                }
            }
        }
        return questions;
    }

    private void setScoreFlag(HTQuestion question) {
        question.setShowScore(chartScore);
    }

    public void setQuestionsList(ArrayList<HTQuestion> questions) {
        this.questions = questions;
    }

    public String getQueJSONString() {
        return queJSONString;
    }

    public void setQueJSONString(String queJSONString) {
        this.queJSONString = queJSONString;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String s) {
        this.imageUrl = s;
    }

    @Override
    public int compareTo(HtQuestions o) {
        // Recommended groups come first. For example, a recommended this against a non-recommended
        // o gives -1, and two groups with the same flag give 0.
        return o.isRecommended() == recommended ? 0 : (recommended ? -1 : 1);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public Float getSelectedScoreObj() {
        return selectedScore;
    }

    /**
     * Unboxes selectedScore, so that score must be non-null; getSelectedScoreObj returns it
     * without unboxing.
     */
    public float getScore() {
        return selectedScore;
    }

    public boolean isChartScore() {
        return chartScore;
    }

    public String getDisplayScore() {
        return Utils.removeTrailingZero(String.valueOf(selectedScore));
    }

    /**
     * An inner, non-static class, so each instance is tied to an enclosing HtQuestions; its fields
     * are only read here.
     */
    public class Program implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

}
