package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A body part of a body question, with the questions its choice opens.
 */
public class GuidedHtBodyChoices implements Serializable {

    private String bodyPart;
    private ArrayList<HTQuestion> subQuestions;

    public String getBodyPart() {
        return bodyPart;
    }

    public ArrayList<HTQuestion> getSubQuestions() {
        return subQuestions;
    }
}
