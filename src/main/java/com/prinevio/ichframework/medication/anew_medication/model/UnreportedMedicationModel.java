/*
 * Data holder for one medication entry whose status, missedDate, dosage, colour, form and info
 * fields are all strings, each read and written through a getter and setter. getForm is the one
 * accessor that substitutes a value: it returns an empty string when form is null, while every
 * other getter returns null for an unset field. toString covers medication, id, status,
 * missedDate, dosage, both colours and dosageForm, but not routeKey, formKey, form or
 * medicationInfo.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

public class UnreportedMedicationModel
{
    private String medication;

    private String id;

    private String status;

    private String missedDate;

    private String routeKey;

    private String formKey;

    private String form;

    private String medicationInfo;


    public String getRouteKey() {
        return routeKey;
    }

    public void setRouteKey(String routeKey) {
        this.routeKey = routeKey;
    }

    /**
     * Callers can use the result in text or comparisons without a null check; for example, an
     * entry whose form was never set yields "" here, not null.
     */
    public String getForm() {
        if (form == null) {
            return "";
        }
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }



    /**
     * dosage and dosageForm are kept apart from form and formKey; setting one leaves the others
     * unchanged.
     */
    private String dosage;

    private String color2;

    private String dosageForm;

    private String color1;

    public String getMedication ()
    {
        return medication;
    }

    public void setMedication (String medication)
    {
        this.medication = medication;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public String getMissedDate ()
    {
        return missedDate;
    }

    public void setMissedDate (String missedDate)
    {
        this.missedDate = missedDate;
    }

    public String getDosage ()
    {
        return dosage;
    }

    public void setDosage (String dosage)
    {
        this.dosage = dosage;
    }

    public String getColor2 ()
    {
        return color2;
    }

    public void setColor2 (String color2)
    {
        this.color2 = color2;
    }

    public String getDosageForm ()
    {
        return dosageForm;
    }

    public void setDosageForm (String dosageForm)
    {
        this.dosageForm = dosageForm;
    }

    public String getColor1 ()
    {
        return color1;
    }

    public void setColor1 (String color1)
    {
        this.color1 = color1;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [medication = "+medication+", id = "+id+", status = "+status+", missedDate = "+missedDate+", dosage = "+dosage+", color2 = "+color2+", dosageForm = "+dosageForm+", color1 = "+color1+"]";
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    /**
     * Unlike getForm, this returns null when medicationInfo was never set.
     */
    public String getMedicationInfo() {
        return medicationInfo;
    }

    public void setMedicationInfo(String medicationInfo) {
        this.medicationInfo = medicationInfo;
    }
}
