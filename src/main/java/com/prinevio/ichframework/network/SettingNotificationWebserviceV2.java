/*
 * Both public calls go through send, which checks connectivity against the inherited mContext,
 * attaches the token as a one-entry session header and hands the request to runThread from
 * WebServiceV2. When offline, only a toast appears and the callback is not invoked. Saving takes
 * its route from the caller, while reading uses a fixed route resource.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.model.MsNotificationResponse;
import com.prinevio.ichframework.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Singleton wrapper for the notification settings: read the signed-in user's settings, or save a
 * whole settings object to a route. When offline, a toast is shown and nothing is sent.
 */
public class SettingNotificationWebserviceV2 extends WebServiceV2 {

    private static SettingNotificationWebserviceV2 webService;

    public SettingNotificationWebserviceV2(Context context) {
        super(context);
    }

    public static SettingNotificationWebserviceV2 getInstance(Context context) {
        if (webService == null) {
            webService = new SettingNotificationWebserviceV2(context);
        }
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    public void getNotificationsDetail(boolean showProgress, String sessionToken, WebServiceCallback callback) {
        send(showProgress, HTTPMethod.GET, callback, sessionToken, getString(R.string.ms_notification_settings_route), null);
    }

    public void putNotificationsSettings(boolean showProgress, String sessionToken, String route, WebServiceCallback callback,
                                         MsNotificationResponse.Message settings) {
        try {
            // Gson turns the settings into JSON text, which is parsed back into a JSONObject for
            // the PUT_JSON body; a null settings object serializes to "null", which JSONObject
            // rejects.
            send(showProgress, HTTPMethod.PUT_JSON, callback, sessionToken, route, new JSONObject(new Gson().toJson(settings)));
        } catch (JSONException e) {
            // On a JSONException the stack trace is printed and nothing is sent, so the callback
            // never hears of it.
            e.printStackTrace();
        }
    }

    private void send(boolean showProgress, HTTPMethod method, WebServiceCallback callback, String sessionToken,
                      String route, Object body) {
        if (Utils.isOnline(mContext)) {
            ArrayList<HeaderValue> values = new ArrayList<>();
            values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, method, callback, route, body, values);
        } else {
            Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
        }
    }
}
