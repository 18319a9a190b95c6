package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The two answers of a yes/no question, with the questions each answer opens.
 */
public class HTBooleanChoice implements Serializable {

    private ArrayList<HTQuestion> trueSubQuestion;
    private ArrayList<HTQuestion> falseSubQuestion;

    public ArrayList<HTQuestion> getTrueSubQuestion() {
        return trueSubQuestion;
    }

    public ArrayList<HTQuestion> getFalseSubQuestion() {
        return falseSubQuestion;
    }
}
