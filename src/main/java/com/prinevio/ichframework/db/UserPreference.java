package com.prinevio.ichframework.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.support.view.model.myticketmodel.User;
import com.prinevio.ichframework.utils.LogUtils;

import java.util.HashMap;

/**
 * The signed-in user, kept in SharedPreferences as the Gson form of UserModel. The session token
 * is the model's own (JSON key "session"), so clearing it signs the user out while the rest of
 * the profile stays readable.
 */
public class UserPreference {
    private static final String TAG = "UserPreference";
    private static final String PREF_NAME = "user_preference";
    private static final String KEY_USER_DATA = "user_data";
    private static final String KEY_SESSION_EXPIRED = "session_expired";
    private static final String KEY_ZENDESK_USER = "zendesk_user";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when no user was ever stored or the stored text cannot be read.
     */
    public static UserModel getUserData(Context context) {
        String json = getPreferences(context).getString(KEY_USER_DATA, null);
        if (json == null)
            return null;
        try {
            return new Gson().fromJson(json, UserModel.class);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getUserData() " + e.getMessage());
            return null;
        }
    }

    /**
     * The modules the server enabled are also indexed by key (modulesHashMap), which the screens
     * look modules up in. A null model removes the stored user.
     */
    public static void setUserData(Context context, UserModel userModel) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (userModel == null) {
            editor.remove(KEY_USER_DATA).apply();
            return;
        }
        if (userModel.getModules() != null) {
            HashMap<String, Modules> modulesHashMap = new HashMap<>();
            for (Modules module : userModel.getModules()) {
                if (module != null && module.getKey() != null)
                    modulesHashMap.put(module.getKey(), module);
            }
            userModel.setModulesHashMap(modulesHashMap);
        } else if (userModel.getModulesHashMap() == null) {
            userModel.setModulesHashMap(new HashMap<String, Modules>());
        }
        editor.putString(KEY_USER_DATA, new Gson().toJson(userModel)).apply();
    }

    public static String getSessionToken(Context context) {
        UserModel userModel = getUserData(context);
        return userModel == null ? null : userModel.getSessionToken();
    }

    /**
     * A null token signs the user out.
     */
    public static void setSessionToken(Context context, String sessionToken) {
        UserModel userModel = getUserData(context);
        if (userModel == null) {
            if (sessionToken == null)
                return;
            userModel = new UserModel();
        }
        userModel.setSessionToken(sessionToken);
        setUserData(context, userModel);
    }

    /**
     * Set when the app signed the user out for inactivity, cleared by the next answered request.
     */
    public static void setSessionExpired(Context context, boolean isExpired) {
        getPreferences(context).edit().putBoolean(KEY_SESSION_EXPIRED, isExpired).apply();
    }

    public static String getUserId(Context context) {
        UserModel userModel = getUserData(context);
        return userModel == null ? null : userModel.getId();
    }

    public static String getUserName(Context context) {
        UserModel userModel = getUserData(context);
        return userModel == null ? null : userModel.getUsername();
    }

    /**
     * The full name the server sent, else first and last name.
     */
    public static String getUserFullName(Context context) {
        UserModel userModel = getUserData(context);
        if (userModel == null)
            return null;
        if (userModel.getFullName() != null && !userModel.getFullName().isEmpty())
            return userModel.getFullName();
        StringBuilder name = new StringBuilder();
        if (userModel.getFirstName() != null)
            name.append(userModel.getFirstName());
        if (userModel.getLastName() != null)
            name.append(name.length() > 0 ? " " : "").append(userModel.getLastName());
        return name.toString();
    }

    public static boolean isProfileModuleEnable(Context context) {
        UserModel userModel = getUserData(context);
        return userModel != null && userModel.isModuleEnabled("profile");
    }

    public static boolean isSettingModuleEnable(Context context) {
        UserModel userModel = getUserData(context);
        return userModel != null && userModel.isModuleEnabled("settings");
    }

    /**
     * The user as the support organisation registered them (UserOrgManager); null until then.
     */
    public static User getZendeskUserData(Context context) {
        String json = getPreferences(context).getString(KEY_ZENDESK_USER, null);
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public static void setZendeskUserData(Context context, User user) {
        getPreferences(context).edit().putString(KEY_ZENDESK_USER, user == null ? null : new Gson().toJson(user)).apply();
    }
}
