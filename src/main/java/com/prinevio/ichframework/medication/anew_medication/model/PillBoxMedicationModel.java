/*
 * Response body of the pillbox endpoints, holding the scheduled and as-needed lists;
 * MedicationRepository posts it whole from getPillboxScheduledData and reads only its scheduled
 * list in getUnreportedMedicationData.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

import java.util.ArrayList;

public class PillBoxMedicationModel {
    private ArrayList<PillboxMedicationScheduleDetailModel> scheduled;

    private ArrayList<PillboxMedicationAsNeededDetailModel> asNeeded;

    public ArrayList<PillboxMedicationScheduleDetailModel> getScheduled ()
    {
        return scheduled;
    }

    public void setScheduled (ArrayList<PillboxMedicationScheduleDetailModel> scheduled)
    {
        this.scheduled = scheduled;
    }

    public ArrayList<PillboxMedicationAsNeededDetailModel> getAsNeeded ()
    {
        return asNeeded;
    }

    public void setAsNeeded (ArrayList<PillboxMedicationAsNeededDetailModel> asNeeded)
    {
        this.asNeeded = asNeeded;
    }

    @Override
    public String toString()
    {
        // An unset list prints as "null", since string concatenation renders a null reference that
        // way.
        return "ClassPojo [scheduled = "+scheduled+", asNeeded = "+asNeeded+"]";
    }
}
