package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A range of a scale question, with the questions an answer in it opens.
 */
public class GuidedHtScaleChoices implements Serializable {

    private ArrayList<HTQuestion> subQuestions;

    public ArrayList<HTQuestion> getSubQuestionList() {
        return subQuestions;
    }
}
