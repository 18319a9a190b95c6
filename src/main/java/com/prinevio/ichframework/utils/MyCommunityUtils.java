package com.prinevio.ichframework.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.model.Community;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Community helpers: the joined communities, the cancer flag and the community values kept in one
 * preferences file ("lat", "long", "support", …), plus the plain dialogs the community and live
 * help screens show.
 */
public class MyCommunityUtils {

    private static final String TAG = "MyCommunityUtils";
    private static final String PREFS = "my_community_prefs";
    private static final String KEY_COMMUNITIES = "joined_communities";
    private static final String KEY_HAS_CANCER = "has_cancer";
    private static final String KEY_LAST_SYNC = "last_sync_time";

    /**
     * The one dialog DisplaySingleInstanceDialog keeps open, so a burst of failures shows once.
     */
    private static AlertDialog sSingleInstanceDialog;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the whole communities listing answer as it came.
     */
    public static void saveCommunities(Context context, String communitiesJson) {
        prefs(context).edit().putString(KEY_COMMUNITIES, communitiesJson).apply();
    }

    /**
     * The stored listing answer; "" when none was stored.
     */
    public static String getCommunities(Context context) {
        return prefs(context).getString(KEY_COMMUNITIES, "");
    }

    /**
     * The communities of a listing answer ({"success":1,"message":[{"id","name","imageURL"}]}).
     * Text that is not such an answer throws JSONException.
     */
    public static ArrayList<Community> parseJoinedCommunities(String communitiesJson) throws JSONException {
        if (communitiesJson == null) {
            throw new JSONException("no communities");
        }
        JSONArray array = new JSONObject(communitiesJson).getJSONArray("message");
        ArrayList<Community> communities = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            communities.add(Community.parseCommunity(array.getJSONObject(i)));
        }
        return communities;
    }

    public static void saveHasCancer(Context context, boolean hasCancer) {
        prefs(context).edit().putBoolean(KEY_HAS_CANCER, hasCancer).apply();
    }

    public static boolean getHasCancer(Context context) {
        return prefs(context).getBoolean(KEY_HAS_CANCER, false);
    }

    public static void saveToSharedPref(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static String getFromSharedPref(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    /**
     * A stored "true" (any case) is true; anything else, or nothing, is false.
     */
    public static boolean getBooleanFromSharedPref(Context context, String key) {
        return Boolean.parseBoolean(getFromSharedPref(context, key));
    }

    public static boolean isOnline(Context context) {
        return Utils.isOnline(context);
    }

    public static void DisplayDialog(Context context, String title, String message) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Like DisplayDialog, but shows nothing while the previous one of these is still open.
     */
    public static void DisplaySingleInstanceDialog(Context context, String title, String message) {
        if (context == null || (sSingleInstanceDialog != null && sSingleInstanceDialog.isShowing())) {
            return;
        }
        sSingleInstanceDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void SaveLastSynTime(Context context) {
        prefs(context).edit().putString(KEY_LAST_SYNC, DateUtils.convertDateToServerFormat(new Date())).apply();
    }

    /**
     * Now, as the medium date and time the lists show.
     */
    public static String getCurrentDate() {
        return DateUtils.convertDateTimeToMediumFormat(new Date());
    }

    /**
     * A server date as the medium date and time; "" when it cannot be read.
     */
    public static String ConvertDate(String serverDate) {
        String date = DateUtils.getDateTimeInMediumFormat(serverDate);
        return date == null ? "" : date;
    }

    public static String convertStreamToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtils.LOGE(TAG, "convertStreamToString() " + e.getMessage());
            return null;
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
