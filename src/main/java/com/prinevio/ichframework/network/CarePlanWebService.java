package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The care plan's legacy requests: a task's status change on the plan-of-care pages, and the
 * upload of a file attached to a goal or task. One shared instance; destroy() drops it so the
 * next getInstance takes the current screen as its context.
 */
public class CarePlanWebService extends WebServiceV2 {

    private static CarePlanWebService carePlanWebService;

    private CarePlanWebService(Context context) {
        super(context);
    }

    public static CarePlanWebService getInstance(Context context) {
        if (carePlanWebService == null) {
            carePlanWebService = new CarePlanWebService(context);
        }
        return carePlanWebService;
    }

    public static void destroy() {
        carePlanWebService = null;
    }

    private ArrayList<HeaderValue> sessionHeader() {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(mContext)));
        return headerValues;
    }

    /**
     * PUT of {status, completeDate} to route, which names the task (…/{task id}/updateStatus).
     */
    public void updateStatus(boolean showProgress, WebServiceCallback callback, HashMap<String, String> body, String route) {
        runThread(showProgress, HTTPMethod.PUT, callback, route, body, sessionHeader());
    }

    /**
     * Sends the file at filePath as the multipart part "attachment"; the answer's message is the
     * stored attachment {_id, name, language, url}.
     */
    public void uploadAttachment(boolean showProgress, WebServiceCallback callback, String filePath) {
        HashMap<String, String> body = new HashMap<>();
        body.put("attachment", filePath);
        runThread(showProgress, HTTPMethod.POST, callback, getString(R.string.cp_attachment_upload_route), body,
                sessionHeader(), true);
    }
}
