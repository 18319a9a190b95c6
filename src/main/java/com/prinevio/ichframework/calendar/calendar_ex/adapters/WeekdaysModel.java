/*
 * Holds one checked flag per weekday, Sunday through Saturday, through plain getters and setters.
 * All flags start false, and no code links one day to another, so any mix of days can be set.
 */
package com.prinevio.ichframework.calendar.calendar_ex.adapters;

public class WeekdaysModel {

    /**
     * Package-private fields, so other classes in this package can read or set them directly,
     * without the accessors.
     */
    boolean  checkBoxSun;
    boolean  checkBoxMon;
    boolean  checkBoxTue;
    boolean  checkBoxWed;
    boolean  checkBoxThur;
    boolean  checkBoxFri;
    boolean  checkBoxSat;

    public boolean isCheckBoxSun() {
        return checkBoxSun;
    }

    public void setCheckBoxSun(boolean checkBoxSun) {
        this.checkBoxSun = checkBoxSun;
    }

    public boolean isCheckBoxMon() {
        return checkBoxMon;
    }

    public void setCheckBoxMon(boolean checkBoxMon) {
        this.checkBoxMon = checkBoxMon;
    }

    public boolean isCheckBoxTue() {
        return checkBoxTue;
    }

    public void setCheckBoxTue(boolean checkBoxTue) {
        this.checkBoxTue = checkBoxTue;
    }

    public boolean isCheckBoxWed() {
        return checkBoxWed;
    }

    public void setCheckBoxWed(boolean checkBoxWed) {
        this.checkBoxWed = checkBoxWed;
    }

    public boolean isCheckBoxThur() {
        return checkBoxThur;
    }

    public void setCheckBoxThur(boolean checkBoxThur) {
        this.checkBoxThur = checkBoxThur;
    }

    public boolean isCheckBoxFri() {
        return checkBoxFri;
    }

    public void setCheckBoxFri(boolean checkBoxFri) {
        this.checkBoxFri = checkBoxFri;
    }

    public boolean isCheckBoxSat() {
        return checkBoxSat;
    }

    public void setCheckBoxSat(boolean checkBoxSat) {
        this.checkBoxSat = checkBoxSat;
    }
}
