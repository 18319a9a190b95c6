/*
 * Sends video-lobby requests: fetching the lobby list and updating a lobby's status at a route the
 * caller supplies. Every request carries the session token read from stored user data. A shared
 * instance is created lazily, can be rebound to a newer context through updateContext, and is
 * cleared by destroy.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class VideoLobbyWebService extends WebServiceV2 {

    private static final String TAG = "VideoLobbyWebService";
    private static VideoLobbyWebService instance;

    public VideoLobbyWebService(Context context) {
        super(context);
    }

    /**
     * Only the first call's context is used to build the instance; later callers can change it
     * with updateContext.
     */
    public static VideoLobbyWebService getInstance(Context context) {
        if (instance == null) {
            instance = new VideoLobbyWebService(context);
        }
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /**
     * Apps that are not doctor apps get the patient list route, and doctor apps get the general
     * lobby route.
     */
    public void getVideoLobbyList(boolean showProgress, WebServiceCallback callback) {
        String route;
        if (!AppSharedPref.isDoctorApp(mContext)) {
            route = getString(R.string.route_pat_video_lobby_list);
        } else {
            route = getString(R.string.route_video_lobby_list);
        }
        try {
            ArrayList<HeaderValue> values = getHeaderSession(mContext);
            runThread(showProgress, HTTPMethod.GET, callback, route, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The status is sent in a form body under the key "type".
     */
    public void putVideoLobbyStatus(boolean showProgress, WebServiceCallback callback, String route, String status) {
        try {
            ArrayList<HeaderValue> values = getHeaderSession(mContext);
            HashMap<String, String> map = new HashMap<>();
            map.put("type", status);
            runThread(showProgress, HTTPMethod.PUT, callback, route, map, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same request as above, but the caller builds the JSON body.
     */
    public void putVideoLobbyStatus(boolean showProgress, WebServiceCallback callback, String route, JSONObject body) {
        try {
            ArrayList<HeaderValue> values = getHeaderSession(mContext);
            runThread(showProgress, HTTPMethod.PUT, callback, route, body, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure to read the stored token is logged and null is returned, so the request then
     * carries no headers.
     */
    private ArrayList<HeaderValue> getHeaderSession(Context context) {
        try {
            String sessionToken = UserPreference.getUserData(context).getSessionToken();
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken), sessionToken));
            return headers;
        } catch (Exception e) {
            LogUtils.LOGE(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Replaces the context used for resources, stored data and requests without rebuilding the
     * shared instance.
     */
    public void updateContext(Context context) {
        mContext = context;
    }
}
