/*
 * Holds one year label for a selectable list. The text is fixed at construction, and the selection
 * flag starts false until setSelected changes it.
 */
package com.prinevio.ichframework.calendar.calendar_ex.model;

public class YearNameModel {
    private String text;
    private boolean isSelected = false;

    public YearNameModel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
