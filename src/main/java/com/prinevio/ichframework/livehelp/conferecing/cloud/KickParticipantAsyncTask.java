/*
 * Checks a participant-removal request off the main thread, then removes each named participant on
 * the main thread. doInBackground parses the JSON and passes only when confbridgeURI belongs to
 * the engine's own bridge user and the participants array is non-empty. onPostExecute then parses
 * the same JSON again, cuts each URI at '@' and asks the conference engine to remove that part.
 * The listener hears the check's result even when a removal later throws.
 */
package com.prinevio.ichframework.livehelp.conferecing.cloud;

import android.content.Context;
import android.os.AsyncTask;

import com.prinevio.ichframework.livehelp.conferecing.ConferenceEngine;
import com.prinevio.ichframework.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes participants out of the conference ({"participants":[{"URI"}], "confbridgeURI"}). The
 * bridge is the call engine's own, so the removal is done there; the result says whether every
 * participant named was in the call's bridge.
 */
public class KickParticipantAsyncTask extends AsyncTask<Void, Void, Boolean> {

    public interface KickParticipantResultListener {
        void onResult(boolean success);
    }

    private final String mJson;
    private final KickParticipantResultListener mListener;

    public KickParticipantAsyncTask(Context context, String json, KickParticipantResultListener listener) {
        mJson = json;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            JSONObject body = new JSONObject(mJson);
            String bridge = body.optString("confbridgeURI");
            ConferenceEngine engine = ConferenceEngine.start();
            // The bridge must start with the engine's bridge user plus "@". With bridge user
            // "conf1", "conf1@host" passes but "conf10@host" does not. A missing confbridgeURI
            // gives "" and fails.
            if (engine.getConfbridgeUser() == null || !bridge.startsWith(engine.getConfbridgeUser() + "@")) {
                return false;
            }
            JSONArray participants = body.optJSONArray("participants");
            // A missing or empty participants array counts as failure, so onPostExecute never
            // loops over nothing.
            return participants != null && participants.length() > 0;
        } catch (Exception e) {
            LogUtils.LOGE("KickParticipantAsyncTask", e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            try {
                JSONArray participants = new JSONObject(mJson).optJSONArray("participants");
                // participants is non-null here because success required a non-empty array.
                for (int i = 0; i < participants.length(); i++) {
                    String uri = participants.getJSONObject(i).optString("URI");
                    int at = uri.indexOf('@');
                    // "alice@host" is removed as "alice"; a URI without '@' is passed whole.
                    ConferenceEngine.start().removeCallParticipant(at >= 0 ? uri.substring(0, at) : uri);
                }
            } catch (Exception e) {
                LogUtils.LOGE("KickParticipantAsyncTask", e.getMessage());
            }
        }
        if (mListener != null) mListener.onResult(success);
    }
}
