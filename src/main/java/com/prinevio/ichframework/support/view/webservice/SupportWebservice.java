/*
 * Sends support requests to the platform server through WebServiceV2's runThread, and each request
 * carries the session token as a header. One shared instance lives until destroy clears it. The
 * next getInstance then builds a new one with the context it is given.
 */
package com.prinevio.ichframework.support.view.webservice;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Support requests to the platform server: the tech-support number and the patient's support
 * e-mail address.
 */
public class SupportWebservice extends WebServiceV2 {
    private static SupportWebservice supportWebservice;

    public SupportWebservice(Context context) {
        super(context);
    }

    public static SupportWebservice getInstance(Context context) {
        if (supportWebservice == null)
            supportWebservice = new SupportWebservice(context);
        return supportWebservice;
    }

    public static void destroy() {
        supportWebservice = null;
    }

    private ArrayList<HeaderValue> sessionHeader() {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        // The token is read on every call, so a new session token is used without rebuilding the
        // instance.
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext)));
        return headerValues;
    }

    public void getSupportNumber(boolean showProgress, WebServiceCallback callback) {
        runThread(showProgress, HTTPMethod.GET, callback, getString(R.string.support_number_route), null, sessionHeader());
    }

    /**
     * The map goes to runThread as the request data; getSupportNumber passes null there instead.
     */
    public void putEmailAddress(boolean showProgress, WebServiceCallback callback, HashMap emailAddress) {
        runThread(showProgress, HTTPMethod.PUT, callback, getString(R.string.support_email_route), emailAddress, sessionHeader());
    }
}
