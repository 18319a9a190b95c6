/*
 * Holds three String values, med_name, doges and info, each set and read through plain accessors.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

import androidx.databinding.BaseObservable;

import java.io.Serializable;

/**
 * Extends BaseObservable, but no setter calls notifyPropertyChanged, so a bound view picks up new
 * values only when it rebinds.
 */
public class MedicationListModel extends BaseObservable implements Serializable {

    private String doges;
    private String med_name;
    private String info;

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

}
