/*
 * Fetches community events with a GET under the events route and sends the session token as a
 * header. It passes the listener the success flag, any refusal reason and the parsed events. The
 * optional start listener is called synchronously before the request is built, so a caller can
 * show its own loading state. The request itself runs without the service's progress display.
 */
package com.prinevio.ichframework.community.threads;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Loads the events found by the path given to execute, relative to the events route (e.g.
 * "find/<lat>/<lng>" for the events nearest that place).
 */
public class GetEventsTask {

    public interface OnEventsLoadStartListner {
        void eventsLoadStart();
    }

    public interface OnEventsLoad {
        void onApiResults(String success, String message, List<CommunityEvent> list);
    }

    private final Context mContext;
    private OnEventsLoadStartListner mStartListener;
    private OnEventsLoad mListener;

    public GetEventsTask(Context context) {
        mContext = context;
    }

    public void setOnEventsLoadStartListner(OnEventsLoadStartListner listener) {
        mStartListener = listener;
    }

    public void setOnApiListener(OnEventsLoad listener) {
        mListener = listener;
    }

    public void execute(String options) {
        // The start listener runs on the caller's thread, before any network work begins.
        if (mStartListener != null) {
            mStartListener.eventsLoadStart();
        }
        ArrayList<WebServiceV2.HeaderValue> headers = new ArrayList<>();
        headers.add(new WebServiceV2.HeaderValue(mContext.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext)));
        // options is appended unchanged after a slash, so it must already be in path form:
        // "find/40.7/-74.0" gives "<route>/find/40.7/-74.0".
        String route = mContext.getString(R.string.community_event_route) + "/" + options;
        new WebServiceV2(mContext).runThread(false, WebServiceV2.HTTPMethod.GET, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                // Without a result listener the answer is ignored.
                if (mListener != null) {
                    mListener.onApiResults(String.valueOf(response.optInt("success")),
                            GetCommunityMessagesTask.errorMessage(response), CommunityEvent.parseCommunityEvetns(response));
                }
            }
        }, route, null, headers);
    }
}
