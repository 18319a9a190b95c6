package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A number range of a number question, with the questions an answer in it opens.
 */
public class GuidedHtNumberChoices implements Serializable {

    private double min;
    private double max;
    private ArrayList<HTQuestion> subQuestions;

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public ArrayList<HTQuestion> getSubQuestions() {
        return subQuestions;
    }
}
