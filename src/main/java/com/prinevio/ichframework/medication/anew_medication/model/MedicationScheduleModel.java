/*
 * Holds one scheduled medication entry as five strings with getters and setters; it extends
 * BaseObservable for data binding and implements Serializable, so an instance can be put into an
 * Intent or Bundle extra.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

import androidx.databinding.BaseObservable;

import java.io.Serializable;

public class MedicationScheduleModel extends BaseObservable implements Serializable {
    /**
     * All five fields start null; the setters only assign and raise no binding change
     * notification.
     */
    private String med_name,doges,info,foodInfo,timestamp;

    public String getMed_name() {
        return med_name;
    }

    public void setMed_name(String med_name) {
        this.med_name = med_name;
    }

    public String getDoges() {
        return doges;
    }

    public void setDoges(String doges) {
        this.doges = doges;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getFoodInfo() {
        return foodInfo;
    }

    public void setFoodInfo(String foodInfo) {
        this.foodInfo = foodInfo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
