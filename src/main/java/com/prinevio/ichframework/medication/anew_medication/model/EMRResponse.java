/*
 * Holds one medication entry read from JSON with Gson, with every value kept as a String apart
 * from the isSelected flag. Gson fills the fields by key, and the values are then read through the
 * getters; isSelected can be changed afterwards through setSelected.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

import com.google.gson.annotations.SerializedName;

public class EMRResponse {

    private String sysDate;
    private String lastFill;
    private String medication;
    private String source;
    /**
     * NDC and ndcCode are separate fields with separate accessors; a JSON key NDC fills this one
     * and ndc_code fills ndcCode, so one can be set while the other stays null.
     */
    private String NDC;
    private String userId;
    private String supply;
    private String RxNorm;
    private String sig;
    private String refills;
    private String deleted;
    private String id;
    private String written;
    /**
     * Maps the JSON key ndc_code onto the camel-case field, so Gson reads and writes that key
     * rather than ndcCode.
     */
    @SerializedName("ndc_code")
    private String ndcCode;
    /**
     * Defaults to true; since the class has an implicit no-argument constructor that Gson uses, an
     * entry whose JSON lacks this key still starts out selected.
     */
    private boolean isSelected=true;

    public String getNdcCode() {
        return ndcCode;
    }

    public void setNdcCode(String ndcCode) {
        this.ndcCode = ndcCode;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSysDate() {
        return sysDate;
    }

    public void setSysDate(String sysDate) {
        this.sysDate = sysDate;
    }

    public String getLastFill() {
        return lastFill;
    }

    public void setLastFill(String lastFill) {
        this.lastFill = lastFill;
    }

    public String getMedication() {
        return medication;
    }

    public void setMedication(String medication) {
        this.medication = medication;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getNDC() {
        return NDC;
    }

    public void setNDC(String NDC) {
        this.NDC = NDC;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSupply() {
        return supply;
    }

    public void setSupply(String supply) {
        this.supply = supply;
    }

    public String getRxNorm() {
        return RxNorm;
    }

    public void setRxNorm(String rxNorm) {
        RxNorm = rxNorm;
    }

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getRefills() {
        return refills;
    }

    public void setRefills(String refills) {
        this.refills = refills;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWritten() {
        return written;
    }

    public void setWritten(String written) {
        this.written = written;
    }

    @Override
    public String toString() {
        // ndcCode and isSelected are left out of this text, and unset fields print as null.
        return "ClassPojo [sysDate = " + sysDate + ", lastFill = " + lastFill + ", medication = " + medication + ", source = " + source + ", NDC = " + NDC + ", userId = " + userId + ", supply = " + supply + ", RxNorm = " + RxNorm + ", sig = " + sig + ", refills = " + refills + ", deleted = " + deleted + ", id = " + id + ", written = " + written + "]";
    }
}
