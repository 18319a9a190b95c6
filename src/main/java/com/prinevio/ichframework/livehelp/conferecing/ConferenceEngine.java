package com.prinevio.ichframework.livehelp.conferecing;

import android.app.Activity;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.restcomm.RestcommUtils;
import com.prinevio.ichframework.utils.Constants;

import java.util.ArrayList;

/**
 * Runs a conference: a bridge room named after the user, which the chosen participants (from
 * ConferenceManager) are called into. The in-call participant strip registers for changes.
 */
public class ConferenceEngine {

    private static ConferenceEngine sInstance;
    private final ArrayList<ConferenceParticipant> mCallParticipants = new ArrayList<>();
    private INotifyListener mListener;
    private String mConfbridgeUser;

    public static synchronized ConferenceEngine start() {
        if (sInstance == null) sInstance = new ConferenceEngine();
        return sInstance;
    }

    public ArrayList<ConferenceParticipant> getCallParticipants() {
        return mCallParticipants;
    }

    public void registerInCallParticipantsLayoutForUpdates(INotifyListener listener) {
        mListener = listener;
    }

    public void unregisterInCallParticipantsLayoutForUpdates() {
        mListener = null;
    }

    public String getConfbridgeUser() {
        return mConfbridgeUser;
    }

    /**
     * The host of the conference bridge: the platform server's.
     */
    public String getBridgeHost() {
        String host = android.net.Uri.parse(Constants.BASE_URL).getHost();
        return host == null ? "" : host;
    }

    /**
     * Calls the bridge room and moves the chosen people into the call.
     */
    public void createConference(Activity activity, Object options, String name, boolean audio, boolean video) {
        ArrayList<ConferenceParticipant> chosen = ConferenceManager.getInstance().getParticipants();
        if (chosen.isEmpty()) {
            Toast.makeText(activity, R.string.add_prties_in_conference, Toast.LENGTH_SHORT).show();
            return;
        }
        mConfbridgeUser = "conf-" + UserPreference.getUserId(activity);
        mCallParticipants.clear();
        RestcommUtils.makeCall("sip:" + mConfbridgeUser + "@" + getBridgeHost(), name, video, activity);
        proceedJoinCall(activity);
    }

    /**
     * Adds the chosen people to the running conference.
     */
    public void proceedJoinCall(Activity activity) {
        for (ConferenceParticipant p : ConferenceManager.getInstance().getParticipants()) {
            if (!mCallParticipants.contains(p)) {
                p.state = "joined";
                mCallParticipants.add(p);
            }
        }
        ConferenceManager.getInstance().clear();
        notifyListener();
    }

    /**
     * Takes a participant out of the call (after the bridge agreed).
     */
    public void removeCallParticipant(String userName) {
        for (int i = mCallParticipants.size() - 1; i >= 0; i--) {
            ConferenceParticipant p = mCallParticipants.get(i);
            if (p.user != null && userName != null && userName.equalsIgnoreCase(p.user.getUserName())) mCallParticipants.remove(i);
        }
        notifyListener();
    }

    private void notifyListener() {
        if (mListener != null) mListener.updateOnNotify();
    }

    static String userNameOf(String uri) {
        return LiveHelpUtil.getUserNameFromAOR(uri);
    }
}
