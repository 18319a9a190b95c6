/*
 * Sends the scrapbook's list and delete requests through one shared WebServiceV2 instance.
 * getInstance creates that instance lazily from the application context, and each request carries
 * the session token as a header.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.content.Context;

import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

/**
 * The scrapbook's requests other than saving an entry (PostPutAsyncTask saves).
 */
public class ScrapbookV2WebService {

    public static class ScrapbookV2Service extends WebServiceV2 {
        /**
         * One instance serves every caller. It is built from the application context, so it does
         * not hold on to an activity.
         */
        private static ScrapbookV2Service service;

        public ScrapbookV2Service(Context context) {
            super(context);
        }

        public static ScrapbookV2Service getInstance(Context context) {
            if (service == null)
                service = new ScrapbookV2Service(context.getApplicationContext());
            return service;
        }

        private ArrayList<HeaderValue> session(String sessionToken) {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            // The header name comes from resources, and its value is the caller's session token.
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            return headerValues;
        }

        /** The patient's entries, newest first: {"success": 1, "message": [entry…]}. */
        public void getEntries(String sessionToken, WebServiceCallback callback) {
            runThread(false, HTTPMethod.GET, callback, getString(R.string.scrapbook_diary_route), null, session(sessionToken));
        }

        /** Removes one uploaded picture or clip of an entry: {"success": "1"}. */
        public void deleteMedia(String sessionToken, WebServiceCallback callback, String eventId, String mediaId) {
            // The route template is filled with the event id first and then the media id, in that
            // order.
            String route = String.format(getString(R.string.scrapbook_media_route), eventId, mediaId);
            runThread(false, HTTPMethod.DELETE, callback, route, null, session(sessionToken));
        }
    }
}
