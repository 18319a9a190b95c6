package com.prinevio.ichframework.calendar.model;

import java.io.Serializable;

/**
 * One event type of the week view's type filter: its key, its shown name, and whether it is
 * ticked.
 */
public class FilterModel implements Serializable {

    private String type;
    private String typeValue;
    private boolean selected;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
