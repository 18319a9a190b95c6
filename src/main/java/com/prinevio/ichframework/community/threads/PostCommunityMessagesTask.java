/*
 * Collects the ids of the user's joined communities into a JSON array and posts the message to
 * them through the shared community service. The listener gets the stored post twice: on its own
 * and as a one-item list. If reading the joined communities fails, the post is still sent,
 * carrying whatever ids were gathered before the failure.
 */
package com.prinevio.ichframework.community.threads;

import android.content.Context;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.MyCommunityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts a message of the given type ("public" or "question") to all the user's joined
 * communities and hands the stored post to the listener.
 */
public class PostCommunityMessagesTask {

    public interface OnMessagePost {
        void onApiResults(String status, String errorMessage, CommunityMessage communityMessage, List<CommunityMessage> models);
    }

    private final Context mContext;
    private OnMessagePost mListener;

    public PostCommunityMessagesTask(Context context) {
        mContext = context;
    }

    public void setOnApiListener(OnMessagePost listener) {
        mListener = listener;
    }

    public void execute(String type, String message) {
        JSONArray ids = new JSONArray();
        // Any failure while reading or parsing the stored communities is only logged, so ids keeps
        // the entries added before it, or none at all.
        try {
            for (com.prinevio.ichframework.community.model.Community c
                    : MyCommunityUtils.parseJoinedCommunities(MyCommunityUtils.getCommunities(mContext))) {
                ids.put(c.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CommunityWebService service = CommunityWebService.getInstance(mContext);
        service.updateContext(mContext);
        service.postForumPost(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (mListener == null) {
                    return;
                }
                // The stored post is parsed from the answer's "message" object, not from the text
                // that was sent.
                CommunityMessage post = CommunityMessage.parseCommunityMessage(response.optJSONObject("message"));
                List<CommunityMessage> models = new ArrayList<>();
                // models always holds exactly one entry, the same object passed as the third
                // argument.
                models.add(post);
                mListener.onApiResults(String.valueOf(response.optInt("success")),
                        GetCommunityMessagesTask.errorMessage(response), post, models);
            }
        }, UserPreference.getSessionToken(mContext), ids.toString(), message);
    }
}
