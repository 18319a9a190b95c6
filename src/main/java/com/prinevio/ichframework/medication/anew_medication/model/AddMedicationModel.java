/*
 * Holds the values for a medication being added, as a mutable bean whose fields are set one by one
 * and read back through paired getters and setters. No method checks or converts a value, so any
 * String may be null and both booleans start false until set; foodInstruction alone starts as an
 * empty string.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

public class AddMedicationModel {

    /**
     * Primitive flag, so it reads false until setAsNeeded is called, unlike the String fields,
     * which read null until set.
     */
    private boolean asNeeded;
    private String name;
    private String strength;
    private String specialInstructions;
    private String route;
    private String pharmacyId;
    private String doctorId;
    private String rxNumber;
    private String prescribeName;
    private boolean reminder;
    private String ndc_code;
    public String getNdc_code() {
        return ndc_code;
    }

    public void setNdc_code(String ndc_code) {
        this.ndc_code = ndc_code;
    }

    public boolean isReminder() {
        return reminder;
    }

    public void setReminder(boolean reminder) {
        this.reminder = reminder;
    }

    public String getRxNumber() {
        return rxNumber;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }

    public String getPrescribeName() {
        return prescribeName;
    }

    public void setPrescribeName(String prescribeName) {
        this.prescribeName = prescribeName;
    }

    public boolean isAsNeeded() {
        return asNeeded;
    }

    public void setAsNeeded(boolean asNeeded) {
        this.asNeeded = asNeeded;
    }

    public String getPharmacyId() {
        return pharmacyId;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getColor1() {
        return color1;
    }

    public void setColor1(String color1) {
        this.color1 = color1;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public RruleSettingModel getRruleSetting() {
        return rruleSetting;
    }

    public void setRruleSetting(RruleSettingModel rruleSetting) {
        this.rruleSetting = rruleSetting;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Declared after the accessors; the placement changes nothing, since instance fields are
     * visible to every method whatever their order, and their initializers run at construction.
     */
    private String color1;
    private String color2;
    private RruleSettingModel rruleSetting;
    private String form;
    /**
     * Starts as an empty string rather than null, so getFoodInstruction returns "" until a setter
     * call replaces it; passing null to the setter still stores null.
     */
    private String foodInstruction="";

    public String getFoodInstruction() {
        return foodInstruction;
    }

    public void setFoodInstruction(String foodInstruction) {
        this.foodInstruction = foodInstruction;
    }

    @Override
    public String toString() {
        // Concatenation prints the text null for any unset field and uses rruleSetting's own
        // toString for that entry; ndc_code, doctorId and prescribeName are not part of the
        // output, and the rxNumber value appears under the label rxNorm.
        return "ClassPojo [pharmacyId = " + pharmacyId + ", reminder = " + reminder + ", strength = " + strength + ", rxNorm = " + rxNumber + ", asNeeded = " + asNeeded + ", color1 = " + color1 + ", color2 = " + color2 + ", rruleSetting = " + rruleSetting + ", route = " + route + ", form = " + form + ", specialInstructions = " + specialInstructions + ", name = " + name + ", foodInstruction = " + foodInstruction + "]";
    }
}
