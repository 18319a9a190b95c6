package com.prinevio.ichframework.db.dao;

import android.content.Context;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Helpers of the offline store.
 */
public class DbUtil {
    private static final String TAG = "DbUtil";

    /**
     * Keys are sorted, so the same fields always give the same text and stored rows can be found
     * again by exact match.
     */
    public static String fromMapToJsonString(HashMap params) {
        if (params == null)
            return "{}";
        TreeMap<String, Object> sorted = new TreeMap<>();
        for (Object entry : params.entrySet()) {
            Map.Entry<?, ?> pair = (Map.Entry<?, ?>) entry;
            sorted.put(String.valueOf(pair.getKey()), pair.getValue());
        }
        return new JSONObject(sorted).toString();
    }

    /**
     * "" when nobody is signed in, so rows are still tied to one user column value.
     */
    public static String getUserId(Context context) {
        String userId = UserPreference.getUserId(context);
        return userId == null ? "" : userId;
    }

    public static void showMsg(Context context, String message) {
        LogUtils.LOGD(TAG, message);
    }

    /**
     * Now, as yyyy-MM-dd HH:mm:ss in the device's zone.
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
