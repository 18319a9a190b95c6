package com.prinevio.ichframework.vitalalert.webservice;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton wrapper for a patient's vital history and the alert ranges of their labs. The patient
 * id may be empty: the session then names the patient. When offline, a toast is shown and nothing
 * is sent.
 */
public class VitalAlertWebservice extends WebServiceV2 {

    private static VitalAlertWebservice webService;

    public VitalAlertWebservice(Context context) {
        super(context);
    }

    public static VitalAlertWebservice getInstance(Context context) {
        if (webService == null) {
            webService = new VitalAlertWebservice(context);
        }
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    /**
     * The readings of one vital, newest first: [{id, status, date, value, unit, guidance}].
     */
    public void getVitalHistory(boolean showProgress, WebServiceCallback callback, String vital, String patientId) {
        send(showProgress, HTTPMethod.GET, callback, format(R.string.vital_history_route, vital, patientId), null);
    }

    /**
     * The alert range set for this patient's lab: message.range {low, high}, or no range.
     */
    public void getAccountRangeForLabAlert(boolean showProgress, WebServiceCallback callback, String labId, String patientId) {
        send(showProgress, HTTPMethod.GET, callback, format(R.string.lab_alert_range_route, labId, patientId), null);
    }

    /**
     * The lab's default alert range: message.range {low, high}.
     */
    public void getDefaultRangeForLabAlert(boolean showProgress, WebServiceCallback callback, String labId, String patientId) {
        send(showProgress, HTTPMethod.GET, callback, format(R.string.lab_alert_default_range_route, labId, patientId), null);
    }

    /**
     * Sets the patient's alert range of a lab ({range: {low, high}}), or clears it ({range: null}).
     */
    public void putVitalThresholdsForLabSendAlert(boolean showProgress, WebServiceCallback callback, String labId,
                                                  String patientId, HashMap<String, JSONObject> range) {
        JSONObject body = new JSONObject();
        try {
            for (String key : range.keySet()) {
                body.put(key, range.get(key) == null ? JSONObject.NULL : range.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        send(showProgress, HTTPMethod.PUT_JSON, callback, format(R.string.lab_alert_range_route, labId, patientId), body);
    }

    private String format(int routeId, Object... args) {
        return String.format(getString(routeId), args);
    }

    private void send(boolean showProgress, HTTPMethod method, WebServiceCallback callback, String route, Object body) {
        if (Utils.isOnline(mContext)) {
            ArrayList<HeaderValue> values = new ArrayList<>();
            values.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext)));
            runThread(showProgress, method, callback, route, body, values);
        } else {
            Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
        }
    }
}
