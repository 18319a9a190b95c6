package com.prinevio.ichframework.livehelp.linphone;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.restcomm.RestcommService;

import org.linphone.core.LinphoneCore;

/**
 * Small helpers of the live-help screens: SIP addresses, phone numbers and the online state.
 */
public class LiveHelpUtil {

    /**
     * The user part of a SIP address: "sip:jlee@host" gives "jlee". Null stays null.
     */
    public static String getUserNameFromAOR(String aor) {
        if (aor == null) return null;
        String name = aor.trim();
        if (name.startsWith("sip:")) name = name.substring(4);
        int at = name.indexOf('@');
        return at >= 0 ? name.substring(0, at) : name;
    }

    /**
     * A phone number of 10 to 15 digits; spaces, dashes, dots, brackets and a leading + are allowed.
     */
    public static boolean isValidNumber(String number) {
        if (number == null) return false;
        String digits = number.trim().replaceAll("[\\s().-]", "");
        if (digits.startsWith("+")) digits = digits.substring(1);
        return digits.matches("\\d{10,15}");
    }

    public static int getStatusIconResource(boolean isOnline) {
        return isOnline ? R.drawable.live_help_status_online : R.drawable.live_help_status_offline;
    }

    public static int getStatusIconText(boolean isOnline) {
        return isOnline ? R.string.live_help_online : R.string.live_help_offline;
    }

    /**
     * Shows the registration state; with no state given, whether the calling device is online.
     */
    public static void setStatus(Activity activity, LinphoneCore.RegistrationState state, ImageButton icon, TextView text) {
        boolean online;
        if (state == null) {
            online = RestcommService.getInstance() != null && RestcommService.getInstance().isOnline;
        } else {
            online = state == LinphoneCore.RegistrationState.RegistrationOk;
        }
        if (icon != null) icon.setImageResource(getStatusIconResource(online));
        if (text != null) text.setText(getStatusIconText(online));
    }

    /**
     * Signs the calling device and the SIP engine out (at logout).
     */
    public static void stopRestcomm(Context context) {
        RestcommService.stop();
        LinphoneManager.destroy();
    }
}
