package com.prinevio.vitals.model;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.DateUtils;

import java.io.Serializable;

/**
 * One vital: its configuration from the vitals lookup (name, title, unit, valid ranges, whether
 * the patient tracks it) and its latest reading (value, date, id). Gson fills it from the
 * server's JSON under the same field names; it travels in intents, so it stays Serializable.
 */
public class VitalsDataModel implements Serializable {

    private String vital;
    private String title;
    private String value;
    private String unit;
    private String date;
    private String rawDate;
    private String id;
    private boolean mandatory;
    private boolean active;
    private int sort;
    private boolean recordAvailable;
    private boolean selected;
    private double lowRange;
    private double highRange;
    private double systolicLowRange;
    private double systolicHighRange;
    private double diastolicLowRange;
    private double diastolicHighRange;

    public VitalsDataModel() {
    }

    public String getVital() {
        return vital;
    }

    public void setVital(String vital) {
        this.vital = vital;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getRawDate() {
        return rawDate;
    }

    public void setRawDate(String rawDate) {
        this.rawDate = rawDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isRecordAvailable() {
        return recordAvailable;
    }

    public void setRecordAvailable(boolean recordAvailable) {
        this.recordAvailable = recordAvailable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public double getLowRange() {
        return lowRange;
    }

    public double getHighRange() {
        return highRange;
    }

    public double getSystolicLowRange() {
        return systolicLowRange;
    }

    public double getSystolicHighRange() {
        return systolicHighRange;
    }

    public double getDiastolicLowRange() {
        return diastolicLowRange;
    }

    public double getDiastolicHighRange() {
        return diastolicHighRange;
    }

    /**
     * The "last updated" line of a reading: "Today, 9:30 AM", "Yesterday, …" or the date and time;
     * "Never recorded" when the vital has no reading yet.
     */
    public String getUpdateDateTime(Context context) {
        if (date == null || date.isEmpty() || "null".equalsIgnoreCase(date)) {
            return context.getString(R.string.never_recorded);
        }
        String updated = DateUtils.getUpdatedDateTime(context, date);
        return updated.isEmpty() ? date : updated;
    }
}
