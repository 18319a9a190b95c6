package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Live help's requests: the call settings (accept video calls, forward numbers), a contact's phone
 * numbers and a text message to a contact. One shared instance; updateContext points it at the
 * screen now shown.
 */
public class LiveHelpWebService extends WebServiceV2 {

    private static LiveHelpWebService liveHelpWebService;

    public LiveHelpWebService(Context context) {
        super(context);
    }

    public static LiveHelpWebService getInstance(Context context) {
        if (liveHelpWebService == null) {
            liveHelpWebService = new LiveHelpWebService(context);
        }
        return liveHelpWebService;
    }

    public void updateContext(Context context) {
        if (context != null) {
            mContext = context;
        }
    }

    private ArrayList<HeaderValue> sessionHeader(String sessionToken) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return headerValues;
    }

    public void getCallPrefereces(boolean showProgress, WebServiceCallback callback, String sessionToken) {
        runThread(showProgress, HTTPMethod.GET, callback, getString(R.string.livehelp_settings_route), null,
                sessionHeader(sessionToken));
    }

    /**
     * forwardNumbers is the JSON text of [{description, number, active}, …].
     */
    public void saveLiveHelpSettings(boolean showProgress, WebServiceCallback callback, String sessionToken,
                                     boolean acceptVideoCalls, boolean acceptVideoCallsStaff,
                                     boolean acceptVideoCallsPatient, String forwardNumbers) {
        HashMap<String, String> body = new HashMap<>();
        body.put("acceptVideoCalls", String.valueOf(acceptVideoCalls));
        body.put("acceptVideoCallsStaff", String.valueOf(acceptVideoCallsStaff));
        body.put("acceptVideoCallsPatient", String.valueOf(acceptVideoCallsPatient));
        body.put("forwardNumbers", forwardNumbers);
        runThread(showProgress, HTTPMethod.PUT, callback, getString(R.string.livehelp_settings_route), body,
                sessionHeader(sessionToken));
    }

    /**
     * The contact's numbers (cell, home, emergency) by their user id or SIP user name.
     */
    public void fetchPhoneInfo(boolean showProgress, WebServiceCallback callback, String sessionToken, String userId) {
        runThread(showProgress, HTTPMethod.GET, callback, String.format(getString(R.string.livehelp_phone_route), userId), null,
                sessionHeader(sessionToken));
    }

    /**
     * The contacts the user may call: [{id, fullName, role, aor, imageURL, imageURL_small, active}].
     */
    public void getContacts(boolean showProgress, WebServiceCallback callback, String sessionToken) {
        runThread(showProgress, HTTPMethod.GET, callback, getString(R.string.livehelp_contacts_route), null,
                sessionHeader(sessionToken));
    }

    /**
     * A text to a contact: {Subject, Body, FromName, FromImage, CC, Status, Type, To}.
     */
    public void sendMessage(boolean showProgress, WebServiceCallback callback, String sessionToken, JSONObject message) {
        runThread(showProgress, HTTPMethod.POST_JSON, callback, getString(R.string.livehelp_message_route), message,
                sessionHeader(sessionToken));
    }
}
