/*
 * Lets guided-session screens signal one another through a single private SharedPreferences file:
 * callers record which module is current, flip command keys, and react to those flips through
 * registered change listeners. The module setters write CURRENT_MODULE_KEY. The is*Module checks
 * compare it with the save-for-later constants, and guidedSessionInputValidation uses their answer
 * to choose which validation key to toggle, so the current module must be set before
 * checkGSValidInput is called. Commands toggle a key between a value and null, so each call
 * changes the stored value and fires any listener on the file. Save-for-later step data, the
 * e-signature map and the owning user id are passed as Gson JSON to AppSharedPref, Utility and
 * UserPreference instead of this file.
 */
package com.prinevio.ichframework.guidedsession;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CommunicationSharedPrefHelper {

    /**
     * Name of the preferences file that every read, write and listener in this class shares; the
     * listener only sees keys written to this file.
     */
    private static final String COMMUNICATION_SHARED_PREF = "COMMUNICATION_SHARED_PREF_";
    /**
     * Public so listeners can match the changed key in onSharedPreferenceChanged.
     */
    public static final String CMD_KEY = "COMMAND_KEY";
    /**
     * Holds one of the *_SAVE_FOR_LATER constants, or is absent, which isHt reads as the HT
     * module.
     */
    public static final String CURRENT_MODULE_KEY = "CURRENT_MODULE_KEY";
    private static final String GOAL_MODULE_SAVE_FOR_LATER = "GOAL_MODULE_SAVE_FOR_LATER";
    private static final String TRANSITION_MODULE_SAVE_FOR_LATER = "TRANSITION_MODULE_SAVE_FOR_LATER";
    private static final String VITAL_MODULE_SAVE_FOR_LATER = "VITAL_MODULE_SAVE_FOR_LATER";
    private static final String ESIG_MODULE_SAVE_FOR_LATER = "ESIG_MODULE_SAVE_FOR_LATER";
    private static final String MEDICATION_MODULE_SAVE_FOR_LATER = "MEDICATION_MODULE_SAVE_FOR_LATER";
    private static final String HT_MODULE_SAVE_FOR_LATER = "HT_MODULE_SAVE_FOR_LATER";


    /**
     * Map keys used by saveLocally; the stored JSON carries one of these as its only key, which
     * getLocalModuleKey later reads back.
     */
    public static final String GOAL_MODULE_LOACL = "GOAL_MODULE_LOACL";
    public static final String HT_MODULE_LOACL = "HT_MODULE_LOACL";
    public static final String TRANSITION_MODULE_LOACL = "TRANSITION_MODULE_LOACL";
    public static final String VITAL_MODULE_LOACL = "VITAL_MODULE_LOACL";
    public static final String ESIGNATURE_MODULE_LOACL = "ESIGNATURE_MODULE_LOACL";
    public static final String MEDICATION_MODULE_LOACL = "MEDICATION_MODULE_LOACL";

    /**
     * Keys toggled by guidedSessionInputValidation, one per module, so only the screen listening
     * for its own key reacts.
     */
    public static final String CMD_VALIDATE_MEDICATION_INPUT = "CMD_VALIDATE_MEDICATION_INPUT";
    public static final String CMD_VALIDATE_GS_INPUT = "CMD_VALIDATE_GS_INPUT";
    public static final String CMD_VALIDATE_ESIG_INPUT = "CMD_VALIDATE_ESIG_INPUT";
    public static final String CMD_VALIDATE_GOAl_INPUT = "CMD_VALIDATE_GOAl_INPUT";
    public static final String CMD_VALIDATE_TRANSITION_INPUT = "CMD_VALIDATE_TRANSITION_INPUT";
    public static final String CMD_VALIDATE_VITAL_INPUT = "CMD_VALIDATE_VITAL_INPUT";
    public static final String CMD_FLOW_FOR_SAVE_FOR_LATER = "CMD_FLOW_FOR_SAVE_FOR_LATER";


    /**
     * Android keeps registered listeners only weakly, so the caller must hold its own reference
     * until it calls unRegisterPrefChangeListener.
     */
    public static void registerPrefChangeListener(Context context,
                                                  SharedPreferences.OnSharedPreferenceChangeListener
                                                          onSharedPreferenceChangeListener) {

        SharedPreferences sharedPreferences = context.getSharedPreferences
                (COMMUNICATION_SHARED_PREF, Context.MODE_PRIVATE);

        sharedPreferences.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);

    }

    public static void unRegisterPrefChangeListener(Context context,
                                                    SharedPreferences.OnSharedPreferenceChangeListener
                                                            onSharedPreferenceChangeListener) {

        SharedPreferences sharedPreferences = context.getSharedPreferences
                (COMMUNICATION_SHARED_PREF, Context.MODE_PRIVATE);

        sharedPreferences.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);

    }

    /**
     * Picks the validation key from the current module and toggles it. Example: with
     * GOAL_MODULE_SAVE_FOR_LATER current, the first call stores cmd under CMD_VALIDATE_GOAl_INPUT
     * and the next call removes it.
     */
    private static void guidedSessionInputValidation(Context context, String cmd) {

        String cmdKey;

        // CURRENT_MODULE_KEY holds a single value, so at most one of these checks is true; with no
        // module set the GS key is used.
        if (isVitalModule(context)) {

            cmdKey = CMD_VALIDATE_VITAL_INPUT;

        } else if (isGSTransitionModule(context)) {

            cmdKey = CMD_VALIDATE_TRANSITION_INPUT;

        } else if (isGSGoalModule(context)) {

            cmdKey = CMD_VALIDATE_GOAl_INPUT;

        } else if (isGSESigModule(context)) {

            cmdKey = CMD_VALIDATE_ESIG_INPUT;

        } else if (isMedicationModule(context)) {

            cmdKey = CMD_VALIDATE_MEDICATION_INPUT;

        } else {

            cmdKey = CMD_VALIDATE_GS_INPUT;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences
                (COMMUNICATION_SHARED_PREF, Context.MODE_PRIVATE);

        String cmdFromPref = sharedPreferences.getString(cmdKey, null);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Alternating between a value and null guarantees the stored value changes on every call,
        // so listeners fire even when the same command is sent twice in a row.
        if (cmdFromPref == null) {

            editor.putString(cmdKey, cmd);

        } else {

            // Android treats a null value as removing the key, so the listener receives the key
            // with the entry now absent.
            editor.putString(cmdKey, null);

        }
        editor.apply();
    }


    /**
     * Applies the same set-or-clear toggle to the general CMD_KEY instead of a module-specific
     * key.
     */
    private static void cmdNotification(Context context, String cmd) {

        SharedPreferences sharedPreferences = context.getSharedPreferences
                (COMMUNICATION_SHARED_PREF, Context.MODE_PRIVATE);

        String cmdFromPref = sharedPreferences.getString(CMD_KEY, null);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (cmdFromPref == null) {

            editor.putString(CMD_KEY, cmd);

        } else {

            editor.putString(CMD_KEY, null);

        }
        editor.apply();
    }


    /**
     * The value written is always CMD_VALIDATE_GS_INPUT; only the key changes with the current
     * module.
     */
    public static void checkGSValidInput(Context context) {


        guidedSessionInputValidation(context, CMD_VALIDATE_GS_INPUT);
    }

    /**
     * Toggles a key whose stored value equals its own name, so listeners can tell a save-for-later
     * flow was requested by the key alone.
     */
    public static void cmdSaveForLaterFlow(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences
                (COMMUNICATION_SHARED_PREF, Context.MODE_PRIVATE);

        String cmdFromPref = sharedPreferences.getString(CMD_FLOW_FOR_SAVE_FOR_LATER, null);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        if (cmdFromPref == null) {

            editor.putString(CMD_FLOW_FOR_SAVE_FOR_LATER, CMD_FLOW_FOR_SAVE_FOR_LATER);

        } else {

            editor.putString(CMD_FLOW_FOR_SAVE_FOR_LATER, null);

        }
        editor.apply();
    }


    public static boolean isHt(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences
                (COMMUNICATION_SHARED_PREF, Context.MODE_PRIVATE);

        String currentModuleKey = sharedPreferences.getString(CURRENT_MODULE_KEY, null);

        // HT has no constant of its own: it is the state where no module is stored, which
        // setHTModuleAsSaveForLater and clearVitalModuleAsSaveForLater both produce.
        return currentModuleKey == null ? true : false;


    }


    /**
     * Each is*Module check returns false when nothing is stored, so only an exact match with its
     * own constant counts.
     */
    public static boolean isVitalModule(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences
                (COMMUNICATION_SHARED_PREF, Context.MODE_PRIVATE);

        String currentModuleKey = sharedPreferences.getString(CURRENT_MODULE_KEY, null);


        return currentModuleKey != null &&
                VITAL_MODULE_SAVE_FOR_LATER.equals(sharedPreferences.getString
                        (CURRENT_MODULE_KEY, null));


    }


    public static boolean isGSGoalModule(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences
                (COMMUNICATION_SHARED_PREF, Context.MODE_PRIVATE);

        String currentModuleKey = sharedPreferences.getString(CURRENT_MODULE_KEY, null);


        return currentModuleKey != null &&
                GOAL_MODULE_SAVE_FOR_LATER.equals(sharedPreferences.getString
                        (CURRENT_MODULE_KEY, null));


    }

    public static boolean isGSTransitionModule(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences
                (COMMUNICATION_SHARED_PREF, Context.MODE_PRIVATE);

        String currentModuleKey = sharedPreferences.getString(CURRENT_MODULE_KEY, null);


        return currentModuleKey != null &&
                TRANSITION_MODULE_SAVE_FOR_LATER.equals(sharedPreferences.getString
                        (CURRENT_MODULE_KEY, null));


    }

    public static boolean isGSESigModule(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences
                (COMMUNICATION_SHARED_PREF, Context.MODE_PRIVATE);

        String currentModuleKey = sharedPreferences.getString(CURRENT_MODULE_KEY, null);


        return currentModuleKey != null &&
                ESIG_MODULE_SAVE_FOR_LATER.equals(sharedPreferences.getString
                        (CURRENT_MODULE_KEY, null));


    }


    public static boolean isMedicationModule(Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences
                (COMMUNICATION_SHARED_PREF, Context.MODE_PRIVATE);

        String currentModuleKey = sharedPreferences.getString(CURRENT_MODULE_KEY, null);


        return currentModuleKey != null &&
                MEDICATION_MODULE_SAVE_FOR_LATER.equals(sharedPreferences.getString
                        (CURRENT_MODULE_KEY, null));


    }


    /**
     * The set*AsSaveForLater methods overwrite CURRENT_MODULE_KEY, so setting one module replaces
     * any earlier one.
     */
    public static void setVitalModuleAsSaveForLater(Context context) {

        setModule(context, VITAL_MODULE_SAVE_FOR_LATER);

    }

    public static void setTransitionModuleAsSaveForLater(Context context) {

        setModule(context, TRANSITION_MODULE_SAVE_FOR_LATER);

    }

    public static void setGoalModuleAsSaveForLater(Context context) {

        setModule(context, GOAL_MODULE_SAVE_FOR_LATER);

    }

    public static void setESigModuleAsSaveForLater(Context context) {

        setModule(context, ESIG_MODULE_SAVE_FOR_LATER);

    }


    public static void setMedicationModuleAsSaveForLater(Context context) {

        setModule(context, MEDICATION_MODULE_SAVE_FOR_LATER);

    }

    /**
     * Clears the stored module, which makes isHt return true and every other is*Module check
     * return false.
     */
    public static void setHTModuleAsSaveForLater(Context context) {

        setModule(context, null);

    }


    /**
     * Clears the current module whatever it was, not only the vital one.
     */
    public static void clearVitalModuleAsSaveForLater(Context context) {

        setModule(context, null);

    }


    /**
     * A null module removes CURRENT_MODULE_KEY instead of storing a value.
     */
    private static void setModule(Context context, String module) {

        SharedPreferences sharedPreferences = context.getSharedPreferences
                (COMMUNICATION_SHARED_PREF, Context.MODE_PRIVATE);

        String cmdFromPref = sharedPreferences.getString(CURRENT_MODULE_KEY, null);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(CURRENT_MODULE_KEY, module);

        editor.apply();
    }


    /**
     * Boolean flag kept in the same communication file, separate from the module and command keys.
     */
    private static final String KEY_SAVE_FOR_LATER = "KEY_SAVE_FOR_LATER";

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * read right afterwards sees the new value.
     */
    public static void setLaveForLaterInProgress(Context context, boolean isInProgress) {

        SharedPreferences sharedPrefs = context.getSharedPreferences(
                COMMUNICATION_SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(KEY_SAVE_FOR_LATER, isInProgress);
        editor.apply();

    }

    /**
     * Reports false when the flag has never been written.
     */
    public static boolean isLaveForLaterInProgress(Context context) {

        SharedPreferences sharedPrefs = context.getSharedPreferences(
                COMMUNICATION_SHARED_PREF, Context.MODE_PRIVATE);

        return sharedPrefs.getBoolean(KEY_SAVE_FOR_LATER, false);

    }


    /**
     * Each save*ModuleLocal(String) call replaces the whole stored JSON with a single entry, so
     * only the most recently saved module survives.
     */
    public static void saveHtModuleLocal(Context context, String data) {

        saveLocally(context, HT_MODULE_LOACL, data);

    }


    public static void saveVitalModuleLocal(Context context, String data) {

        saveLocally(context, VITAL_MODULE_LOACL, data);

    }

    public static void saveMedicationModuleLocal(Context context, String data) {

        saveLocally(context, MEDICATION_MODULE_LOACL, data);

    }

    public static void saveTransitionModuleLocal(Context context, String data) {

        saveLocally(context, TRANSITION_MODULE_LOACL, data);

    }


    public static void saveESignatureModuleLocal(Context context, String data) {

        saveLocally(context, ESIGNATURE_MODULE_LOACL, data);

    }

    /**
     * Returns an empty map instead of null when nothing is stored, so callers can look up keys
     * directly.
     */
    public static Map<String, Object> getEsigMapLocal(Context context) {


        String esigJson = AppSharedPref.getEsigMapLocal(context);

        return esigJson == null ? new HashMap<String, Object>() : new Gson().fromJson(esigJson, Map.class);

    }


    /**
     * Reads the stored map, sets isChecked and writes the whole map back, keeping fullName and
     * initial. Example: {"fullName":"A"} becomes {"fullName":"A","isChecked":true}.
     */
    public static void saveESignatureModuleLocal(Context context, boolean data) {

        Map esigMap;

        String esigJson = AppSharedPref.getEsigMapLocal(context);

        esigMap = esigJson == null ? new HashMap<String, Object>() : new Gson().fromJson(esigJson, Map.class);

        esigMap.put("isChecked", data);


        AppSharedPref.saveEsigMapLocal(context, new Gson().toJson(esigMap));

    }


    /**
     * Merges the name fields into the existing map the same way, leaving isChecked as stored and
     * replacing earlier names.
     */
    public static void saveESignatureModuleLocal(Context context, String fullName, String initial) {

        Map esigMap;

        String esigJson = AppSharedPref.getEsigMapLocal(context);

        esigMap = esigJson == null ? new HashMap<String, Object>() : new Gson().fromJson(esigJson, Map.class);

        esigMap.put("fullName", fullName);

        esigMap.put("initial", initial);


        AppSharedPref.saveEsigMapLocal(context, new Gson().toJson(esigMap));

    }


    public static void saveGoalModuleLocal(Context context, String data) {

        saveLocally(context, GOAL_MODULE_LOACL, data);

    }


    /**
     * Stores the data as a single-entry JSON map keyed by the module key.
     */
    private static void saveLocally(Context context, String key, String data) {
        // Example: key GOAL_MODULE_LOACL with data "x" is saved as {"GOAL_MODULE_LOACL":"x"}.
        Map<String, String> dataMap = new HashMap<>();
        dataMap.put(key, data);
        Utility.saveLocally(context, new Gson().toJson(dataMap));
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Locally saved with key " + key);
    }


    /**
     * Only tests that an entry exists; it does not parse it.
     */
    public static boolean isLocalStep(Context context) {

        String localStep = AppSharedPref.getLocalStep(context);
        return localStep != null;

    }


    /**
     * Returns null when nothing is stored or when Gson yields null; otherwise returns the parsed
     * map, whose values are whatever JSON types Gson produced.
     */
    public static Map<String, String> getLocalStep(Context context) {

        String localStep = AppSharedPref.getLocalStep(context);

        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "getLocalStep() :: " + localStep);

        if (localStep == null) {
            return null;
        } else {
            Gson gson = new Gson();

            Map<String, String> localStepMap = gson.fromJson(localStep, Map.class);

            if (localStepMap == null)
                return null;

            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "getLocalStep() :: " + localStepMap.toString());
            return localStepMap;
        }

    }

    /**
     * For a single-entry map like those saveLocally builds, the first key is the module key; an
     * empty map makes the [0] index throw ArrayIndexOutOfBoundsException.
     */
    public static String getLocalModuleKey(Map localStepMap) {

        if (localStepMap == null)
            return null;

        Set<String> localModuleKeys = localStepMap.keySet();

        return (String) localModuleKeys.toArray()[0];

    }


    /**
     * Writing null as the step is how the stored step is cleared, so isLocalStep then reports
     * false.
     */
    public static void clearLocalStep(Context context) {

        AppSharedPref.saveLocalStep(context, null);

    }


    /**
     * Records the current user as the owner of save-for-later data, for
     * checkCurrentUserForSaveForLater to compare against later.
     */
    public static void setSaveForLaterUserId(Context context) {

        String userId = UserPreference.getUserId(context);

        AppSharedPref.setSaveForLaterUserId(context, userId);

        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "setSaveForLaterUserId() :: UserId for save for later :: " + userId);

    }

    private static String getSaveForLaterUserId(Context context) {

        return AppSharedPref.getSaveForLaterUserId(context);

    }


    //    When a user starts new session check if the session user is not same as Save for later user clear the data


    public static void checkCurrentUserForSaveForLater(Context context) {

        String currentUserId = UserPreference.getUserId(context);

        String saveForLaterUserId = getSaveForLaterUserId(context);

        // Data is kept only when both ids exist and match ignoring case; a missing id on either
        // side counts as a different user.
        if (saveForLaterUserId != null && currentUserId != null && saveForLaterUserId.equalsIgnoreCase(currentUserId)) {

            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "checkCurrentUserForSaveForLater() :: Same User do nothing");

        } else {

            // Clearing is delegated to Utility, so what is removed depends on that method and not
            // on the keys in this class.
            Utility.clearAllSaveForLater(context);
            LogUtils.LOGE("SAVE_FOR_LATER_LOG", "checkCurrentUserForSaveForLater() :: Not Same user hence clear save for later data");


        }

    }

}
