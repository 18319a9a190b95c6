/*
 * Pairs a timeTaken string with a howManyTime double that starts at 0.0; both fields are
 * package-private, so classes in this package can also read and set them without the accessors.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

public class SetValueModel {
    String timeTaken;
    double howManyTime;

    public String getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
    }

    public double getHowManyTime() {
        return howManyTime;
    }

    public void setHowManyTime(double howManyTime) {
        this.howManyTime = howManyTime;
    }
}
