package com.prinevio.ichframework.community.threads;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one page of forum posts from the full URL given to execute (GET v2/community?filter=…)
 * and hands the parsed posts and the server's total count to the listener on the main thread.
 */
public class GetCommunityMessagesTask {

    public interface OnMessageLoad {
        /**
         * status is the answer's "success" as text ("1" when it worked); errorMessage is the
         * server's reason otherwise, or null.
         */
        void onApiResults(String status, String errorMessage, ArrayList<CommunityMessage> communityMessages, int totalCount);
    }

    private final Context mContext;
    private final boolean mShowProgress;
    private OnMessageLoad mListener;

    public GetCommunityMessagesTask(Context context, boolean showProgress) {
        mContext = context;
        mShowProgress = showProgress;
    }

    public void setOnApiListener(OnMessageLoad listener) {
        mListener = listener;
    }

    public void execute(String url) {
        ArrayList<WebServiceV2.HeaderValue> headers = new ArrayList<>();
        headers.add(new WebServiceV2.HeaderValue(mContext.getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext)));
        new WebServiceV2(mContext).runThread(mShowProgress, WebServiceV2.HTTPMethod.GET, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (mListener == null) {
                    return;
                }
                String status = String.valueOf(response.optInt("success"));
                ArrayList<CommunityMessage> messages = new ArrayList<>();
                JSONArray array = response.optJSONArray("message");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item != null) {
                            messages.add(CommunityMessage.parseCommunityMessage(item));
                        }
                    }
                }
                mListener.onApiResults(status, errorMessage(response), messages, response.optInt("totalCount"));
            }
        }, url, null, headers);
    }

    /**
     * The reason of a refusal: "error", or the "message" text of an answer that did not succeed.
     */
    static String errorMessage(JSONObject response) {
        if (response.has("error")) {
            return response.optString("error");
        }
        if (response.optInt("success") != 1 && response.opt("message") instanceof String) {
            return response.optString("message");
        }
        return null;
    }
}
