package com.prinevio.ichframework.medication;

import com.prinevio.ichframework.medication.anew_medication.view.ListMedicationFragment;

/**
 * The legacy medicine cabinet tab: the medication module's list of the patient's medications.
 */
public class MedicineCabinetFragment extends ListMedicationFragment {

    private MyMedicationFragmentContainerNew mNotifyManager;

    public void setNotifyManager(MyMedicationFragmentContainerNew notifyManager) {
        mNotifyManager = notifyManager;
    }
}
