/*
 * Fixed screen names that screens pass to FireBaseAnalyticsHelper.setScreenView; Analytics records
 * the string as it stands, so changing a value changes the name reported from then on.
 */
package com.prinevio.ichframework.utils.firebase;

/**
 * Screen names reported to Firebase Analytics.
 */
public class FireBaseConstants {
    /**
     * Values are readable text with spaces, sent unchanged.
     */
    public static final String SCREEN_DASHBOARD = "Dashboard";
    public static final String SCREEN_GUIDED_SESSION = "Guided Session";
    public static final String SCREEN_SETTINGS = "Settings";
    public static final String SCREEN_CONTACTS = "Live Help Contacts";
    public static final String SCREEN_COMMUNITY = "Community";
    public static final String SCREEN_HEALTH_TRACKER = "Health Tracker";
    public static final String SCREEN_PROGRESS_GRAPH = "Progress Graph";
    public static final String SCREEN_RESOURCES = "Resources";
    public static final String SCREEN_MEDICATION = "Medication";
    public static final String SCREEN_SUPPORT = "Support";
    public static final String SCREEN_MEDICAL_SUMMARY = "Medical Summary";
    public static final String SCREEN_PATIENT_SUMMARY = "Patient Summary";
}
