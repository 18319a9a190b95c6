/*
 * Holds shared compile-time constants: height limits for feet and inch input, and string keys
 * naming medical-summary sections, medication lists and tags. As interface fields they are all
 * implicitly public static final.
 */
package com.prinevio.ichframework.medicalsummary.utils;

public interface Constants {
    int HEIGHT_MAX_VALUE = 303;
    int HEIGHT_MIN_VALUE = 3;
    /**
     * Equals FEET_MAX_VALUE, as both are 11.
     */
    int MAX_INCH_VALUE = 11;
    int MAX_FEET = 9;
    int FEET_MAX_VALUE=11;
    String favId = "favorites";
    String MS_TITLE_KEY = "title";
    String MS_VITALS_KEY = "vitals";
    String MS_MEDICATION_HEART_FAILURE ="heartfailure";
    String MS_MEDICATION_ACTIVE_MEDICATION ="activeMedications";
    String MS_MEDICATION_INACTIVE_MEDICATION ="inactiveMedications";
    String MS_MEDICATION_PROVIDER_MEDICATION ="providerMedications";
    String MS_MEDICATION_CHEMOREGIMEN ="chemoRegimen";
    String MS_CONTACT_INFORMATION_KEY ="contact";
    String MS_SERVICE_KEY ="service";
    String MS_PROVIDERS_KEY ="providers";
    String MS_PHYSICAN ="physician";
    String MS_IMMUNIZATION_KEY ="immunization";
    String MS_ALLERGIES_KEY ="allergies";
    String MS_SOCIAL_HISTORY_KEY ="socialHistory";
    String MS_PROGRAMS_KEY ="programs";
    String MS_NOTIFICATION_KEY ="notifications";
    String MS_FAMILY_HISTORY_KEY ="familyHistory";
    String MS_FUNCTIONAL_STATUS_KEY ="functionalStatus";
    String MS_HOSPITALIZATION_KEY ="hospitalization";
    String MS_HEART_FAILURE_KEY ="heartfailureBaseline";
    String MS_SPECIAL_NOTES_KEY ="specialNotes";
    String MS_AICD_KEY ="aicd";
    String MS_DIAGNOSIS_KEY ="diagnosis";
    String MS_RHYTHM_OPTIONS_KEY ="rhythmOptions";
    /**
     * Has the same value as MS_EJECTION_FRACTION_KEY, so the two keys are interchangeable.
     */
    String MS_HEART_FAILURE_OPTIONS_KEY ="ejectionFraction";
    String MS_EJECTION_FRACTION_KEY ="ejectionFraction";
    String MS_ORTHOPNEA_KEY ="orthopnea";
    String MS_SLEEP_DISTURBANCE_KEY ="sleepDisturbances";
    String MS_PERSONAL_PROFILE_TAG ="profile";
    String MS_CARE_PLAN_TAG ="careplan";
}
