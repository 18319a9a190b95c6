/*
 * Every profile and medical-history call goes through the private send step. It picks a context,
 * checks connectivity, adds the session header and passes the request to the inherited runThread.
 * The public methods differ only in HTTP method, route and whether a body goes out. The shared
 * instance keeps the context from the first getInstance call until destroy clears it.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton wrapper for the profile and medical history routes: the caller names the route, and
 * bodies go out as JSON (nested lists and objects keep their shape). When offline, a toast is
 * shown and nothing is sent, so the callback is never invoked.
 */
public class MyProfileWebService extends WebServiceV2 {

    private static MyProfileWebService webService;

    public MyProfileWebService(Context context) {
        super(context);
    }

    /**
     * Later calls ignore their context; the first one stays as mContext, which getString and
     * send's fallback use.
     */
    public static MyProfileWebService getInstance(Context context) {
        if (webService == null) {
            webService = new MyProfileWebService(context);
        }
        return webService;
    }

    /**
     * Clears the shared instance so the next getInstance builds a new one from the context it is
     * given.
     */
    public static void destroy() {
        webService = null;
    }

    public void getData(boolean showProgress, WebServiceCallback callback, String sessionToken, Context context, String route) {
        send(showProgress, HTTPMethod.GET, callback, sessionToken, context, route, null);
    }

    public void postData(boolean showProgress, WebServiceCallback callback, String sessionToken, Context context, String route,
                         HashMap<String, Object> params) {
        send(showProgress, HTTPMethod.POST_JSON, callback, sessionToken, context, route, params);
    }

    public void putData(boolean showProgress, WebServiceCallback callback, String sessionToken, Context context, String route,
                        HashMap<String, Object> params) {
        send(showProgress, HTTPMethod.PUT_JSON, callback, sessionToken, context, route, params);
    }

    public void deleteData(boolean showProgress, WebServiceCallback callback, String sessionToken, Context context, String route) {
        send(showProgress, HTTPMethod.DELETE, callback, sessionToken, context, route, null);
    }

    /**
     * Marks an allergy inactive; it stays in the allergy history.
     */
    public void deactivateAllery(boolean showProgress, WebServiceCallback callback, String sessionToken, Context context,
                                 String allergyId) {
        // The route resource is a format string whose placeholder takes the allergy id; the PUT
        // goes out with no body.
        String route = String.format(getString(R.string.mp_allergy_deactivate_route), allergyId);
        send(showProgress, HTTPMethod.PUT_JSON, callback, sessionToken, context, route, null);
    }

    private void send(boolean showProgress, HTTPMethod method, WebServiceCallback callback, String sessionToken,
                      Context context, String route, HashMap<String, Object> params) {
        // A null context falls back to the service's own; the chosen one is used for the offline
        // check, the toast and hosting runThread's loader.
        Context caller = context != null ? context : mContext;
        if (Utils.isOnline(caller)) {
            ArrayList<HeaderValue> values = new ArrayList<>();
            values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, method, callback, route, params, values, caller);
        } else {
            Toast.makeText(caller, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
        }
    }
}
