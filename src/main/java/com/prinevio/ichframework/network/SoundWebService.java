/*
 * Both calls build a one-entry session header, fill the reminder route's format specifier with the
 * user id and hand the request to runThread from WebServiceV2. Reading and saving share that route
 * and differ only in the HTTP method, GET or POST.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * The patient's reminder sound on the server: read it, and store a new choice.
 */
public class SoundWebService extends WebServiceV2 {
    /**
     * Holds the first context passed to getInstance until destroy() clears it.
     */
    private static SoundWebService soundWebService;

    public SoundWebService(Context context) {
        super(context);
    }

    public static SoundWebService getInstance(Context context) {
        if (soundWebService == null)
            soundWebService = new SoundWebService(context);
        return soundWebService;
    }

    public static void destroy() {
        // The next getInstance then builds a fresh instance with the context it is given.
        soundWebService = null;
    }

    /**
     * Answers {"message": {"ReminderSound": name}}, with "" for the default sound.
     */
    public void getSoundReminder(boolean showProgress, String sessionToken, WebServiceCallback callback, String userId) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        String route = String.format(getString(R.string.sound_reminder_route), userId);
        // There is no connectivity check here: the request goes to runThread whatever the network
        // state.
        runThread(showProgress, HTTPMethod.GET, callback, route, null, headerValues);
    }

    /**
     * The map holds "sound", the JSON text {"ReminderSound": name}.
     */
    public void postSoundReminder(boolean showProgress, String sessionToken, WebServiceCallback callback, Map<String, String> sound, String userId) {
        ArrayList<HeaderValue> headerValues = new ArrayList<>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        String route = String.format(getString(R.string.sound_reminder_route), userId);
        runThread(showProgress, HTTPMethod.POST, callback, route, sound, headerValues);
    }
}
