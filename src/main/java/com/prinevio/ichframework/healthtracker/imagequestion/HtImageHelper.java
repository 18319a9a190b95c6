/*
 * Uploads a map of image attachments through the shared health-tracker web service and reports
 * back to a caller callback. On success it passes a parsed ImageUrl, on any other response or
 * parse error Boolean false, and if starting the upload throws it calls onError. Context and
 * callback are stored on each call, so one helper serves one upload at a time.
 */
package com.prinevio.ichframework.healthtracker.imagequestion;

import android.content.Context;

import com.google.gson.Gson;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HtImageHelper {

    private Context ctx = null;

    private static final String TAG = "HTHelper";
    private GuidedSessionCallback callBack;

    public void uploadImages(boolean isProgress, HashMap<String, String> map, Context ctx, GuidedSessionCallback uiCallback) {

        try {

            this.ctx = ctx;
            this.callBack = uiCallback;

            HealthTrackerWebservice.destroy();
            HealthTrackerWebservice
                    .getInstance(this.ctx)
                    .uploadHTAttachment(isProgress, guidanceUploadImageCallback, map, true);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "uploadImages() " + e.getMessage());
            callBack.onError("No data.");
        }

    }



    /**
     * Reads the message object of a successful response into an ImageUrl with Gson; if
     * uploadImages has set no callback, the response is ignored.
     */
    WebServiceV2.WebServiceCallback guidanceUploadImageCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            LogUtils.LOGE(TAG, "getGuidance() " + response);

            if (null == callBack) return;

            try {
                if (isSuccess(response)) {

                    JSONObject jsonObject = response.getJSONObject("message");
                    Object model = new Gson().fromJson(jsonObject.toString(), ImageUrl.class);

                    callBack.onResponseRecieved(model);
                } else {
                    callBack.onResponseRecieved(false);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                callBack.onResponseRecieved(false);
            } catch (Exception ex1) {
                callBack.onResponseRecieved(false);
            }
        }
    };

    /**
     * True only when success is 1; a null response gives false, and a missing key or non-numeric
     * value gives 0 from optInt and so false.
     */
    private boolean isSuccess(JSONObject response) {
        if (response == null) return false;

        return response.optInt("success") == 1;
    }

    public interface GuidedSessionCallback {
        void onResponseRecieved(Object response);

        void onError(String message);
    }
}
