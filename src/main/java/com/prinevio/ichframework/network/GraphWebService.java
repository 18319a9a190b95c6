/*
 * Fetches one kind of progress graph for the patient by appending graphType to the graph route and
 * sending the stored session token.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;

import java.util.ArrayList;

/**
 * The patient's progress graphs: "vital", "healthtracker" or "allgraph".
 */
public class GraphWebService extends WebServiceV2 {
    private static GraphWebService graphWebService;

    public GraphWebService(Context context) {
        super(context);
    }

    /**
     * Reuses the first instance whatever context is passed; getGraphs takes its own context for
     * each request.
     */
    public static GraphWebService getInstance(Context context) {
        if (graphWebService == null)
            graphWebService = new GraphWebService(context);
        return graphWebService;
    }

    public static void destroy() {
        graphWebService = null;
    }

    /**
     * Answers {"success": 1, "message": [graph…]} (see GraphCollections).
     */
    public void getGraphs(boolean showProgress, WebServiceCallback callback, Context context, String graphType) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context)));
        // graphType is joined with no separator, so "vital" asks for the graph route followed
        // directly by vital.
        runThread(showProgress, HTTPMethod.GET, callback, getString(R.string.graph_route) + graphType, null, headerValues, context);
    }
}
