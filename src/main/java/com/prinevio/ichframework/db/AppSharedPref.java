/*
 * Keeps the app's small persistent settings and flags in Android SharedPreferences through static
 * getter and setter pairs; most accessors fetch the named preference file from the passed Context
 * on each call instead of caching it. Almost every key lives in the "UserPref" file, while the
 * notification sound goes to "SymptomPref" and the missed-dose reasons plus the exit and social
 * disclaimer flags go to a file named by missedMedReasonsLookup. Getters return a fixed default
 * when a key is absent. Setters write either with commit, which blocks until the file is written,
 * or with apply, which updates memory at once and writes in the background. Badge and the
 * visited-question list are stored as Gson JSON text, and a few reset and clear methods rewrite
 * groups of related keys together, while the listener helpers attach to the UserPref file only.
 */
package com.prinevio.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.dashboard.model.Badge;
import com.prinevio.ichframework.guidedsession.CommunicationSharedPrefHelper;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Exposes only static members and keeps no per-instance state, so every call site passes its own
 * Context.
 */
public class  AppSharedPref {

    /**
     * Keys for the app-variant flags; each is a separate boolean in UserPref, read by its own
     * is... method further down.
     */
    private static final String KEY_OTSUKA_APP = "key_otsuka_app";
    private static final String KEY_CHF_APP = "key_chf_app";
    private static final String KEY_ICH_APP = "key_ich_app";
    private static final String KEY_COPD_APP = "key_copd_app";
    private static final String KEY_SENIOR_LIVING_APP = "key_senior_living_app";
    private static final String KEY_HOME_HEALTH_APP = "key_home_health_app";
    private static final String KEY_PATIENT_CONNECT_APP = "key_patient_connect_app";
    private static final String KEY_HOME_HEALTH_CA_APP = "key_home_health_ca_app";
    private static final String KEY_CARE_APP = "key_care_app";
    private static final String KEY_CLINICAL_TRIALS_APP = "key_clinical_trail_app";
    private static final String KEY_DOCTOR_APP = "key_doctor_app";
    private static final String KEY_HCP_APP = "key_hcp_app";
    /**
     * Key for a long timestamp in milliseconds, read with a default of 0 by
     * getTimeTrackingDateInMIlli.
     */
    private static final String KEY_TIME_TRACKING_DATE = "date_in_milli";
    private static final String KEY_DOCTOR_CA_APP = "key_doctor_ca_app";
    private static final String KEY_SAFEPASS_APP = "key_SAFE_PASS_app";
    private static final String KEY_SAFEPAA_CA_APP = "key_SAFE_PASS_ca_app";
    private static final String KEY_CIGNA_STRESS_APP="key_CIGNA_STRESS_app";
    /**
     * The exit and social disclaimer keys are written to the missedMedReasonsLookup file, not to
     * UserPref like most keys here.
     */
    private static final String KEY_EXIT_DISCLAIMER = "key_exit_disclaimer";
    private static final String KEY_SOCIAL_DISCLAIMER = "key_social_disclaimer";
    /**
     * Key for the selected patient id; resetMsgFilter removes it along with the unread-message
     * flag.
     */
    private static final String KEY_DOCTOR_PATIENT = "key_doctor_patient";
    private static final String KEY_PATIENT_NAME = "key_patient_name";
    private static final String KEY_DISABLE_TECH_SUPPORT = "key_tech_support";
    private static final String KEY_PATIENT_AOR = "key_patient_aor";
    /**
     * Latitude and longitude are stored as strings under these keys, not as numbers.
     */
    private static final String KEY_LATITUDE = "keyLoginLat";
    private static final String KEY_LONGITUDE = "keyLoginLong";
    private static final String KEY_DOCTOR_DASGBOARD_UNREAD_MSG_FLAG = "key_doctor_dashboard_unread_flag";
    private static final String KEY_CCM_ACTIVE = "ccm_active";
    /**
     * Public and final, unlike the private keys above, so other classes can refer to the
     * socket-message key by name.
     */
    public static final String KEY_SAFEPASS_SOCKET_MSG ="KEY_SAFEPASS_SOCKET_MSG" ;

    /**
     * Name of the preference file nearly every accessor opens; it is not final, so assigning it at
     * runtime would send all later reads and writes to a different file and leave values stored
     * under the old name out of reach.
     */
    static String sharedPrefName = "UserPref";
    /**
     * Also used as a file name by setNotificationSound and getNotificationSound, so the chosen
     * sound is kept apart from UserPref.
     */
    public static String symptomPrefName = "SymptomPref";
    public static String symptomDataPrefName = "SymptomDataPref";
    public static String symptomIDDataPrefName = "SymptomIDDataPref";
    public static String MODULE_INFO = "MODULE_INFO";
    public static String TAG_VIDEO_LOBBY="video_lobby_tag";
    public static String MODULE_BADGE = "MODULE_BADGE";
    public static String CHAT_BOT_TAG = "chat_bot_tag";
    public static String  livehelpFlagTag = "livehelpFlag";


    /**
     * These public key names, like those just above, are non-final; changing one at runtime
     * changes the key its getter and setter use, so values already saved under the old name stop
     * being found.
     */
    public static String donthideSymptoMgmntTag = "dontHideSymptomFlag";
    public static String dontHideTileFlagTag = "dontHideTilesFlag";
    public static String introSliderVisiblity = "IntroSliderVisible";
    public static String reminderAvailable = "ReminderAvailable";
    public static String caregiverReminderAvailable = "CaregiverReminderAvailabe";
    public static String emailReminderAvailable = "EmailReminderAvailable";
    public static String snoozeReminderAvailable = "SnoozeReminderAvailable";
    public static String selectedNotificationSound = "notificationsound";
    /**
     * Used as a file name, not a key: the raw missed-reasons text and the exit and social
     * disclaimer flags are kept in this separate file.
     */
    public static String missedMedReasonsLookup = "MissedMedReasonsLookup";
    public static String symptomQuestionCount = "symptomQuestionCount";
    public static String patientGender = "PatientGender";
    public static String patientEmail = "patientEmail";
    public static String patientMobileNumber = "cellNo";
    public static String termsOfService = "termsofservice";
    public static String privacypolicy = "privacypolicy";
    public static String educationAgreement = "educationagreement";
    public static String disclaimerEducation = "disclaimerEducation";
    public static String disclamierSymptomManagment = "disclamiersymptommanagement";
    public static String disclamierSymptomManagmentone = "disclamiersymptommanagementone";
    public static String disclaimerSharingPreferences = "disclaimerSharingPreferences";
    public static String weightUnitSharingPreferences = "weightunit";
    public static String unitMeasurementPreferences = "unitMeasurement";
    public static String googleFitAvailable = "GoogleFitAvailable";
    public static String healthTrackerGuidance = "healthTrackerGuidance";




    public static SharedPreferences mSharedPreferences;
    static String dashBoardViewKey="DashBoardViewKey";
    static String modulePrefName = "ModulePref";

    /**
     * Returns false until setLiveHelpFlag has stored a value.
     */
    public static  boolean getLiveHelpFlag(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).getBoolean(AppSharedPref.livehelpFlagTag, false);
    }

    /**
     * Writes with commit, which finishes the disk write before returning, whereas
     * setChatBotEnabled and setVideoLobbyEnabled use apply; with either, a getter called right
     * afterwards already sees the new value because the in-memory copy is updated first.
     */
    public static  void setLiveHelpFlag(Context context, boolean showVal) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.livehelpFlagTag,showVal);
        editor.commit();
    }

    /**
     * Chat bot and video lobby flags default to false when never set.
     */
    public static  boolean isChatBotEnabled(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).getBoolean(AppSharedPref.CHAT_BOT_TAG, false);
    }

    /**
     * apply returns before the disk write finishes, so a process that ends right after this call
     * may lose the change even though getters in the same process already saw it.
     */
    public static  void setChatBotEnabled(Context context, boolean showVal) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.CHAT_BOT_TAG,showVal);
        editor.apply();
    }

    public static  boolean isVideoLobbyEnabled(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).getBoolean(AppSharedPref.TAG_VIDEO_LOBBY, false);
    }

    public static  void setVideoLobbyEnabled(Context context, boolean showVal) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.TAG_VIDEO_LOBBY,showVal);
        editor.apply();
    }

    /**
     * Defaults to true, unlike most flags here, so a fresh install reads true until false is
     * stored with setdontHideTilesFlag.
     */
    public static  boolean getdontHideTilesFlag(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).getBoolean(AppSharedPref.dontHideTileFlagTag, true);
    }

    public static  void setdontHideTilesFlag(Context context, boolean showVal) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.dontHideTileFlagTag,showVal);
        editor.commit();
    }

    /**
     * Also defaults to true when nothing has been stored.
     */
    public static  boolean getdonthideSymptoMgmntFlag(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).getBoolean(AppSharedPref.donthideSymptoMgmntTag, true);
    }

    public static  void setdonthideSymptoMgmntFlag(Context context, boolean showVal) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.donthideSymptoMgmntTag,showVal);
        editor.commit();

    }


    /**
     * Returns "standard" when nothing is stored; any string passed to setUnitMeasurement is stored
     * as-is, with no check against a list of allowed units.
     */
    public static String getUnitMeasurement(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getString(AppSharedPref.unitMeasurementPreferences, "standard");
    }
    /**
     * Passing null removes the key, after which getUnitMeasurement falls back to "standard" again.
     */
    public static void setUnitMeasurement(Context context, String unitMeasurement) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putString(AppSharedPref.unitMeasurementPreferences,unitMeasurement);
        editor.commit();

    }

    /**
     * Returns "lb" when no weight unit has been stored; this key is independent of the one read by
     * getUnitMeasurement, so the two values can disagree.
     */
    public static String getWeightUnit(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getString(AppSharedPref.weightUnitSharingPreferences, "lb");
    }


    public static void setWeightUnit(Context context, String weightUnit) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putString(AppSharedPref.weightUnitSharingPreferences,weightUnit);
        editor.commit();

    }

    /**
     * Every agreement flag from here on reads false until its setter stores true, so a fresh
     * install shows nothing as accepted.
     */
    public static boolean isSharingPrefAgreementAccepted(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getBoolean(AppSharedPref.disclaimerSharingPreferences, false);
    }

    /**
     * Each agreement setter uses commit and discards its boolean result, so a failed disk write is
     * not reported to the caller.
     */
    public static void setSharingPrefAgreementStatus(Context context, boolean sharingPref) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.disclaimerSharingPreferences, sharingPref);
        editor.commit();

    }

    public static boolean isDisclaimerEducationAgreementAccepted(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getBoolean(AppSharedPref.disclaimerEducation, false);
    }

    /**
     * Pairs with isDisclaimerEducationAgreementAccepted; both use the disclaimerEducation key.
     */
    public static void setDisclamierEducationAgreementStatus(Context context, boolean isAccepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.disclaimerEducation, isAccepted);
        editor.commit();

    }

    /**
     * This flag and the ...One flag below use different keys, so accepting one leaves the other
     * false.
     */
    public static boolean isSymptomManagmentAgreementAccepted(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getBoolean(AppSharedPref.disclamierSymptomManagment, false);
    }

    public static void setSymptomManagementAgreementStatus(Context context, boolean isAccepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.disclamierSymptomManagment, isAccepted);
        editor.commit();

    }

    public static boolean isSymptomManagmentAgreementOneAccepted(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getBoolean(AppSharedPref.disclamierSymptomManagmentone, false);
    }

    public static void setSymptomManagementAgreementOneStatus(Context context, boolean isAccepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.disclamierSymptomManagmentone, isAccepted);
        editor.commit();

    }

    public static boolean isPrivacyPolicyAgreementAccepted(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getBoolean(AppSharedPref.privacypolicy, false);
    }

    public static void setPrivacyPolicyAgreementStatus(Context context, boolean isAccepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.privacypolicy, isAccepted);
        editor.commit();

    }

    public static boolean isTermsOfServiceAgreementAccepted(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getBoolean(AppSharedPref.termsOfService, false);
    }

    public static void setTermOfServiceAgreementStatus(Context context, boolean isAccepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.termsOfService, isAccepted);
        editor.commit();

    }

    public static boolean isEducationAgreementAccepted(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getBoolean(AppSharedPref.educationAgreement, false);
    }

    public static void setEducationAgreementStatus(Context context, boolean isAccepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.educationAgreement, isAccepted);
        editor.commit();

    }

    /**
     * Reads false when no value has been stored.
     */
    public static boolean getIntroSliderVisiblity(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getBoolean(AppSharedPref.introSliderVisiblity, false);
    }

    public static void setIntroSliderVisiblity(Context context, boolean isAccepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.introSliderVisiblity, isAccepted);
        editor.commit();

    }


    /**
     * Defaults to true, while the email, caregiver and snooze reminder flags below default to
     * false.
     */
    public static boolean isReminderAvailabe(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getBoolean(AppSharedPref.reminderAvailable, true);
    }

    public static void setReminderAvailablity(Context context, boolean isAccepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.reminderAvailable, isAccepted);
        editor.commit();

    }

    /**
     * Reads false until setGoogleFitSelected stores true.
     */
    public static boolean isGoogleFitSelected(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).getBoolean(AppSharedPref.googleFitAvailable, false);
    }

    public static void setGoogleFitSelected(Context context, boolean isAccepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.googleFitAvailable, isAccepted);
        editor.commit();

    }



    public static boolean isEmailReminderAvailabe(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getBoolean(AppSharedPref.emailReminderAvailable, false);
    }

    public static void setEmailReminderAvailablity(Context context, boolean isAccepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.emailReminderAvailable, isAccepted);
        editor.commit();

    }

    public static boolean isCaregiverReminderAvailabe(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getBoolean(AppSharedPref.caregiverReminderAvailable, false);
    }

    public static void setCaregiverReminderAvailablity(Context context, boolean isAccepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.caregiverReminderAvailable, isAccepted);
        editor.commit();

    }

    public static boolean isSnoozeReminderAvailabe(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getBoolean(AppSharedPref.snoozeReminderAvailable, false);
    }

    public static void setSnoozeReminderAvailablity(Context context, boolean isAccepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.snoozeReminderAvailable, isAccepted);
        editor.commit();

    }

    /**
     * Writes to the SymptomPref file, not UserPref, so a listener added through
     * setSharedPrefChangeListener is not told about this change.
     */
    public static void setNotificationSound(Context context, String soundName) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.symptomPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putString(AppSharedPref.selectedNotificationSound, soundName);
        editor.commit();

    }

    /**
     * Returns an empty string when no sound has been chosen, so "" is what callers get for no
     * selection.
     */
    public static String getNotificationSound(Context context) {
        return context.getSharedPreferences(AppSharedPref.symptomPrefName,
                Context.MODE_PRIVATE).getString(AppSharedPref.selectedNotificationSound, "");
    }
    /**
     * Stores the lookup text unparsed under the literal key "missedReasons" inside the
     * missedMedReasonsLookup file.
     */
    public static void setMissedMedReasonData(Context context, String lookupData) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.missedMedReasonsLookup,
                Context.MODE_PRIVATE).edit();
        editor.putString("missedReasons", lookupData);
        editor.commit();

    }

    /**
     * Returns "" when no lookup text was saved; any parsing is left to the caller.
     */
    public static String getMissedMedReasonData(Context context) {
        return context.getSharedPreferences(AppSharedPref.missedMedReasonsLookup,
                Context.MODE_PRIVATE).getString("missedReasons", "");
    }

    /**
     * Same pattern as the other agreement flags: false until set, committed synchronously by the
     * setter.
     */
    public static boolean isHealthTrackerGuidanceAgreementAccepted(Context context) {
            return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                    Context.MODE_PRIVATE).getBoolean(AppSharedPref.healthTrackerGuidance, false);
    }

    public static void setHealthTrackerGuidanceAgreementAccepted(Context context, boolean isAccepted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.healthTrackerGuidance, isAccepted);
        editor.commit();

    }

    // FOR DOCTOR APP

    public static boolean isDoctorApp(Context context) {
        // Each app-variant flag in this group is its own boolean in UserPref with default false;
        // no setter clears the others, so several variants can read true at once if more than one
        // setter was called with true.
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_DOCTOR_APP, false);
    }

    /**
     * The variant setters use apply, so the new value is visible in memory immediately and reaches
     * disk later.
     */
    public static void setDoctorApp(Context context, boolean doctor_app) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_DOCTOR_APP, doctor_app);
        editor.apply();
    }

    // FOR CA DOCTOR APP

    public static boolean isDoctorCAApp(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_DOCTOR_CA_APP, false);
    }

    public static void setDoctorCAApp(Context context, boolean doctor_ca_app) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_DOCTOR_CA_APP, doctor_ca_app);
        editor.apply();
    }


    /**
     * Pairs with setChfApp; both use KEY_CHF_APP.
     */
    public static boolean isChfFApp(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_CHF_APP, false);
    }

    public static void setChfApp(Context context, boolean CHF_App) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_CHF_APP, CHF_App);
        editor.apply();
    }

    public static boolean isIchApp(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_ICH_APP, false);
    }

    public static void setIchApp(Context context, boolean ICH_APP) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_ICH_APP, ICH_APP);
        editor.apply();
    }

    public static boolean isCopdApp(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_COPD_APP, false);
    }

    public static void setCopdApp(Context context, boolean copd_app) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_COPD_APP, copd_app);
        editor.apply();
    }

    // FOR SENIOR LIVING APP

    public static boolean isSeniorLivingApp(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_SENIOR_LIVING_APP, false);
    }

    public static void setSeniorLivingApp(Context context, boolean senior_living) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_SENIOR_LIVING_APP, senior_living);
        editor.apply();
    }

    // FOR HOME HEALTH APP

    public static boolean isHomeHealthApp(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_HOME_HEALTH_APP, false);
    }

    public static void setHomeHealthApp(Context context, boolean home_health_app) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_HOME_HEALTH_APP, home_health_app);
        editor.apply();
    }

    public static boolean isPatientConnectApp(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_PATIENT_CONNECT_APP, false);
    }

    public static void setPatientConnectApp(Context context, boolean patient_connect_app) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_PATIENT_CONNECT_APP, patient_connect_app);
        editor.apply();
    }

    // FOR HOME HEALTH CA APP

    public static boolean isHomeHealthCaApp(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_HOME_HEALTH_CA_APP, false);
    }

    public static void setHomeHealthCaApp(Context context, boolean home_health_ca_app) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_HOME_HEALTH_CA_APP, home_health_ca_app);
        editor.apply();
    }

    /**
     * Pairs with setClinicalTrailApp; both use KEY_CLINICAL_TRIALS_APP.
     */
    public static boolean isClinicalTrialApp(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_CLINICAL_TRIALS_APP, false);
    }

    public static void setClinicalTrailApp(Context context, boolean clinical_trail_app) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_CLINICAL_TRIALS_APP, clinical_trail_app);
        editor.apply();
    }


    /**
     * Pairs with setCareLinkApp; both use KEY_CARE_APP.
     */
    public static boolean isCareLinkApp(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_CARE_APP, false);
    }

    public static void setCareLinkApp(Context context, boolean care_link_app) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_CARE_APP, care_link_app);
        editor.apply();
    }

    //  HCP APP

    public static boolean isHCPApp(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_HCP_APP, false);
    }

    public static void setHCPApp(Context context, boolean hcp_app) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_HCP_APP, hcp_app);
        editor.apply();
    }

    public static Badge getModuleBadge(Context context) {
        // The local mSharedPreferences shadows the static field of the same name, so that field is
        // neither read nor assigned here.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // An absent key gives the empty string rather than null, so the JSON check below always
        // receives a String.
        String json = mSharedPreferences.getString(AppSharedPref.MODULE_BADGE, "");
        Badge badge=new Badge();
        // Only text accepted by Utility.isValidJson is parsed; otherwise the blank Badge built
        // just above is returned unchanged.
        if(Utility.isValidJson(json)) {
           badge = gson.fromJson(json, Badge.class);
        }
       return badge;
    }

    /**
     * Serializes the whole Badge with Gson and replaces any earlier JSON under MODULE_BADGE;
     * getModuleBadge reverses this.
     */
    public static void setModuleBadge(Context context, Badge mobBadge) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        Gson gson = new Gson();
        String json = gson.toJson(mobBadge);
        editor.putString(AppSharedPref.MODULE_BADGE,json);
        editor.commit();
    }
    /**
     * Clears the doctor-side message filter: the selected patient key is removed and the unread
     * flag set to false, each in its own commit, so the two writes are not applied as one unit.
     */
    public static void resetMsgFilter(Context context){
        setDoctorPatient(context,null);
        setDoctorDashboardUnreadMsgFlag(context,false);
    }
    /**
     * A null id removes the key, so getDoctorPatient reads "" afterwards.
     */
    public static void setDoctorPatient(Context context,String patientId){
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,Context.MODE_PRIVATE).edit();
        editor.putString(KEY_DOCTOR_PATIENT, patientId);
        editor.commit();
    }

    /**
     * Reads false until setDoctorDashboardUnreadMsgFlag stores true.
     */
    public static boolean getDoctorDashboardUnreadMsgFlag(Context context){
        return context.getSharedPreferences(AppSharedPref.sharedPrefName,Context.MODE_PRIVATE).getBoolean(KEY_DOCTOR_DASGBOARD_UNREAD_MSG_FLAG,false);
    }

    public static void setDoctorDashboardUnreadMsgFlag(Context context,boolean status){
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_DOCTOR_DASGBOARD_UNREAD_MSG_FLAG, status);
        editor.commit();
    }

    /**
     * Returns "" both when no patient was ever selected and after resetMsgFilter.
     */
    public static String getDoctorPatient(Context context){
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString(KEY_DOCTOR_PATIENT, "");
    }

    /**
     * Patient name, AOR and small image URL are plain strings in UserPref; their getters return ""
     * when nothing was stored.
     */
    public static void setPatientName(Context context,String patientName){
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_PATIENT_NAME,patientName);
        editor.commit();
    }

    public static String getPatientName(Context context){
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString(KEY_PATIENT_NAME, "");
    }
    public static void setPatientAOR(Context context,String aor){
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_PATIENT_AOR,aor);
        editor.commit();
    }
    public static String getPatientAOR(Context context){
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString(KEY_PATIENT_AOR, "");
    }

    /**
     * Uses the literal key "PatientImage_small" instead of a named constant, so
     * getPatientImage_small must use exactly the same text.
     */
    public static void setPatientImage_small(Context context,String imageUrl){
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString("PatientImage_small",imageUrl);
        editor.commit();
    }
    public static String getPatientImage_small(Context context){
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString("PatientImage_small", "");
    }
    /**
     * Writes to the missedMedReasonsLookup file, so isExitDisclaimer must read that same file;
     * both use KEY_EXIT_DISCLAIMER.
     */
    public static void setExitDisclaimer(Context context,boolean isDoNotShow){
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.missedMedReasonsLookup,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_EXIT_DISCLAIMER,isDoNotShow);
        editor.commit();
    }
    /**
     * Returns 0 when no timestamp was stored.
     */
    public static long getTimeTrackingDateInMIlli(Context context){
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getLong(KEY_TIME_TRACKING_DATE, 0);
    }
    /**
     * Stores the given milliseconds unchanged with commit.
     */
    public static void setTimeTrackingDateInMilli(Context context,long date_in_milli){
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putLong(KEY_TIME_TRACKING_DATE, date_in_milli);
        editor.commit();

    }

    public static boolean isExitDisclaimer(Context context){
        return context.getSharedPreferences(AppSharedPref.missedMedReasonsLookup,
                Context.MODE_PRIVATE).getBoolean(KEY_EXIT_DISCLAIMER,false);
    }
    /**
     * Like the exit disclaimer, this flag lives in the missedMedReasonsLookup file and reads false
     * until set.
     */
    public static void setSocialPopup(Context context,boolean isDoNotShow){
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.missedMedReasonsLookup,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_SOCIAL_DISCLAIMER,isDoNotShow);
        editor.commit();
    }

    public static boolean isShowSocialPopup(Context context){
        return context.getSharedPreferences(AppSharedPref.missedMedReasonsLookup,
                Context.MODE_PRIVATE).getBoolean(KEY_SOCIAL_DISCLAIMER,false);
    }

    // Tech support is available when the user's modules include "video"
    public static boolean isTechSupportAvailable(Context context) {
        HashMap<String, Modules> hashMapModules = UserPreference.getUserData(context).getModulesHashMap();
        // When getModulesHashMap returns null the result is false; the flag that
        // setTechSupportAvailable stores under KEY_DISABLE_TECH_SUPPORT is not consulted by this
        // getter.
        return hashMapModules!=null?hashMapModules.containsKey("video"):false;
    }

    public static void setTechSupportAvailable(Context context, boolean isavailble) {
        // the user's modules, when known, override the given value
        HashMap<String, Modules> hashMapModules = UserPreference.getUserData(context).getModulesHashMap();
         // Example: with a module map that contains "video", a call passing false stores true;
         // with a map lacking it, true becomes false; only a null map lets the passed value
         // through.
         isavailble=hashMapModules!=null?hashMapModules.containsKey("video"):isavailble;

        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        // Stored with apply under KEY_DISABLE_TECH_SUPPORT in UserPref.
        editor.putBoolean(AppSharedPref.KEY_DISABLE_TECH_SUPPORT, isavailble);
        editor.apply();

    }
    /**
     * Gender is stored as free text; getPatientGender returns "" when none was saved.
     */
    public static void setPatientGender(Context context,String patientGender){
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putString(AppSharedPref.patientGender, patientGender);
        editor.commit();

    }
    public static String getPatientGender(Context context){
        return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).getString(AppSharedPref.patientGender, "");
    }

    /**
     * The value goes under the literal key "DASHBOARD_TO_CCM"; the KEY_CCM_ACTIVE constant is not
     * used as a key here.
     */
    public static void setIsUserSwitchToCCMDashboard(Context context,boolean isSwitchedToCcm){
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("DASHBOARD_TO_CCM", isSwitchedToCcm);
        editor.commit();

    }

    /**
     * Reads false until the CCM switch flag has been stored as true.
     */
    public static boolean isUserSwitchToCCMDashboard(Context context){
        return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).getBoolean("DASHBOARD_TO_CCM", false);
    }

    /**
     * Stores the message id under the literal key "DEEP_NOTIFICATION_MSG_ID"; getNotificationMSGId
     * returns "" when none is stored.
     */
    public static void setNotificationMSGId(Context context,String MSGId){
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putString("DEEP_NOTIFICATION_MSG_ID", MSGId);
        editor.commit();
    }

    public static String getNotificationMSGId(Context context){
        return context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).getString("DEEP_NOTIFICATION_MSG_ID","");
    }
    /**
     * Stored with commit under a literal key; the getter below reads the same literal and defaults
     * to false.
     */
    public static void setUrbanAirShipConfigured(Context context, boolean isConfigured) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("URBAN_AIR_SHIP_CONFIG", isConfigured);
        editor.commit();
    }

    public static boolean isUrbanAirShipConfigured(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean("URBAN_AIR_SHIP_CONFIG", false);
    }


    /**
     * Do-not-show flag for the guided session, committed synchronously and read as false by
     * default.
     */
    public static void setGuidedSessionDoNotShow(Context context, boolean isDNS) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("GUIDED_SESSION_DO_NOT_SHOW_FLAG", isDNS);
        editor.commit();
    }

    public static boolean isGuidedSessionDoNotShow(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean("GUIDED_SESSION_DO_NOT_SHOW_FLAG", false);
    }

    /**
     * Reads false until setShowGuidedDashboardTile stores true; resetGuidedSessionFlag sets it
     * back to false.
     */
    public static boolean isShowGuidedDashboardTile(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean("GUIDED_DASHSBOARD_SHOW_TILE_FLAG", false);

    }

    public static void setShowGuidedDashboardTile(Context context, boolean isShow) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("GUIDED_DASHSBOARD_SHOW_TILE_FLAG", isShow);
        editor.apply();
    }

    /**
     * Public and non-final like the other key names above; assigning a new value would make the
     * guided-session setter and getter use a different key.
     */
    public static String KEY_GUIDED_SESSION_CALLING = "guidedSessionCalling";

    public static String KEY_DASHBOARD_GUIDED_SESSION_DONE = "doneGuidedSession";

    /**
     * Uses apply; resetGuidedSessionFlag calls this with true.
     */
    public static void setGuidedSessionCalling(Context context, boolean isCalling) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_GUIDED_SESSION_CALLING, isCalling);
        editor.apply();
    }

    /**
     * Reads false until setDashboardGuidedSessionCompleteFlag stores true; resetGuidedSessionFlag
     * stores false again.
     */
    public static boolean isGuidedSessionComplete(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(AppSharedPref.KEY_DASHBOARD_GUIDED_SESSION_DONE, false);
    }

    public static boolean isGuidedSessionCalling(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(AppSharedPref.KEY_GUIDED_SESSION_CALLING, false);
    }

    public static void setDashboardGuidedSessionCompleteFlag(Context context, boolean isDoneGuidedSession) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(AppSharedPref.KEY_DASHBOARD_GUIDED_SESSION_DONE, isDoneGuidedSession);
        editor.apply();
    }

    /**
     * The alert message goes under a literal key and reads back as "" when not set.
     */
    public static void setGuidedSessionMsg(Context context, String Msg) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString("GUIDED_DASHSBOARD_ALERT_MSG", Msg);
        editor.commit();
    }

    public static String getGuidedSessionMsg(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString("GUIDED_DASHSBOARD_ALERT_MSG", "");
    }


    private static final String MS_SELECTED_TAB_KEY = "MS_SELECTED_TAB_KEY";
    /**
     * Unlike most string getters here, returns null rather than "" when nothing is stored, so
     * callers must handle null.
     */
    public static String getMsSelectedTabKey(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString(MS_SELECTED_TAB_KEY, null);
    }

    public static void setMsSelectedTabKey(Context context, String selectedTabKey) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(MS_SELECTED_TAB_KEY, selectedTabKey);
        editor.commit();
    }



    /**
     * Reads false until setCollectionhasHTModules stores true.
     */
    public static boolean isCollectionhasHTModules(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean("SESSION_COLLECTON_HAS_HT_MODULES", false);
    }

    public static void setCollectionhasHTModules(Context context, boolean hasHTModules) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean("SESSION_COLLECTON_HAS_HT_MODULES", hasHTModules);
        editor.commit();
    }

    public static void setScreenWidth(Context context, int screenWidth) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putInt("DEVICE_SCREEN_WIDTH_HT", screenWidth);
        editor.commit();
    }
    /**
     * Returns 745 when no width was saved; setScreenWidth stores whatever int it is given.
     */
    public static int getScreenWidth(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getInt("DEVICE_SCREEN_WIDTH_HT", 745);
    }


    /*Method For OTSUKA  starts here*/
    public static boolean isOtsukaApp(Context context) {
        // Reads false until setOtsukaApp stores true; like the other variant flags it is
        // independent of them.
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_OTSUKA_APP, false);

    }

    /**
     * The SafePass and stress variant flags follow the same pattern: apply on write, false by
     * default.
     */
    public static void setSafePassApp(Context context, boolean safepass) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_SAFEPASS_APP, safepass);
        editor.apply();
    }
    public static boolean isSafepassApp(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_SAFEPASS_APP, false);
    }

    public static void setCignaStressApp(Context context, boolean cignastress) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_CIGNA_STRESS_APP, cignastress);
        editor.apply();
    }
    public static boolean isCignaStressApp(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_CIGNA_STRESS_APP, false);
    }

    public static void setOtsukaApp(Context context, boolean otsuka) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_OTSUKA_APP, otsuka);
        editor.apply();
    }

    /**
     * Latitude and longitude are written in separate commits, so between the two calls a reader
     * can see a new latitude paired with the old longitude; both getters return "" when unset.
     */
    public static void setLatitude(Context context, String lat) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_LATITUDE, lat);
        editor.commit();
    }

    public static void setLongitude(Context context, String lang) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_LONGITUDE, lang);
        editor.commit();
    }

    public static String getLatitude(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString(KEY_LATITUDE, "");
    }

    public static String getLongitude(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString(KEY_LONGITUDE, "");
    }
    /*Method For OTSUKA  ends here*/


    public static String getSafePassSocketMsg(Context context) {
        // Returns "" when no socket message is stored; the setter uses apply.
        return context.getSharedPreferences(AppSharedPref.sharedPrefName,Context.MODE_PRIVATE).getString(KEY_SAFEPASS_SOCKET_MSG,"");
    }

    public static void setSafePassSocketMsg(Context context, String socketMsg) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName,
                Context.MODE_PRIVATE).edit();
        editor.putString(KEY_SAFEPASS_SOCKET_MSG, socketMsg);
        editor.apply();
    }



    /**
     * Keys for the save-for-later feature; these public constants are final, unlike the public key
     * names declared earlier such as livehelpFlagTag.
     */
    public static final String KEY_AFF_CODE = "affCode";
    public static final String KEY_OPP_ID = "oppId";
    public static final String KEY_LAST_VISITED_SERVER_DATE = "KEY_LAST_VISITED_SERVER_DATE";
    public static final String KEY_LAST_VISITED_ID = "KEY_LAST_VISITED_ID";
    public static final String KEY_SAVE_FOR_LATER_STATUS = "KEY_SAVE_FOR_LATER_STATUS";
    public static final String KEY_ESIGNATURE_PAGE = "KEY_ESIGNATURE_PAGE";
    public static final String KEY_SAVE_FOR_LATER_LOCAL_STEPS = "KEY_SAVE_FOR_LATER_LOCAL_STEPS";
    public static final String KEY_SAVE_FOR_LATER_LOCAL_STEPS_MAP = "KEY_SAVE_FOR_LATER_LOCAL_STEPS_MAP";
    public static final String KEY_SAVE_FOR_LATER_MSG = "KEY_SAVE_FOR_LATER_MSG";
    public static final String KEY_SAVE_FOR_USER_ID = "KEY_SAVE_FOR_USER_ID";


    /**
     * Returns null, not an empty list, when no list is stored or after either clear method removed
     * the key, because Gson returns null for a null string.
     */
    public static ArrayList<String> getQuestionsVisited(Context context) {

        String jsonString = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString(KEY_SAVE_FOR_LATER_MSG, null);

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds an
        // ArrayList of String rather than a raw list.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return new Gson().fromJson(jsonString, type);

    }

    /**
     * Replaces the whole stored list; for example the list q1, q2 is saved as the JSON text
     * ["q1","q2"] and read back as the same two ids.
     */
    public static void setQuestionVisited(Context context, ArrayList<String> questionIdList) {

        String jsonFavorites = new Gson().toJson(questionIdList);

        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_SAVE_FOR_LATER_MSG, jsonFavorites);
        editor.apply();
    }

    // Clear Save For Later Questions
    public static void clearSaveForLater(Context context) {
        // Clears only the question list, the last visited step id and the local steps; the server
        // date, e-signature page, e-signature map, status flag and user id stay as they were.
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        // Putting null removes the key, so getQuestionsVisited and getLocalStep return null
        // afterwards, while the step id is set to "" to match its getter's default.
        editor.putString(KEY_SAVE_FOR_LATER_MSG, null);
        editor.putString(KEY_LAST_VISITED_ID, "");
        editor.putString(KEY_SAVE_FOR_LATER_LOCAL_STEPS, null);
        editor.apply();
        LogUtils.LOGE("SAVE_FOR_LATER_LOG", "clearSaveForLater() clear  save for later");
    }

    /**
     * Registers on the UserPref file only, so changes in SymptomPref or the missedMedReasonsLookup
     * file are not reported; Android keeps only a weak reference to the listener, so the caller
     * must hold it and later pass the same instance to removeSharedPrefChangeListener.
     */
    public static void setSharedPrefChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void removeSharedPrefChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Net effect after the calls: guided session not complete, dashboard tile hidden, calling flag
     * true; all three setters use apply.
     */
    public static void resetGuidedSessionFlag(Context context) {
        setDashboardGuidedSessionCompleteFlag(context, false);
        setShowGuidedDashboardTile(context, false);
        setShowGuidedDashboardTile(context, false);
        setGuidedSessionCalling(context, true);
    }

    // Save Last Visisted ModuleStep ID

    public static String getLastVisitedStepId(Context context) {
        // Returns "" when no step was recorded or after either clear method.
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString(KEY_LAST_VISITED_ID, "");
    }

    /**
     * Stores the step id first, then calls Utility.setLastVisitedDate and
     * CommunicationSharedPrefHelper.setSaveForLaterUserId with the same context, so recording a
     * step also triggers those two helpers.
     */
    public static void setLastVisitedStepId(Context context, String lastVisitedStep) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_LAST_VISITED_ID, lastVisitedStep);
        editor.apply();
        Utility.setLastVisitedDate(context);
        CommunicationSharedPrefHelper.setSaveForLaterUserId(context);
       LogUtils.LOGD("SAVE_FOR_LATER_LOG", "LasVisitedModuleStepID :: " + lastVisitedStep);
    }


    /**
     * The server date is kept as a string, not parsed; clearSaveForLaterAll resets it to "" while
     * clearSaveForLater leaves it.
     */
    public static void setLastVisitedDate(Context context, String lastVisitedDate) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_LAST_VISITED_SERVER_DATE, lastVisitedDate);
        editor.apply();
    }

    public static String getLastVisitedDate(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString(KEY_LAST_VISITED_SERVER_DATE, "");
    }


    /**
     * Superset of clearSaveForLater that also empties the server date and sets the e-signature
     * page to 0, the same value its getter returns by default; the e-signature map, status flag,
     * user id, KEY_AFF_CODE and KEY_OPP_ID are left untouched.
     */
    public static void clearSaveForLaterAll(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_SAVE_FOR_LATER_MSG, null);
        editor.putString(KEY_LAST_VISITED_SERVER_DATE, "");
        editor.putString(KEY_LAST_VISITED_ID, "");
        editor.putInt(KEY_ESIGNATURE_PAGE, 0);
        editor.putString(KEY_SAVE_FOR_LATER_LOCAL_STEPS, null);
        // All five changes go out in one apply, so they become visible together.
        editor.apply();
        LogUtils.LOGE("SAVE_FOR_LATER_LOG", "clearSaveForLaterAll() clear all save for later");
    }

    /**
     * Reads false until setSaveForLater stores true; neither clear method resets it.
     */
    public static boolean isSaveForLater(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_SAVE_FOR_LATER_STATUS, false);
    }

    public static void setSaveForLater(Context context, boolean val) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_SAVE_FOR_LATER_STATUS, val);
        editor.apply();
    }

    /**
     * Returns 0 when no page was stored.
     */
    public static int getESigNaturePage(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getInt(KEY_ESIGNATURE_PAGE, 0);
    }

    public static void setESignaturePage(Context context, int val) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putInt(KEY_ESIGNATURE_PAGE, val);
        editor.apply();
    }


    /**
     * Returns null, not "", when no local steps are stored or after a clear.
     */
    public static String getLocalStep(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString(KEY_SAVE_FOR_LATER_LOCAL_STEPS, null);
    }

    /**
     * Stores the JSON text unparsed; reading it back gives the same string.
     */
    public static void saveLocalStep(Context context, String jsonESigData) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_SAVE_FOR_LATER_LOCAL_STEPS, jsonESigData);
        editor.apply();
    }

    /**
     * Returns null when nothing is saved or after clearEsigMapLocal.
     */
    public static String getEsigMapLocal(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString(KEY_SAVE_FOR_LATER_LOCAL_STEPS_MAP, null);

    }

    public static void saveEsigMapLocal(Context context, String map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_SAVE_FOR_LATER_LOCAL_STEPS_MAP, map);
        editor.apply();
    }

    /**
     * Removes the map key outright; this is the only method here that clears it, since neither
     * save-for-later clear touches it.
     */
    public static void clearEsigMapLocal(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.remove(KEY_SAVE_FOR_LATER_LOCAL_STEPS_MAP);
        editor.apply();
    }

    /**
     * Returns "" when no code was saved; saveAffCode and saveOppId use commit, unlike the other
     * save-for-later setters.
     */
    public static String getAffCode(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString(KEY_AFF_CODE, "");
    }

    public static void saveAffCode(Context context, String affCode) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_AFF_CODE, affCode);
        editor.commit();
    }

    /**
     * Returns "" when no id was saved.
     */
    public static String getOppID(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString(KEY_OPP_ID, "");
    }

    public static void saveOppId(Context context, String oppId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_OPP_ID, oppId);
        editor.commit();
    }

    /**
     * Returns null when no user id was saved; setSaveForLaterUserId stores whatever string it gets
     * with apply.
     */
    public static String getSaveForLaterUserId(Context context) {
        return context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).getString(KEY_SAVE_FOR_USER_ID, null);
    }

    public static void setSaveForLaterUserId(Context context, String userId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(AppSharedPref.sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_SAVE_FOR_USER_ID, userId);
        editor.apply();
    }
    private static final String KEY_NOTIFICATION_ID_KEY ="KEY_NOTIFICATION_ID_KEY" ;

    /**
     * Defaults to true, so the check on a new install reads true until setFirstTimeNotification
     * stores false.
     */
    public static boolean isFirstTimeNotification(Context context) {
        return context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).getBoolean(KEY_NOTIFICATION_ID_KEY, true);
    }
    public static void setFirstTimeNotification(Context context, boolean isFirst) {
        SharedPreferences.Editor editor = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_NOTIFICATION_ID_KEY, isFirst);
        editor.apply();}
}
