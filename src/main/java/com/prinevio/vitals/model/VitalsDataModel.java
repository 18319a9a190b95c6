package com.prinevio.vitals.model;

/**
 * The latest reading of one vital: its key (e.g. "Weight", "BloodPressure_Systolic"), display
 * title, value and unit as text, the reading's date and the vital's display order.
 */
public class VitalsDataModel {

    private String vital;
    private String title;
    private String value;
    private String unit;
    private String date;
    private int sort;

    public String getVital() {
        return vital;
    }

    public void setVital(String vital) {
        this.vital = vital;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
