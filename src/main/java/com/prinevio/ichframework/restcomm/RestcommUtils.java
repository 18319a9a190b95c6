/*
 * Places live-help calls and sets up the in-call state. makeCall takes the peer from an address,
 * and makePSNTCall first checks the number; both then go through call. call brings the service
 * online if needed, connects, logs the call, registers it with RestcommIncallService and, on
 * fragment activities, shows the in-call screen.
 */
package com.prinevio.ichframework.restcomm;

import android.app.Activity;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.fragments.InCallFragment;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;

import org.restcomm.android.sdk.RCConnection;

/**
 * Places live-help calls: to a contact's address (audio or video) or to a phone number, and shows
 * the in-call screen.
 */
public class RestcommUtils {

    public static void makeCall(String aor, String name, boolean video, Activity activity) {
        call(LiveHelpUtil.getUserNameFromAOR(aor), name, video ? "video" : "audio", video, activity);
    }

    public static void makePSNTCall(String aor, String name, String number, Activity activity) {
        if (!LiveHelpUtil.isValidNumber(number)) {
            Toast.makeText(activity, R.string.enter_valid_phone_number, Toast.LENGTH_SHORT).show();
            return;
        }
        call(number, name, "phone", false, activity);
    }

    private static void call(String peer, String name, String type, boolean video, Activity activity) {
        if (activity == null) return;
        RestcommService service = RestcommService.getInstance();
        // A missing or offline service is started again, which re-registers the device with the
        // stored session. start returns the instance even when registration fails, so the connect
        // below may still be attempted.
        if (service == null || !service.isOnline) {
            service = RestcommService.start(activity);
        }
        // No connection is tried for an empty peer or while another call is still registered; both
        // cases end in the failure toast.
        RCConnection connection = (peer == null || peer.length() == 0 || RestcommIncallService.getInstance() != null)
                ? null : service.getDevice().connect(peer, video);
        if (connection == null) {
            Toast.makeText(activity, R.string.live_help_call_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        RestcommService.logCall(name, peer, type);
        RestcommIncallService.begin(activity, connection, name);
        if (activity instanceof FragmentActivity) {
            InCallFragment.show((FragmentActivity) activity, name, video);
        }
    }
}
