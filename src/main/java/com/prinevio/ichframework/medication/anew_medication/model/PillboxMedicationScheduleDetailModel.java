/*
 * Holds one medication schedule entry as a flat set of fields, with Gson annotations setting the
 * JSON names where they differ from the field names, and Java serialization support. It has plain
 * getters and setters and no other logic. Most values, including dates, quantities, refill counts
 * and the active and pending flags, are kept as raw strings that callers must parse. Only the
 * three adherence counts are doubles, and a few flags are booleans. Several fields start with
 * defaults that a Gson read keeps when the JSON leaves them out, because the implicit no-arg
 * constructor runs the field initializers. toString prints a fixed subset of the fields.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Writing an instance with ObjectOutputStream also writes refillInfo, rruleSetting and every
 * element of history, so those types must be Serializable whenever they are non-null, or the write
 * throws NotSerializableException. No serialVersionUID is declared, so the JVM derives one from
 * the class shape. Adding, removing or retyping a field changes that value and makes earlier
 * serialized copies unreadable.
 */
public class PillboxMedicationScheduleDetailModel implements Serializable {

    private String pharmacyAddress;
    private String strength;
    private String routeKey;
    private String source;
    private String nextMedicationDate;
    private String daySupply;
    private String frequency;
    /**
     * Both color strings default to the hex value "#FFFFFF", so a record whose JSON has no colors
     * still has a usable value. An explicit JSON null replaces the default with null.
     */
    private String color1 = "#FFFFFF";
    private String pharmacyPhone;
    /**
     * Exposed through getAsNeeded rather than isAsNeeded, and it defaults to false when the JSON
     * omits it.
     */
    private boolean asNeeded;
    private String color2 = "#FFFFFF";
    private String createdAt;
    private String pharmacyName;
    /**
     * The fields id and _id are separate, and with Gson's default naming they read the keys "id"
     * and "_id". Nothing in this class copies one into the other, so a caller must know which key
     * the payload fills.
     */
    private String id;
    private String updatedAt;
    private String image;
    /**
     * The annotation is needed because new is a Java keyword and cannot be a field name. The value
     * is still read from and written to the JSON key "new".
     */
    @SerializedName("new")
    private String New;
    private String codeSystem;
    private String quantity2;
    /**
     * Kept as a string, not a boolean, so it holds whatever text the payload sends and callers
     * must compare or parse it themselves. The same applies to pending.
     */
    private String active;
    private String dispensableId;
    private String doctorPhone;
    private String symptom;
    private String route;
    private String dateRunningOut;
    private String name;
    private String nameId;
    private String _id;
    private String popupText;
    private String status;
    private String numberOfRefills;
    /**
     * This nested object is null when the JSON has no refillInfo key, so callers must null-check
     * it before reading into it.
     */
    private RefillInfo refillInfo;
    private String code;
    private String pending;
    private String formOther;
    private String doctorName;
    /**
     * This nested recurrence object is also null when absent. toString concatenates it, which
     * calls its toString or prints "null".
     */
    private RruleSettingModel rruleSetting;
    private String doctorId;
    private String foodTime;
    private String provider;
    private String patient;
    private String modifiedBy;
    private String pharmacyId;
    private String quantity;
    /**
     * Reminders default to on, so a record with no reminder key is treated as wanting one unless a
     * caller sets it to false.
     */
    private boolean reminder = true;
    /**
     * Both formKey and form default to "Pill". A payload that leaves out either key keeps that
     * value, while an explicit null clears it.
     */
    private String formKey = "Pill";
    private String rxNorm;
    /**
     * This field reads the snake-case key "ndc_code". The separate NDC field further down reads
     * the key "NDC", and the two are never synchronized.
     */
    @SerializedName("ndc_code")
    private String ndcCode;
    private String userId;
    private String form = "Pill";
    private String prescribeName;
    private String sourceDetail;
    private String doctorAddress;
    private String time;
    private String medicationTime;
    private String pharmacyCity;
    private String foodInstruction;
    private String account;
    private String rxNumber;
    private String missedDate;
    /**
     * Defaults to true like reminder, and its getter is named getNeedAlert rather than
     * isNeedAlert.
     */
    private boolean needAlert = true;
    /**
     * The missed, taken and unreported counts are doubles that default to 0.0. A JSON count such
     * as 3 is read as 3.0, so callers that show them as whole numbers must convert them.
     */
    private double missed;
    private double taken;
    private double unreported;
    private boolean customForm;
    private String medicationDate;
    private String reason;
    private String specialInstructions;
    private String directions;
    private String NDC;
    private String emrMedId;
    /**
     * With Gson's default naming this field uses the key "isDataInEditMode", with the "is" prefix.
     * Its setter, setDataInEditMode, drops that prefix, so the bean-style name and the JSON key
     * differ.
     */
    private boolean isDataInEditMode;

    public String getPopupText() {
        return popupText;
    }

    public void setPopupText(String popupText) {
        this.popupText = popupText;
    }

    public String getMedicationTime() {
        return medicationTime;
    }

    public void setMedicationTime(String medicationTime) {
        this.medicationTime = medicationTime;
    }

    public boolean isDataInEditMode() {
        return isDataInEditMode;
    }

    public void setDataInEditMode(boolean dataInEditMode) {
        isDataInEditMode = dataInEditMode;
    }

    public String getEmrMedId() {
        return emrMedId;
    }

    public void setEmrMedId(String emrMedId) {
        this.emrMedId = emrMedId;
    }

    public String getNdcCode() {
        return ndcCode;
    }

    public void setNdcCode(String ndcCode) {
        this.ndcCode = ndcCode;
    }

    public String getRxNumber() {
        return rxNumber;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }

    public String getNDC() {
        return NDC;
    }

    public void setNDC(String NDC) {
        this.NDC = NDC;
    }

    /**
     * Declared among the methods but still an ordinary instance field. It defaults to true and is
     * included in both Gson output and Java serialization.
     */
    private boolean isSelected = true;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Stays null until set or read from a "history" key, so callers must handle a missing list as
     * well as an empty one.
     */
    private ArrayList<AsNeededTakenHistoryModel> history;

    public String getMissedDate() {
        return missedDate;
    }

    public void setMissedDate(String missedDate) {
        this.missedDate = missedDate;
    }

    public RefillInfo getRefillInfo() {
        return refillInfo;
    }

    public void setRefillInfo(RefillInfo refillInfo) {
        this.refillInfo = refillInfo;
    }

    public String getDirections() {
        return directions;
    }

    public void setDirections(String directions) {
        this.directions = directions;
    }

    public String getPrescribeName() {
        return prescribeName;
    }

    public void setPrescribeName(String prescribeName) {
        this.prescribeName = prescribeName;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the returned reference
     * changes this model directly.
     */
    public ArrayList<AsNeededTakenHistoryModel> getHistory() {
        return history;
    }

    /**
     * Stores the caller's list reference as given, so later changes the caller makes to that list
     * show up here too.
     */
    public void setHistory(ArrayList<AsNeededTakenHistoryModel> history) {
        this.history = history;
    }

    public double getTaken() {
        return taken;
    }

    public void setTaken(double taken) {
        this.taken = taken;
    }

    /**
     * A bean-style reader looking for isNeedAlert will not find this getter, but Gson reads the
     * field directly and is unaffected.
     */
    public boolean getNeedAlert() {
        return needAlert;
    }

    public void setNeedAlert(boolean needAlert) {
        this.needAlert = needAlert;
    }

    public double getMissed() {
        return missed;
    }

    public void setMissed(double missed) {
        this.missed = missed;
    }

    /**
     * customForm defaults to false and is read through getCustomForm, not isCustomForm.
     */
    public boolean getCustomForm() {
        return customForm;
    }

    public void setCustomForm(boolean customForm) {
        this.customForm = customForm;
    }

    public double getUnreported() {
        return unreported;
    }

    public void setUnreported(double unreported) {
        this.unreported = unreported;
    }

    public String getMedicationDate() {
        return medicationDate;
    }

    public void setMedicationDate(String medicationDate) {
        this.medicationDate = medicationDate;
    }

    public String getPharmacyAddress() {
        return pharmacyAddress;
    }

    public void setPharmacyAddress(String pharmacyAddress) {
        this.pharmacyAddress = pharmacyAddress;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getRouteKey() {
        return routeKey;
    }

    public void setRouteKey(String routeKey) {
        this.routeKey = routeKey;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getNextMedicationDate() {
        return nextMedicationDate;
    }

    public void setNextMedicationDate(String nextMedicationDate) {
        this.nextMedicationDate = nextMedicationDate;
    }

    public String getDaySupply() {
        return daySupply;
    }

    public void setDaySupply(String daySupply) {
        this.daySupply = daySupply;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getColor1() {
        return color1;
    }

    public void setColor1(String color1) {
        this.color1 = color1;
    }

    public String getPharmacyPhone() {
        return pharmacyPhone;
    }

    public void setPharmacyPhone(String pharmacyPhone) {
        this.pharmacyPhone = pharmacyPhone;
    }

    public boolean getAsNeeded() {
        return asNeeded;
    }

    public void setAsNeeded(boolean asNeeded) {
        this.asNeeded = asNeeded;
    }

    public String getColor2() {
        return color2;
    }

    public void setColor2(String color2) {
        this.color2 = color2;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getPharmacyName() {
        return pharmacyName;
    }

    public void setPharmacyName(String pharmacyName) {
        this.pharmacyName = pharmacyName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the value mapped from the JSON key "new".
     */
    public String getNew() {
        return New;
    }

    public void setNew(String New) {
        this.New = New;
    }

    public String getCodeSystem() {
        return codeSystem;
    }

    public void setCodeSystem(String codeSystem) {
        this.codeSystem = codeSystem;
    }

    public String getQuantity2() {
        return quantity2;
    }

    public void setQuantity2(String quantity2) {
        this.quantity2 = quantity2;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getDispensableId() {
        return dispensableId;
    }

    public void setDispensableId(String dispensableId) {
        this.dispensableId = dispensableId;
    }

    public String getDoctorPhone() {
        return doctorPhone;
    }

    public void setDoctorPhone(String doctorPhone) {
        this.doctorPhone = doctorPhone;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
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
     * Returns the value from the "_id" key, which is distinct from the value returned by getId.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The refill count is returned as raw text, so a caller doing arithmetic must parse it and
     * handle null or non-numeric values.
     */
    public String getNumberOfRefills() {
        return numberOfRefills;
    }

    public void setNumberOfRefills(String numberOfRefills) {
        this.numberOfRefills = numberOfRefills;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getFormOther() {
        return formOther;
    }

    public void setFormOther(String formOther) {
        this.formOther = formOther;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public RruleSettingModel getRruleSetting() {
        return rruleSetting;
    }

    public void setRruleSetting(RruleSettingModel rruleSetting) {
        this.rruleSetting = rruleSetting;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getFoodTime() {
        return foodTime;
    }

    public void setFoodTime(String foodTime) {
        this.foodTime = foodTime;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getPatient() {
        return patient;
    }

    public void setPatient(String patient) {
        this.patient = patient;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getPharmacyId() {
        return pharmacyId;
    }

    public void setPharmacyId(String pharmacyId) {
        this.pharmacyId = pharmacyId;
    }

    /**
     * quantity and quantity2 are separate strings, and this getter never falls back from one to
     * the other.
     */
    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public boolean isReminder() {
        return reminder;
    }

    public void setReminder(boolean reminder) {
        this.reminder = reminder;
    }

    public String getFormKey() {
        return formKey;
    }

    public void setFormKey(String formKey) {
        this.formKey = formKey;
    }

    public String getRxNorm() {
        return rxNorm;
    }

    public void setRxNorm(String rxNorm) {
        this.rxNorm = rxNorm;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns "Pill" unless a payload or caller has overwritten it.
     */
    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }

    public String getSourceDetail() {
        return sourceDetail;
    }

    public void setSourceDetail(String sourceDetail) {
        this.sourceDetail = sourceDetail;
    }

    public String getDoctorAddress() {
        return doctorAddress;
    }

    public void setDoctorAddress(String doctorAddress) {
        this.doctorAddress = doctorAddress;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPharmacyCity() {
        return pharmacyCity;
    }

    public void setPharmacyCity(String pharmacyCity) {
        this.pharmacyCity = pharmacyCity;
    }

    public String getFoodInstruction() {
        return foodInstruction;
    }

    public void setFoodInstruction(String foodInstruction) {
        this.foodInstruction = foodInstruction;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String toString() {
        // The label "ClassPojo" is fixed text, not the class name. Null fields print as "null"
        // through string concatenation. The output covers pharmacyAddress through account,
        // including popupText, but leaves out fields such as missedDate, medicationTime, the
        // adherence counts, history, refillInfo, rxNumber, ndcCode, NDC, emrMedId, isSelected and
        // isDataInEditMode, so a log line built from it will not show those fields.
        return "ClassPojo [pharmacyAddress = " + pharmacyAddress + ", strength = " + strength + ", routeKey = " + routeKey + ", source = " + source + ", nextMedicationDate = " + nextMedicationDate + ", daySupply = " + daySupply + ", frequency = " + frequency + ", color1 = " + color1 + ", pharmacyPhone = " + pharmacyPhone + ", asNeeded = " + asNeeded + ", color2 = " + color2 + ", createdAt = " + createdAt + ", pharmacyName = " + pharmacyName + ", id = " + id + ", updatedAt = " + updatedAt + ", image = " + image + ", new = " + New + ", codeSystem = " + codeSystem + ", quantity2 = " + quantity2 + ", active = " + active + ", dispensableId = " + dispensableId + ", doctorPhone = " + doctorPhone + ", symptom = " + symptom + ", route = " + route + ", dateRunningOut = " + dateRunningOut + ", name = " + name + ", nameId = " + nameId + ", _id = " + _id + ", popupText = " + popupText + ", status = " + status + ", numberOfRefills = " + numberOfRefills + ", code = " + code + ", pending = " + pending + ", formOther = " + formOther + ", doctorName = " + doctorName + ", rruleSetting = " + rruleSetting + ", doctorId = " + doctorId + ", foodTime = " + foodTime + ", provider = " + provider + ", patient = " + patient + ", modifiedBy = " + modifiedBy + ", pharmacyId = " + pharmacyId + ", quantity = " + quantity + ", reminder = " + reminder + ", formKey = " + formKey + ", rxNorm = " + rxNorm + ", userId = " + userId + ", form = " + form + ", sourceDetail = " + sourceDetail + ", doctorAddress = " + doctorAddress + ", time = " + time + ", pharmacyCity = " + pharmacyCity + ", foodInstruction = " + foodInstruction + ", account = " + account + "]";
    }
}
