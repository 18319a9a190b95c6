package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dashboard requests. sessionUpdater keeps the server session of an active user alive
 * (SessionUpdateHandler calls it shortly before the session would time out).
 */
public class DashBoardWebService extends WebServiceV2 {
    private static DashBoardWebService webService;

    private DashBoardWebService(Context context) {
        super(context);
    }

    public static DashBoardWebService getInstance(Context context) {
        if (webService == null)
            webService = new DashBoardWebService(context);
        return webService;
    }

    public static void destroy() {
        webService = null;
    }

    public void sessionUpdater(boolean showProgress, WebServiceCallback callback, Context context) {
        ArrayList<HeaderValue> values = new ArrayList<>();
        values.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context)));
        runThread(showProgress, HTTPMethod.GET, callback, getString(R.string.session_update_route), null, values, context);
    }

    /** A page of the patient's timeline; query is the page's bounds ("until=…", "before=…" or "after=…"). */
    public void getTimeline(WebServiceCallback callback, Context context, String query) {
        ArrayList<HeaderValue> values = new ArrayList<>();
        values.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context)));
        runThread(false, HTTPMethod.GET, callback, getString(R.string.timeline_route) + "?" + query, null, values, context);
    }

    /** The days from start to end (yyyy-MM-dd) that have timeline events. */
    public void getTimelineDates(WebServiceCallback callback, Context context, String start, String end) {
        ArrayList<HeaderValue> values = new ArrayList<>();
        values.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context)));
        runThread(false, HTTPMethod.GET, callback, getString(R.string.timeline_dates_route) + "?start=" + start + "&end=" + end, null, values, context);
    }

    /**
     * Flags (or unflags) a patient on the care manager's dashboard.
     */
    public void setCCMDashboardFlag(Context context, boolean showProgress, WebServiceCallback callback, String patientId,
                                    String sessionToken, boolean flag) {
        ArrayList<HeaderValue> values = new ArrayList<>();
        values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        HashMap<String, Object> params = new HashMap<>();
        params.put("flagged", flag);
        runThread(showProgress, HTTPMethod.PUT_JSON, callback, String.format(getString(R.string.ccm_dashboard_flag_route), patientId),
                params, values, context);
    }
}
