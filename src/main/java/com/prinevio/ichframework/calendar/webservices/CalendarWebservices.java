/*
 * Keeps one shared WebServiceV2 subclass for the calendar's event-type lookup. getInstance builds
 * it from the first context it gets, and destroy clears it so the next call builds a new one.
 * getLookupType adds the session header and sends a GET.
 */
package com.prinevio.ichframework.calendar.webservices;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

/**
 * Singleton wrapper for the calendar's legacy routes (the event-type lookup). Every request goes
 * through runThread, inherited from WebServiceV2.
 */
public class CalendarWebservices extends WebServiceV2 {

    private static CalendarWebservices webService;

    private CalendarWebservices(Context context) {
        super(context);
    }

    public static CalendarWebservices getInstance(Context context) {
        // A later call's context is ignored while an instance exists.
        if (webService == null) {
            webService = new CalendarWebservices(context);
        }
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    /**
     * The event types: {"message":{"key":{"value":…,"active":…,"inactive":…},…}}.
     */
    public void getLookupType(String sessionToken, WebServiceCallback callback) {
        ArrayList<HeaderValue> headers = new ArrayList<>();
        headers.add(new HeaderValue(getString(R.string.sessionToken), sessionToken));
        // False turns off the progress indicator, matching the showProgress slot in
        // GetCommunityMessagesTask; the GET has no body.
        runThread(false, HTTPMethod.GET, callback, getString(R.string.calendar_lookup_type_route), null, headers);
    }
}
