package com.prinevio.ichframework.healthtracker.model;

import java.util.ArrayList;

/**
 * One day of the health tracker as the server sends it: the symptom and the general question
 * sets, whether guidance may be asked for (guidance) and whether there is any for the day
 * (guidanceData).
 */
public class HtData {

    private ArrayList<HtQuestions> symptoms = new ArrayList<>();
    private ArrayList<HtQuestions> general = new ArrayList<>();
    private boolean guidance;
    private boolean guidanceData;

    public ArrayList<HtQuestions> getSymptomsList() {
        return symptoms;
    }

    public ArrayList<HtQuestions> getGeneralList() {
        return general;
    }

    public boolean isGuidance() {
        return guidance;
    }

    public boolean isGuidanceData() {
        return guidanceData;
    }
}
