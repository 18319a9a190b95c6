/*
 * Asks the shared community service for an event's attendees. It passes the listener the event id,
 * the success flag as text, any refusal reason and the attendees' user names. The event id is
 * captured in the callback, so the listener can match each answer to its request. If no listener
 * is set when the answer arrives, the answer is dropped.
 */
package com.prinevio.ichframework.community.threads;

import android.content.Context;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the names of the people attending an event.
 */
public class GetAttendeesTask {

    public interface OnAttendeesLoad {
        void onApiResults(String eventId, String success, String message, ArrayList<String> users);
    }

    private final Context mContext;
    private OnAttendeesLoad mListener;

    public GetAttendeesTask(Context context) {
        mContext = context;
    }

    public void setOnApiListener(OnAttendeesLoad listener) {
        mListener = listener;
    }

    public void execute(final String eventId) {
        CommunityWebService service = CommunityWebService.getInstance(mContext);
        // The shared service instance is pointed at this task's context before the request is
        // made.
        service.updateContext(mContext);
        service.getAttendees(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (mListener == null) {
                    return;
                }
                ArrayList<String> users = new ArrayList<>();
                // A missing or non-array message gives an empty list rather than null, and entries
                // that are not objects are skipped.
                JSONArray array = response.optJSONArray("message");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject user = array.optJSONObject(i);
                        if (user != null) {
                            users.add(user.optString("userName"));
                        }
                    }
                }
                mListener.onApiResults(eventId, String.valueOf(response.optInt("success")),
                        GetCommunityMessagesTask.errorMessage(response), users);
            }
        }, UserPreference.getSessionToken(mContext), eventId);
    }
}
