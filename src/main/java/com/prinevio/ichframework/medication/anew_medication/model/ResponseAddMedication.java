/*
 * A mutable data holder for one medication record, made of fifty-five String fields and one list
 * of Schedule entries. Each field has a getter and setter that read or write it directly, with no
 * checks or conversion. Nothing is set at construction, so every field stays null until its setter
 * assigns it. Counts, flags and dates are all kept as text, so any arithmetic or date handling
 * happens in the code that reads them. toString builds a one-line dump covering every field except
 * message.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

import java.util.ArrayList;

/**
 * There is no equals or hashCode, so two instances holding identical values are different objects,
 * and hashed collections key them by identity.
 */
public class ResponseAddMedication
{
    /**
     * message is stored and exposed like the rest, but it is the one field left out of toString,
     * so it never appears in that output.
     */
    private String message;
    private String pharmacyAddress;
    private String strength;
    private String routeKey;
    private String source;
    /**
     * nextMedicationDate, dateRunningOut, createdAt and updatedAt are raw strings; nothing here
     * parses or checks their format, so whatever text a setter receives comes back unchanged from
     * the getter.
     */
    private String nextMedicationDate;
    /**
     * daySupply, quantity, quantity2 and numberOfRefills are text, not numbers, so they must be
     * parsed before any calculation, and a null means no value was ever set.
     */
    private String daySupply;
    private String frequency;
    private String color1;
    private String pharmacyPhone;
    /**
     * asNeeded, active, pending, taken, missed and unreported are strings rather than booleans, so
     * tests on them are string comparisons, and null means unset rather than false.
     */
    private String asNeeded;
    private String color2;
    private String createdAt;
    private String pharmacyName;
    /**
     * The leading double underscore is part of the name, and the accessors keep it too, as get__v
     * and set__v.
     */
    private String __v;
    private String updatedAt;
    private String image;
    private String codeSystem;
    private String quantity2;
    private String active;
    private String dispensableId;
    private String doctorPhone;
    private String symptom;
    /**
     * route and routeKey are independent strings; setting one never updates the other, so code
     * that relies on them matching must set both.
     */
    private String route;
    private String dateRunningOut;
    private String name;
    private String nameId;
    /**
     * As with __v, the leading underscore belongs to the name and carries into get_id and set_id.
     */
    private String _id;
    private String popupText;
    private String numberOfRefills;
    private String code;
    private String pending;
    private String formOther;
    private String doctorName;
    /**
     * rruleSetting is held as one plain string, not as the structured RruleSettingModel, so any
     * split into start, frequency or weekdays is left to the caller.
     */
    private String rruleSetting;
    private String doctorId;
    private String foodTime;
    private String provider;
    private String patient;
    private String taken;
    private String modifiedBy;
    /**
     * This is the only field that is not a String; toString prints it under the label direction
     * rather than schedule.
     */
    private ArrayList<Schedule> schedule;
    private String pharmacyId;
    private String quantity;
    private String reminder;
    private String formKey;
    private String missed;
    private String unreported;
    private String rxNorm;
    /**
     * form, formKey and formOther are likewise stored separately, with no link between them.
     */
    private String form;
    private String sourceDetail;
    private String specialInstructions;
    private String doctorAddress;
    private String pharmacyCity;
    private String foodInstruction;
    private String account;

    /**
     * Like every accessor in this class, this returns the field exactly as stored, or null if it
     * was never set.
     */
    public String getMessage ()
    {
        return message;
    }

    public void setMessage (String message)
    {
        this.message = message;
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

    public String getAsNeeded ()
    {
        return asNeeded;
    }

    public void setAsNeeded (String asNeeded)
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

    public String get__v ()
    {
        return __v;
    }

    public void set__v (String __v)
    {
        this.__v = __v;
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

    public String getDateRunningOut ()
    {
        return dateRunningOut;
    }

    public void setDateRunningOut (String dateRunningOut)
    {
        this.dateRunningOut = dateRunningOut;
    }

    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }

    public String getNameId ()
    {
        return nameId;
    }

    public void setNameId (String nameId)
    {
        this.nameId = nameId;
    }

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

    public String getTaken ()
    {
        return taken;
    }

    public void setTaken (String taken)
    {
        this.taken = taken;
    }

    public String getModifiedBy ()
    {
        return modifiedBy;
    }

    public void setModifiedBy (String modifiedBy)
    {
        this.modifiedBy = modifiedBy;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this object's schedule.
     */
    public ArrayList<Schedule> getSchedule ()
    {
        return schedule;
    }

    /**
     * The caller's list is kept by reference, so later changes the caller makes to that list show
     * up here, and passing null clears the schedule.
     */
    public void setSchedule (ArrayList<Schedule> schedule)
    {
        this.schedule = schedule;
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

    public String getMissed()
    {
        return missed;
    }

    public void setMissed(String missed)
    {
        this.missed = missed;
    }

    public String getUnreported ()
    {
        return unreported;
    }

    public void setUnreported (String unreported)
    {
        this.unreported = unreported;
    }

    public String getRxNorm ()
    {
        return rxNorm;
    }

    public void setRxNorm (String rxNorm)
    {
        this.rxNorm = rxNorm;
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

    public String getSpecialInstructions ()
    {
        return specialInstructions;
    }

    public void setSpecialInstructions (String specialInstructions)
    {
        this.specialInstructions = specialInstructions;
    }

    public String getDoctorAddress ()
    {
        return doctorAddress;
    }

    public void setDoctorAddress (String doctorAddress)
    {
        this.doctorAddress = doctorAddress;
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
     * The text is built by string concatenation, so a null field prints as the word null. The list
     * is rendered through ArrayList.toString, which calls toString on each Schedule.
     */
    @Override
    public String toString()
    {
        // The prefix reads ClassPojo rather than the class name. Fields appear in declaration
        // order, except that message is absent and schedule is shown as direction.
        return "ClassPojo [pharmacyAddress = "+pharmacyAddress+", strength = "+strength+", routeKey = "+routeKey+", source = "+source+", nextMedicationDate = "+nextMedicationDate+", daySupply = "+daySupply+", frequency = "+frequency+", color1 = "+color1+", pharmacyPhone = "+pharmacyPhone+", asNeeded = "+asNeeded+", color2 = "+color2+", createdAt = "+createdAt+", pharmacyName = "+pharmacyName+", __v = "+__v+", updatedAt = "+updatedAt+", image = "+image+", codeSystem = "+codeSystem+", quantity2 = "+quantity2+", active = "+active+", dispensableId = "+dispensableId+", doctorPhone = "+doctorPhone+", symptom = "+symptom+", route = "+route+", dateRunningOut = "+dateRunningOut+", name = "+name+", nameId = "+nameId+", _id = "+_id+", popupText = "+popupText+", numberOfRefills = "+numberOfRefills+", code = "+code+", pending = "+pending+", formOther = "+formOther+", doctorName = "+doctorName+", rruleSetting = "+rruleSetting+", doctorId = "+doctorId+", foodTime = "+foodTime+", provider = "+provider+", patient = "+patient+", taken = "+taken+", modifiedBy = "+modifiedBy+", direction = "+schedule+", pharmacyId = "+pharmacyId+", quantity = "+quantity+", reminder = "+reminder+", formKey = "+formKey+", missed = "+missed+", unreported = "+unreported+", rxNorm = "+rxNorm+", form = "+form+", sourceDetail = "+sourceDetail+", specialInstructions = "+specialInstructions+", doctorAddress = "+doctorAddress+", pharmacyCity = "+pharmacyCity+", foodInstruction = "+foodInstruction+", account = "+account+"]";
    }
}
