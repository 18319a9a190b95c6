package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One option of a pick-list question, with the questions its choice opens.
 */
public class GuidedHtChoiceOption implements Serializable {

    private ArrayList<HTQuestion> subQuestions;

    public ArrayList<HTQuestion> getSubQuestions() {
        return subQuestions;
    }
}
