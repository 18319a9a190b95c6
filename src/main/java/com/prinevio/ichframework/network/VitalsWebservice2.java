package com.prinevio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The vitals routes of the v2 API: the vitals lookup, the latest readings, posting a reading (from
 * the vitals grid, a device or a guided session), the tracked-vitals switch, guidance history and
 * the Validic marketplace link. The older VitalsWebservice calls (getData …) come with it. Every
 * request carries the signed-in user's session header. When offline a toast is shown and nothing
 * is sent, so the callback is not invoked.
 */
public class VitalsWebservice2 extends VitalsWebservice {

    private static VitalsWebservice2 webService;

    public VitalsWebservice2(Context context) {
        super(context);
    }

    /**
     * The first context passed is kept until destroy() clears the instance.
     */
    public static VitalsWebservice2 getInstance(Context context) {
        if (webService == null) {
            webService = new VitalsWebservice2(context);
        }
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    private ArrayList<HeaderValue> sessionHeader(String sessionToken) {
        ArrayList<HeaderValue> values = new ArrayList<>();
        values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return values;
    }

    private void send(boolean showProgress, HTTPMethod method, WebServiceCallback callback, String route,
                      Object body, String sessionToken) {
        if (Utils.isOnline(mContext)) {
            runThread(showProgress, method, callback, route, body, sessionHeader(sessionToken));
        } else {
            Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The vitals the care team set up for the patient: name, title, unit, valid ranges and
     * whether each one is tracked.
     */
    public void getVitalLookup(boolean showProgress, WebServiceCallback callback) {
        send(showProgress, HTTPMethod.GET, callback, getString(R.string.vitals_lookup_route), null,
                UserPreference.getSessionToken(mContext));
    }

    /**
     * The latest reading of every tracked vital. isClearCache asks the server for fresh values
     * rather than what it kept from the last request.
     */
    public void getVitalsData(boolean isClearCache, WebServiceCallback callback) {
        HashMap<String, String> query = new HashMap<>();
        if (isClearCache) {
            query.put("clearCache", "true");
        }
        send(false, HTTPMethod.GET, callback, getString(R.string.vitals_route), query,
                UserPreference.getSessionToken(mContext));
    }

    /**
     * Posts one reading in the server's unit; a null date means now. The answer's message holds
     * the guidance for the reading.
     */
    public void postVitalsData(boolean showProgress, WebServiceCallback callback, String vital, String value,
                               String unit, String date) {
        HashMap<String, String> map = new HashMap<>();
        map.put("vital", vital);
        map.put("value", value);
        map.put("unit", unit);
        if (date != null && !date.isEmpty()) {
            map.put("date", date);
        }
        send(showProgress, HTTPMethod.POST, callback, getString(R.string.vitals_route), map,
                UserPreference.getSessionToken(mContext));
    }

    /**
     * Posts a reading taken in a guided session, linked to the session.
     */
    public void postGuidedVitalsData(boolean showProgress, WebServiceCallback callback, String vital, String value,
                                     String unit, String guidedSessionId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("vital", vital);
        map.put("value", value);
        map.put("unit", unit);
        map.put("guidedSessionId", guidedSessionId);
        send(showProgress, HTTPMethod.POST, callback, getString(R.string.vitals_route), map,
                UserPreference.getSessionToken(mContext));
    }

    /**
     * Turns the tracking of one vital on or off; the route already names the vital and the state.
     */
    public void putManageVitalData(boolean showProgress, WebServiceCallback callback, String sessionToken,
                                   Context context, String route, boolean isActive) {
        HashMap<String, String> map = new HashMap<>();
        map.put("active", String.valueOf(isActive));
        if (Utils.isOnline(context)) {
            runThread(showProgress, HTTPMethod.PUT, callback, route, map, sessionHeader(sessionToken), context);
        } else {
            Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The guidance given for past readings, newest first.
     */
    public void getGuidanceHistory(boolean showProgress, WebServiceCallback callback) {
        send(showProgress, HTTPMethod.GET, callback, String.format(getString(R.string.v2_vital_guidance), ""), null,
                UserPreference.getSessionToken(mContext));
    }

    /**
     * The Validic marketplace page of the user; the answer's message is its link.
     */
    public void callValidicApi(boolean showProgress, WebServiceCallback callback, String sessionToken) {
        send(showProgress, HTTPMethod.GET, callback, getString(R.string.validic_marketplace_route), null, sessionToken);
    }
}
