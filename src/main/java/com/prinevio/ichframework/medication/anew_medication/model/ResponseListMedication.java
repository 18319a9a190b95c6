/*
 * Groups medication entries into three lists, asNeeded, scheduled and pending, each with a getter
 * and setter that store and return the list reference directly. No list is created up front, so
 * each getter returns null until its setter runs. toString prints all three through
 * ArrayList.toString.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

import java.util.ArrayList;

public class ResponseListMedication
{
    /**
     * Nothing initialises these fields, so code that loops over any of the three lists should
     * check it for null first.
     */
    private ArrayList<PillboxMedicationScheduleDetailModel> asNeeded;

    private ArrayList<PillboxMedicationScheduleDetailModel> scheduled;

    private ArrayList<PillboxMedicationScheduleDetailModel> pending;

    public ArrayList<PillboxMedicationScheduleDetailModel> getAsNeeded ()
    {
        return asNeeded;
    }

    public void setAsNeeded (ArrayList<PillboxMedicationScheduleDetailModel> asNeeded)
    {
        this.asNeeded = asNeeded;
    }

    public ArrayList<PillboxMedicationScheduleDetailModel> getScheduled ()
    {
        return scheduled;
    }

    public void setScheduled (ArrayList<PillboxMedicationScheduleDetailModel> scheduled)
    {
        this.scheduled = scheduled;
    }

    public ArrayList<PillboxMedicationScheduleDetailModel> getPending ()
    {
        return pending;
    }

    public void setPending (ArrayList<PillboxMedicationScheduleDetailModel> pending)
    {
        this.pending = pending;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [asNeeded = "+asNeeded+", scheduled = "+scheduled+", pending = "+pending+"]";
    }
}
