package com.prinevio.ichframework.medication;

import com.prinevio.ichframework.medication.anew_medication.view.ScheduleFragment;

/**
 * The legacy pillbox tab: the day's schedule of the medication module. Its globalDate is the
 * schedule's (the day shown, yyyy-MM-dd).
 */
public class MyMedicationPillboxFragmentNew extends ScheduleFragment {

    private MyMedicationFragmentContainerNew mNotificationManager;

    public void setNotificationManager(MyMedicationFragmentContainerNew notificationManager) {
        mNotificationManager = notificationManager;
    }
}
