package com.prinevio.ichframework.network;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Base of the app's web services. Each request names a route relative to Constants.BASE_URL and
 * runs on a WebServiceV4 task; the parsed JSON answer comes back on the main thread through a
 * WebServiceCallback.
 */
public class WebServiceV2 {

    protected Context mContext;

    public WebServiceV2(Context context) {
        mContext = context;
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * GET sends the body fields as query parameters; POST and PUT send them form-encoded (a
     * JSONObject body is sent as JSON); the _JSON variants always send JSON.
     */
    public enum HTTPMethod {
        GET, POST, PUT, DELETE, PUT_JSON, POST_JSON
    }

    public static class HeaderValue {
        private final String name;
        private final String value;

        public HeaderValue(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return name + ":" + value;
        }
    }

    public interface WebServiceCallback {
        void onResponseRecieved(JSONObject response);
    }

    /**
     * Runs with the context the service was built with.
     */
    public void runThread(boolean showProgress, HTTPMethod method, WebServiceCallback callback, String route,
                          Object body, ArrayList<HeaderValue> headerValues) {
        runThread(showProgress, method, callback, route, body, headerValues, mContext);
    }

    /**
     * The given context hosts the loader, so pass the current activity when the service's own
     * context may be an older one.
     */
    public void runThread(boolean showProgress, HTTPMethod method, WebServiceCallback callback, String route,
                          Object body, ArrayList<HeaderValue> headerValues, Context context) {
        new WebServiceV4(context, showProgress, route, body, headerValues, callback).execute(method);
    }

    /**
     * isMultipart sends the body as multipart form data (files and pictures named in the body,
     * see HttpUtil) and shows the upload percentage on the loader.
     */
    public void runThread(boolean showProgress, HTTPMethod method, WebServiceCallback callback, String route,
                          Object body, ArrayList<HeaderValue> headerValues, Context context, boolean isMultipart) {
        new WebServiceV4(context, showProgress, route, body, headerValues, callback, isMultipart).execute(method);
    }

    public void runThread(boolean showProgress, HTTPMethod method, WebServiceCallback callback, String route,
                          Object body, ArrayList<HeaderValue> headerValues, boolean isMultipart) {
        runThread(showProgress, method, callback, route, body, headerValues, mContext, isMultipart);
    }

    /**
     * The Apache HTTP client of the multipart uploads that do not go through runThread (the
     * scrapbook's PostPutAsyncTask).
     */
    public static HttpClient getVerifiedDefaultHttpClient() {
        return new DefaultHttpClient();
    }
}
