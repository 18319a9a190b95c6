package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One option of a pick-list question, with the questions its choice opens, whether the patient
 * selected it, and the score value and weight it adds to the question's score.
 */
public class GuidedHtChoiceOption implements Serializable {

    private String text;
    private ArrayList<HTQuestion> subQuestions;
    private boolean selected;
    private float scoreValue;
    private float scoreWeight;

    public String getText() {
        return text;
    }

    public ArrayList<HTQuestion> getSubQuestions() {
        return subQuestions;
    }

    public boolean isSelected() {
        return selected;
    }

    public float getScoreValue() {
        return scoreValue;
    }

    public float getScoreWeight() {
        return scoreWeight;
    }
}
