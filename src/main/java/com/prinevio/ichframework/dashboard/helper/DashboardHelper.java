package com.prinevio.ichframework.dashboard.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.prinevio.ichframework.dashboard.model.Badge;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.network.DashBoardWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;

import org.json.JSONObject;

/**
 * Dashboard requests that hand back parsed models. The module tile badge is stored with
 * AppSharedPref.setModuleBadge, where the tiles and the navigation read it.
 */
public class DashboardHelper {

    private static final String TAG = "DashboardHelper";

    public void getModuleTileBadge(final Context context, final IDashboardCallback callback) {
        DashBoardWebService.getInstance(context).getModuleTileBadge(false, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                try {
                    if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                        Badge badge = new Gson().fromJson(response.getJSONObject(Constants.MESSAGE_KEY).toString(), Badge.class);
                        AppSharedPref.setModuleBadge(context, badge);
                        callback.onResponseRecieved(badge);
                        return;
                    }
                    callback.onError(response == null ? "" : response.optString(Constants.MESSAGE_KEY));
                } catch (Exception e) {
                    LogUtils.LOGE(TAG, "getModuleTileBadge() " + e.getMessage());
                    callback.onError(e.getMessage());
                }
            }
        }, context);
    }
}
