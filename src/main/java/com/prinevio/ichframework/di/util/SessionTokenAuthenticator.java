package com.prinevio.ichframework.di.util;

import android.content.Context;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.LogUtils;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Called by OkHttp when the server refuses a call's session (401). A session cannot be renewed
 * without the user's password, so the session is marked expired, as the app does when it signs
 * the user out for inactivity, and the call is not repeated: the 401 answer reaches the caller's
 * ApiResponse.
 */
public class SessionTokenAuthenticator implements Authenticator {

    private static final String TAG = SessionTokenAuthenticator.class.getSimpleName();

    private final Context mContext;

    public SessionTokenAuthenticator(Context context) {
        mContext = context;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        LogUtils.LOGD(TAG, "session refused: " + response.request().url().encodedPath());
        UserPreference.setSessionExpired(mContext, true);
        return null;
    }
}
