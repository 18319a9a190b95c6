package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A range of a scale question, with the questions an answer in it opens.
 */
public class GuidedHtScaleChoices implements Serializable {

    private double min;
    private double max;
    private ArrayList<HTQuestion> subQuestions;

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public ArrayList<HTQuestion> getSubQuestionList() {
        return subQuestions;
    }
}
