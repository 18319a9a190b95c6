/*
 * Wraps two GET calls on DashBoardWebService. Each call sends a header list holding the stored
 * session token. Its response handler checks the success flag, parses the message object with Gson
 * and reports through IDashboardCallback. The badge call saves the parsed Badge before calling
 * back, so anything the callback triggers already reads the new counts. Server failures and parse
 * exceptions both end in onError.
 */
package com.prinevio.ichframework.dashboard.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.dashboard.model.Badge;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.model.PatientClickSummary;
import com.prinevio.ichframework.network.DashBoardWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The dashboard's requests that hand back parsed models: the module tiles' badge counts (kept in
 * AppSharedPref.getModuleBadge for the tiles and the live-help drawer) and a patient's summary.
 */
public class DashboardHelper {
    private static final String TAG = "DashboardHelper";

    /**
     * Asks the server for the unread counts of the modules and stores them; the callback gets the
     * Badge. Without a stored session nothing is asked.
     */
    public void getModuleTileBadge(final Context context, final IDashboardCallback callback) {
        // Without a token the method returns without calling the callback at all, so a caller
        // waiting for an answer gets neither onResponseRecieved nor onError.
        String sessionToken = UserPreference.getSessionToken(context);
        if (sessionToken == null) return;
        // The first argument is the progress flag, as in getPatientSummary; false keeps this
        // refresh free of progress UI.
        DashBoardWebService.getInstance(context).runThread(false, WebServiceV2.HTTPMethod.GET, response -> {
            try {
                // Success needs a response whose SUCCESS_KEY is 1. optInt yields 0 for a missing
                // key, which counts as a failure.
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    Badge badge = new Gson().fromJson(response.getJSONObject(Constants.MESSAGE_KEY).toString(), Badge.class);
                    AppSharedPref.setModuleBadge(context, badge);
                    callback.onResponseRecieved(badge);
                } else {
                    callback.onError(message(response));
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "getModuleTileBadge() " + e.getMessage());
                callback.onError(e.getMessage());
            }
        }, context.getString(R.string.module_badge_route), null, sessionHeader(context, sessionToken), context);
    }

    /**
     * The summary of one patient (doctor app); the callback gets a PatientClickSummary.
     */
    public void getPatientSummary(boolean showProgress, final Context context, String patientId, final IDashboardCallback callback) {
        // patientId fills the format placeholder in the route string.
        String route = String.format(context.getString(R.string.patient_summary_route), patientId);
        DashBoardWebService.getInstance(context).runThread(showProgress, WebServiceV2.HTTPMethod.GET, response -> {
            try {
                if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                    callback.onResponseRecieved(new Gson().fromJson(
                            response.getJSONObject(Constants.MESSAGE_KEY).toString(), PatientClickSummary.class));
                } else {
                    callback.onError(message(response));
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, "getPatientSummary() " + e.getMessage());
                callback.onError(e.getMessage());
            }
        }, route, null, sessionHeader(context, UserPreference.getSessionToken(context)), context);
    }

    /**
     * Builds a single header, named by the sessionToken_tag resource, holding the token.
     */
    private static ArrayList<WebServiceV2.HeaderValue> sessionHeader(Context context, String sessionToken) {
        ArrayList<WebServiceV2.HeaderValue> values = new ArrayList<>();
        values.add(new WebServiceV2.HeaderValue(context.getString(R.string.sessionToken_tag), sessionToken));
        return values;
    }

    /**
     * Returns empty text for a missing response. Otherwise it returns the message field, which
     * optString turns into empty text when the field is absent.
     */
    private static String message(JSONObject response) {
        return response == null ? "" : response.optString(Constants.MESSAGE_KEY);
    }
}
