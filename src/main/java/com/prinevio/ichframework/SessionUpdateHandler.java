/*
 * Keeps one session-refresh timer on a shared Handler: each resetSessionTimer call cancels the
 * pending callback and schedules a new one, and when it fires, validateSession asks the dashboard
 * web service to extend the session if the user is still logged in. The context is held statically
 * and replaced on every getInstance call, and clear cancels the timer and drops both the instance
 * and the context.
 */
package com.prinevio.ichframework;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.prinevio.ichframework.network.DashBoardWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SessionUpdateHandler {
    private static SessionUpdateHandler mSession = null;
    private static Context ctx = null;

    /**
     * Its handleMessage is empty; it only posts and removes the delayed runnable, on the Looper
     * that was current when the class was loaded.
     */
    private static Handler sessionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    private SessionUpdateHandler() {
    }

    public static SessionUpdateHandler getInstance(Context context) {
        if (mSession == null) {
            mSession = new SessionUpdateHandler();
        }
        // Overwritten even when the instance already exists, so the next validation uses the
        // latest caller's context.
        ctx = context;
        return mSession;
    }

    public static void clear() {
        {
            stopSessionTimer();
            mSession = null;
            ctx = null;
        }

    }

    /**
     * Update session time
     */
    public void resetSessionTimer() {

        sessionHandler.removeCallbacks(sessionUpdateCallback);
        // Removing first keeps at most one pending callback; the delay is one minute less than
        // Constants.TIME_OUT minutes, so a TIME_OUT of 15 would fire after 14 minutes (840000 ms).
        sessionHandler.postDelayed(sessionUpdateCallback, TimeUnit.MINUTES.toMillis(Constants.TIME_OUT - 1));
        LogUtils.LOGD("Session_Update", "Reset timer");
    }

    private static void stopSessionTimer() {
        sessionHandler.removeCallbacks(sessionUpdateCallback);

    }

    static Runnable sessionUpdateCallback = new Runnable() {
        @Override
        public void run() {

            LogUtils.LOGD("Session_Update", "Going to extend session expiry");
            validateSession();
        }
    };

    /**
     * session web service to validate the session.
     */
    private static void validateSession() {
        try {
            // Returns quietly after clear has nulled the context, or before any getInstance call.
            if (ctx == null)
                return;
            if (!Utils.isLogedIn(ctx)) {
                LogUtils.LOGD("Session_Update", "User already logout.");
                return;
            }
            LogUtils.LOGD("Session_Update", "validate session call");

            // The cached web service is discarded before getInstance is asked for one with the
            // current context.
            DashBoardWebService.destroy();
            DashBoardWebService.getInstance(ctx).sessionUpdater(false, new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject response) {

                    LogUtils.LOGD("Session_Update", "validate session call response.");
                    // Do not do anything if session validation comes as true. /expired /allredy loged in

                }
            }, ctx);
        }
        catch (Exception ex)
        {
            // A failure is only logged; nothing here reschedules the timer, so another
            // resetSessionTimer call is needed for the next refresh.
            LogUtils.LOGE("Session_Update","Unable to validate session "+ex.getMessage());
        }
    }
}
