/*
 * Sends vital-sign requests: reading vitals, updating one vital, and posting a measurement or
 * account credentials to routes supplied by the caller. Before each request it checks the network:
 * if the device is offline it shows an "unreachable" toast instead, and the callback is not
 * invoked here. The session token and any other credentials travel as headers. A shared instance
 * is created lazily and cleared by destroy.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class VitalsWebservice extends WebServiceV2 {

    public VitalsWebservice(Context context) {
        super(context);
    }


    private static VitalsWebservice webService;

    /**
     * Only the first call's context is used; the context passed later is ignored until destroy()
     * has been called.
     */
    public static VitalsWebservice getInstance(Context context) {
        if (webService == null) {
            webService = new VitalsWebservice(context);
        }
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    /**
     * The online check and the toast use the context passed in, but the request itself is given
     * the instance's stored context.
     */
    public void getData(boolean showProgress, WebServiceCallback callback, String sessionToken, Context context, String route) {
        try {
            ArrayList<HeaderValue> values = new ArrayList<>();
            values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            if (Utils.isOnline(context))
                runThread(showProgress, HTTPMethod.GET, callback, route, null, values, mContext);
            else
                Toast.makeText(context,getString(R.string.error_network_unreachable),Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The user id, secret and backend token are sent as headers alongside the session token, and
     * there is no body.
     */
    public void getData(boolean showProgress, WebServiceCallback callback, String sessionToken, Context context, String route, String userid, String secret, String backendtoken) {
        try {
            ArrayList<HeaderValue> values = new ArrayList<>();
            values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            values.add(new HeaderValue(getString(R.string.userid_tag), userid));
            values.add(new HeaderValue(getString(R.string.secret_tag), secret));
            values.add(new HeaderValue(getString(R.string.token_tag), backendtoken));
            if (Utils.isOnline(context))
            runThread(showProgress, HTTPMethod.GET, callback, route, null, values, mContext);
            else
                Toast.makeText(context,getString(R.string.error_network_unreachable),Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The vital's name and value travel as headers on a PUT with a null body, and no context is
     * passed to runThread.
     */
    public void putData(boolean showProgress, WebServiceCallback callback, String sessionToken, Context context, String route, String vital, String vitalValue) {
        try {
            ArrayList<HeaderValue> values = new ArrayList<>();
            values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            values.add(new HeaderValue(getString(R.string.vital_tag), vital));
            values.add(new HeaderValue(getString(R.string.vital_value), vitalValue));
            if (Utils.isOnline(context))
                runThread(showProgress, HTTPMethod.PUT, callback, route, null, values);
            else
                Toast.makeText(context,getString(R.string.error_network_unreachable),Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike the other methods, this one uses the stored context for both the online check and the
     * toast. The vital, value and unit go in the body.
     */
    public void postVitalsData(boolean showProgress, WebServiceCallback callback, String sessionToken, String route, String vital, String vitalValue,String unit) {
        try {
            if (Utils.isOnline(mContext)) {
                ArrayList<HeaderValue> values = new ArrayList<>();
                values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
                HashMap<String, String> map = new HashMap<>();
                map.put("vital", vital);
                map.put("value", vitalValue);
                map.put("unit", unit);
                runThread(showProgress, HTTPMethod.POST, callback, route, map, values);
            } else
                Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The credentials are sent as headers on a POST with no body, and the caller's context is
     * passed to runThread.
     */
    public void postData(boolean showProgress, WebServiceCallback callback, String sessionToken, Context context, String route, String userid, String secret, String backendTokenID) {
        try {
            ArrayList<HeaderValue> values = new ArrayList<>();
            values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            values.add(new HeaderValue(getString(R.string.userid_tag), userid));
            values.add(new HeaderValue(getString(R.string.secret_tag), secret));
            values.add(new HeaderValue(getString(R.string.token_tag), backendTokenID));
            if (Utils.isOnline(context))
                runThread(showProgress, HTTPMethod.POST, callback, route, null, values,context);
            else
                Toast.makeText(context,getString(R.string.error_network_unreachable),Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
