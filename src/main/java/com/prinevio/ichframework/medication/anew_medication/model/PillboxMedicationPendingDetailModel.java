/*
 * Holds one pending medication record as a Gson-mapped data holder. Most fields are plain strings
 * carrying the text of their JSON keys, next to a boolean flag, three integer tallies and a list
 * of taken-history entries. Each getter hands back its field unchanged and each setter overwrites
 * it, with no parsing, validation or link between fields, so calls can come in any order and the
 * last write wins. An instance built with the implicit no-argument constructor starts with null
 * references, false and zeros. toString renders the string fields and the flag as one line of
 * text.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * All fields are private and used in code only through their accessors, but Gson reads and writes
 * them directly by reflection. Under Gson's default field naming, a field's name is its JSON key,
 * so renaming one changes what it binds to unless an annotation fixes the key.
 */
public class PillboxMedicationPendingDetailModel {
    private String pharmacyAddress;
    private String strength;
    private String routeKey;
    private String source;
    /**
     * nextMedicationDate, createdAt, updatedAt and dateRunningOut are raw text. This class never
     * parses or checks them, so callers doing date work must parse them and handle null or empty
     * input themselves.
     */
    private String nextMedicationDate;
    /**
     * daySupply, numberOfRefills, quantity and quantity2 hold numeric-looking values as strings.
     * Any arithmetic needs parsing by the caller, which has to handle null, empty or non-numeric
     * text.
     */
    private String daySupply;
    private String frequency;
    private String color1;
    private String pharmacyPhone;
    /**
     * As a primitive it cannot be null, and it reads false when never set. A record that omits the
     * flag therefore looks the same as one that sends false.
     */
    private boolean asNeeded;
    private String color2;
    private String createdAt;
    private String pharmacyName;
    private String id;
    private String updatedAt;
    private String image;
    /**
     * Java reserves new as a keyword, so the field cannot carry that name. The annotation maps the
     * JSON key new onto the field New; without it the key would be New.
     */
    @SerializedName("new")
    private String New;
    private String codeSystem;
    private String quantity2;
    /**
     * active and pending are strings, not booleans, so checks on them compare text, and null is a
     * possible state alongside the values received.
     */
    private String active;
    private String dispensableId;
    private String doctorPhone;
    private String symptom;
    private String route;
    private String dateRunningOut;
    private String name;
    private String nameId;
    /**
     * _id and id are separate fields with separate accessors. Nothing copies one into the other,
     * so a reader must use the one the data actually fills.
     */
    private String _id;
    private String popupText;
    private String status;
    private String numberOfRefills;
    private String code;
    private String pending;
    private String formOther;
    private String doctorName;
    /**
     * rruleSetting, frequency, reminder and time are kept as opaque strings. Nothing in this class
     * turns them into a schedule.
     */
    private String rruleSetting;
    private String doctorId;
    private String foodTime;
    private String provider;
    private String patient;
    private String modifiedBy;
    private String pharmacyId;
    private String quantity;
    private String reminder;
    private String formKey;
    private String rxNorm;
    private String userId;
    private String form;
    private String sourceDetail;
    private String doctorAddress;
    private String time;
    private String pharmacyCity;
    private String foodInstruction;
    private String account;

    /**
     * These primitive tallies default to 0, so an unset tally cannot be told apart from a real
     * zero. Nothing ties them to the size of takenHistory or rejects negative values.
     */
    private int unreported;
    private int missed;
    private int taken;

    /**
     * Stays null until set. Its JSON key is takenHistory and its element type differs from the
     * history list in the as-needed model, so the two models do not share history parsing.
     */
    private ArrayList<PillboxMedicationTakenHistoryModel> takenHistory;

    public int getUnreported() {
        return this.unreported;
    }
    public void setUnreported(int unreported) {
        this.unreported = unreported;
    }

    public int getMissed() {
        return this.missed;
    }
    public void setMissed(int missed) {
        this.missed = missed;
    }

    public int getTaken() {
        return this.taken;
    }
    public void setTaken(int taken) {
        this.taken = taken;
    }

    /**
     * The getter returns the stored list itself and the setter keeps the caller's list without
     * copying. Changes made through either reference are seen by both, and setting null clears it.
     */
    public ArrayList<PillboxMedicationTakenHistoryModel> getTakenHistory() {
        return this.takenHistory;
    }
    public void setTakenHistory(ArrayList<PillboxMedicationTakenHistoryModel> takenHistory) {
        this.takenHistory = takenHistory;
    }

    public String getPharmacyAddress ()
    {
        return pharmacyAddress;
    }

    public void setPharmacyAddress (String pharmacyAddress)
    {
        this.pharmacyAddress = pharmacyAddress;
    }

    public String getStrength ()
    {
        return strength;
    }

    public void setStrength (String strength)
    {
        this.strength = strength;
    }

    public String getRouteKey ()
    {
        return routeKey;
    }

    public void setRouteKey (String routeKey)
    {
        this.routeKey = routeKey;
    }

    public String getSource ()
    {
        return source;
    }

    public void setSource (String source)
    {
        this.source = source;
    }

    public String getNextMedicationDate ()
    {
        return nextMedicationDate;
    }

    public void setNextMedicationDate (String nextMedicationDate)
    {
        this.nextMedicationDate = nextMedicationDate;
    }

    public String getDaySupply ()
    {
        return daySupply;
    }

    public void setDaySupply (String daySupply)
    {
        this.daySupply = daySupply;
    }

    public String getFrequency ()
    {
        return frequency;
    }

    public void setFrequency (String frequency)
    {
        this.frequency = frequency;
    }

    public String getColor1 ()
    {
        return color1;
    }

    public void setColor1 (String color1)
    {
        this.color1 = color1;
    }

    public String getPharmacyPhone ()
    {
        return pharmacyPhone;
    }

    public void setPharmacyPhone (String pharmacyPhone)
    {
        this.pharmacyPhone = pharmacyPhone;
    }

    public boolean getAsNeeded ()
    {
        return asNeeded;
    }

    public void setAsNeeded (boolean asNeeded)
    {
        this.asNeeded = asNeeded;
    }

    public String getColor2 ()
    {
        return color2;
    }

    public void setColor2 (String color2)
    {
        this.color2 = color2;
    }

    public String getCreatedAt ()
    {
        return createdAt;
    }

    public void setCreatedAt (String createdAt)
    {
        this.createdAt = createdAt;
    }

    public String getPharmacyName ()
    {
        return pharmacyName;
    }

    public void setPharmacyName (String pharmacyName)
    {
        this.pharmacyName = pharmacyName;
    }

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getUpdatedAt ()
    {
        return updatedAt;
    }

    public void setUpdatedAt (String updatedAt)
    {
        this.updatedAt = updatedAt;
    }

    public String getImage ()
    {
        return image;
    }

    public void setImage (String image)
    {
        this.image = image;
    }

    /**
     * These accessors serve the field behind the JSON key new. The parameter is named aNew because
     * new cannot be used as an identifier.
     */
    public String getNew() { return this.New; }

    public void setNew(String aNew) { this.New = aNew; }

    public String getCodeSystem ()
    {
        return codeSystem;
    }

    public void setCodeSystem (String codeSystem)
    {
        this.codeSystem = codeSystem;
    }

    public String getQuantity2 ()
    {
        return quantity2;
    }

    public void setQuantity2 (String quantity2)
    {
        this.quantity2 = quantity2;
    }

    public String getActive ()
    {
        return active;
    }

    public void setActive (String active)
    {
        this.active = active;
    }

    public String getDispensableId ()
    {
        return dispensableId;
    }

    public void setDispensableId (String dispensableId)
    {
        this.dispensableId = dispensableId;
    }

    public String getDoctorPhone ()
    {
        return doctorPhone;
    }

    public void setDoctorPhone (String doctorPhone)
    {
        this.doctorPhone = doctorPhone;
    }

    public String getSymptom ()
    {
        return symptom;
    }

    public void setSymptom (String symptom)
    {
        this.symptom = symptom;
    }

    public String getRoute ()
    {
        return route;
    }

    public void setRoute (String route)
    {
        this.route = route;
    }

    public String getDateRunningOut() {
        return dateRunningOut;
    }

    public void setDateRunningOut(String dateRunningOut) {
        this.dateRunningOut = dateRunningOut;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    /**
     * The underscore keeps this pair separate from getId and setId, which read and write the
     * distinct id field.
     */
    public String get_id ()
    {
        return _id;
    }

    public void set_id (String _id)
    {
        this._id = _id;
    }

    public String getPopupText ()
    {
        return popupText;
    }

    public void setPopupText (String popupText)
    {
        this.popupText = popupText;
    }

    public String getStatus ()
    {
        return status;
    }

    public void setStatus (String status)
    {
        this.status = status;
    }

    public String getNumberOfRefills ()
    {
        return numberOfRefills;
    }

    public void setNumberOfRefills (String numberOfRefills)
    {
        this.numberOfRefills = numberOfRefills;
    }

    public String getCode ()
    {
        return code;
    }

    public void setCode (String code)
    {
        this.code = code;
    }

    public String getPending ()
    {
        return pending;
    }

    public void setPending (String pending)
    {
        this.pending = pending;
    }

    public String getFormOther ()
    {
        return formOther;
    }

    public void setFormOther (String formOther)
    {
        this.formOther = formOther;
    }

    public String getDoctorName ()
    {
        return doctorName;
    }

    public void setDoctorName (String doctorName)
    {
        this.doctorName = doctorName;
    }

    public String getRruleSetting ()
    {
        return rruleSetting;
    }

    public void setRruleSetting (String rruleSetting)
    {
        this.rruleSetting = rruleSetting;
    }

    public String getDoctorId ()
    {
        return doctorId;
    }

    public void setDoctorId (String doctorId)
    {
        this.doctorId = doctorId;
    }

    public String getFoodTime ()
    {
        return foodTime;
    }

    public void setFoodTime (String foodTime)
    {
        this.foodTime = foodTime;
    }

    public String getProvider ()
    {
        return provider;
    }

    public void setProvider (String provider)
    {
        this.provider = provider;
    }

    public String getPatient ()
    {
        return patient;
    }

    public void setPatient (String patient)
    {
        this.patient = patient;
    }

    public String getModifiedBy ()
    {
        return modifiedBy;
    }

    public void setModifiedBy (String modifiedBy)
    {
        this.modifiedBy = modifiedBy;
    }

    public String getPharmacyId ()
    {
        return pharmacyId;
    }

    public void setPharmacyId (String pharmacyId)
    {
        this.pharmacyId = pharmacyId;
    }

    public String getQuantity ()
    {
        return quantity;
    }

    public void setQuantity (String quantity)
    {
        this.quantity = quantity;
    }

    public String getReminder ()
    {
        return reminder;
    }

    public void setReminder (String reminder)
    {
        this.reminder = reminder;
    }

    public String getFormKey ()
    {
        return formKey;
    }

    public void setFormKey (String formKey)
    {
        this.formKey = formKey;
    }

    public String getRxNorm ()
    {
        return rxNorm;
    }

    public void setRxNorm (String rxNorm)
    {
        this.rxNorm = rxNorm;
    }

    public String getUserId ()
    {
        return userId;
    }

    public void setUserId (String userId)
    {
        this.userId = userId;
    }

    public String getForm ()
    {
        return form;
    }

    public void setForm (String form)
    {
        this.form = form;
    }

    public String getSourceDetail ()
    {
        return sourceDetail;
    }

    public void setSourceDetail (String sourceDetail)
    {
        this.sourceDetail = sourceDetail;
    }

    public String getDoctorAddress ()
    {
        return doctorAddress;
    }

    public void setDoctorAddress (String doctorAddress)
    {
        this.doctorAddress = doctorAddress;
    }

    public String getTime ()
    {
        return time;
    }

    public void setTime (String time)
    {
        this.time = time;
    }

    public String getPharmacyCity ()
    {
        return pharmacyCity;
    }

    public void setPharmacyCity (String pharmacyCity)
    {
        this.pharmacyCity = pharmacyCity;
    }

    public String getFoodInstruction ()
    {
        return foodInstruction;
    }

    public void setFoodInstruction (String foodInstruction)
    {
        this.foodInstruction = foodInstruction;
    }

    public String getAccount ()
    {
        return account;
    }

    public void setAccount (String account)
    {
        this.account = account;
    }

    /**
     * The output begins with ClassPojo and lists each string field and asNeeded as name = value,
     * in declaration order, with New labelled new. The three tallies and takenHistory are not
     * included. Unset fields print as null through string concatenation, so an instance with only
     * status = open set yields text starting ClassPojo [pharmacyAddress = null and containing
     * status = open.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [pharmacyAddress = "+pharmacyAddress+", strength = "+strength+", routeKey = "+routeKey+", source = "+source+", nextMedicationDate = "+nextMedicationDate+", daySupply = "+daySupply+", frequency = "+frequency+", color1 = "+color1+", pharmacyPhone = "+pharmacyPhone+", asNeeded = "+asNeeded+", color2 = "+color2+", createdAt = "+createdAt+", pharmacyName = "+pharmacyName+", id = "+id+", updatedAt = "+updatedAt+", image = "+image+", new = "+New+", codeSystem = "+codeSystem+", quantity2 = "+quantity2+", active = "+active+", dispensableId = "+dispensableId+", doctorPhone = "+doctorPhone+", symptom = "+symptom+", route = "+route+", dateRunningOut = "+dateRunningOut+", name = "+name+", nameId = "+nameId+", _id = "+_id+", popupText = "+popupText+", status = "+status+", numberOfRefills = "+numberOfRefills+", code = "+code+", pending = "+pending+", formOther = "+formOther+", doctorName = "+doctorName+", rruleSetting = "+rruleSetting+", doctorId = "+doctorId+", foodTime = "+foodTime+", provider = "+provider+", patient = "+patient+", modifiedBy = "+modifiedBy+", pharmacyId = "+pharmacyId+", quantity = "+quantity+", reminder = "+reminder+", formKey = "+formKey+", rxNorm = "+rxNorm+", userId = "+userId+", form = "+form+", sourceDetail = "+sourceDetail+", doctorAddress = "+doctorAddress+", time = "+time+", pharmacyCity = "+pharmacyCity+", foodInstruction = "+foodInstruction+", account = "+account+"]";
    }
}
