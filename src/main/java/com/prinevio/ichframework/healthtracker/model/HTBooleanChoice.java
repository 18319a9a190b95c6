package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The two answers of a yes/no question, each with its text and the questions it opens.
 */
public class HTBooleanChoice implements Serializable {

    private HTQuestion trueValue;
    private HTQuestion falseValue;

    public HTQuestion getTrueValue() {
        if (trueValue == null) {
            trueValue = new HTQuestion();
        }
        return trueValue;
    }

    public HTQuestion getFalseValue() {
        if (falseValue == null) {
            falseValue = new HTQuestion();
        }
        return falseValue;
    }

    public String getTrueValueText() {
        return getTrueValue().getText();
    }

    public String getFalseValueText() {
        return getFalseValue().getText();
    }

    /**
     * Never null, so a score walk over an answer that opens nothing sees an empty list.
     */
    public ArrayList<HTQuestion> getTrueSubQuestion() {
        ArrayList<HTQuestion> list = getTrueValue().getSubQuestions();
        return list == null ? new ArrayList<>() : list;
    }

    public ArrayList<HTQuestion> getFalseSubQuestion() {
        ArrayList<HTQuestion> list = getFalseValue().getSubQuestions();
        return list == null ? new ArrayList<>() : list;
    }
}
