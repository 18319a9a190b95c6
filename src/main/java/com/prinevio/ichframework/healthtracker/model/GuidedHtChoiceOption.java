package com.prinevio.ichframework.healthtracker.model;

import java.io.Serializable;

/**
 * One choice of a pick-list question as the server sends it: whether the patient selected it, and
 * the score value and weight it adds to the question's score.
 */
public class GuidedHtChoiceOption implements Serializable {

    private boolean selected;
    private float scoreValue;
    private float scoreWeight;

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
