/*
 * Fetches a JSON document off the main thread and shows the result as one of three drawables.
 * doInBackground returns the response body, or null on any failure. onPostExecute then runs on the
 * main thread and passes that result through getStatusIcon to the icon view.
 */
package com.prinevio.ichframework.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.prinevio.ichframework.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the service status page's component list (execute with its URL) and shows the outcome
 * on the status icon: all components "operational" is good, any other status is an issue, and no
 * answer leaves the icon unknown.
 */
public class GetStatusResponse extends AsyncTask<String, Void, String> {
    private static final String TAG = "GetStatusResponse";
    private final Context mContext;
    private final ImageView mStatusIcon;

    public GetStatusResponse(Context context, ImageView statusIcon) {
        mContext = context;
        mStatusIcon = statusIcon;
    }

    @Override
    protected String doInBackground(String... urls) {
        if (urls == null || urls.length == 0 || urls[0] == null)
            return null;
        // A new client is built for each task, and its call timeout limits the whole request, from
        // connecting to reading the body, to Constants.TIMEOUT_SECONDS.
        OkHttpClient client = new OkHttpClient.Builder().callTimeout(Constants.TIMEOUT_SECONDS, TimeUnit.SECONDS).build();
        // Try-with-resources closes the response on every path, so the connection is released even
        // when the body is not read.
        try (Response response = client.newCall(new Request.Builder().url(urls[0]).build()).execute()) {
            // A non-2xx status is treated like a network error: null, which later shows the
            // unknown icon.
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "doInBackground() " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String body) {
        // With no view to update, the fetched result is dropped.
        if (mStatusIcon == null)
            return;
        mStatusIcon.setImageResource(getStatusIcon(body));
    }

    private int getStatusIcon(String body) {
        if (body == null)
            return R.drawable.app_status_unknown;
        try {
            // Text that is not a JSON object throws and falls to the catch below, giving unknown,
            // as does a missing "components" array.
            JSONArray components = new JSONObject(body).optJSONArray("components");
            if (components == null)
                return R.drawable.app_status_unknown;
            // Example: [{"status":"operational"},{"status":"degraded"}] returns issue at i = 1.
            // Entries that are not objects are skipped, and an empty array gives operational.
            for (int i = 0; i < components.length(); i++) {
                JSONObject component = components.optJSONObject(i);
                if (component != null && !"operational".equalsIgnoreCase(component.optString("status")))
                    return R.drawable.app_status_issue;
            }
            return R.drawable.app_status_operational;
        } catch (Exception e) {
            return R.drawable.app_status_unknown;
        }
    }
}
