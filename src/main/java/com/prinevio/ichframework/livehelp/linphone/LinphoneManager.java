/*
 * Holds one LinphoneCore for the signed-in user behind a lazily built singleton, plus a static
 * cache of contacts grouped by role. getInstance builds the core from the stored user and session
 * token on first use. destroy clears the core's proxy configs and drops both the instance and the
 * contact cache, so the next getInstance starts from whoever is signed in then. loadContacts fills
 * the cache from the server, and extractADisplayName reads it to name call addresses. Listeners
 * reach the core only while an instance exists.
 */
package com.prinevio.ichframework.livehelp.linphone;

import android.content.Context;
import android.content.res.Resources;

import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.common.OnContactsRecievedListener;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.LiveHelpWebService;
import com.prinevio.ichframework.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneProxyConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The live-help SIP engine of the signed-in user, and the contacts they may call (grouped by
 * role), loaded from the server once and cached.
 */
public class LinphoneManager {

    private static final String TAG = "LinphoneManager";
    public static final int CONTACTS_WEB_SERVICE = 1;

    /**
     * Screens that reload live help once a call ends.
     */
    public interface RefreshLiveHelpListener {
        void onRefreshLiveHelp();
    }

    private static LinphoneManager sInstance;
    /**
     * Keys keep the order in which roles first appear in the server reply. The map is replaced
     * only by a successful load or by destroy.
     */
    private static LinkedHashMap<String, List<CommunityUser>> sContacts = new LinkedHashMap<>();

    private final LinphoneCore mCore;
    /**
     * A flag kept for the screens; it starts on.
     */
    private boolean mVideoTurnedOn = true;

    private LinphoneManager(Context context) {
        mCore = new LinphoneCore(null);
        // Without stored user data the core gets no proxy config and so has nothing to register.
        UserModel user = context == null ? null : UserPreference.getUserData(context);
        if (user != null) {
            mCore.addProxyConfig(new LinphoneProxyConfig(user.getId(), UserPreference.getSessionToken(context)));
        }
    }

    /**
     * synchronized so two first callers can't build two cores.
     */
    public static synchronized LinphoneManager getInstance() {
        if (sInstance == null) {
            sInstance = new LinphoneManager(MainApplication.getInstance());
        }
        return sInstance;
    }

    public static boolean isInstanciated() {
        return sInstance != null;
    }

    static synchronized void destroy() {
        if (sInstance != null) sInstance.mCore.clearProxyConfigs();
        sInstance = null;
        // A fresh map rather than clear(), so a map already handed out by getContacts keeps its
        // contents.
        sContacts = new LinkedHashMap<>();
    }

    public static LinphoneCore getLc() {
        // Creates the manager if needed, unlike getLcIfManagerNotDestroyedOrNull.
        return getInstance().mCore;
    }

    public static LinphoneCore getLcIfManagerNotDestroyedOrNull() {
        return sInstance == null ? null : sInstance.mCore;
    }

    public static void addListener(LinphoneCoreListener listener) {
        LinphoneCore lc = getLcIfManagerNotDestroyedOrNull();
        // With no manager the listener is kept nowhere, so it must be added again once the manager
        // exists.
        if (lc != null) lc.addListener(listener);
    }

    public static void removeListener(LinphoneCoreListener listener) {
        LinphoneCore lc = getLcIfManagerNotDestroyedOrNull();
        if (lc != null) lc.removeListener(listener);
    }

    public void setVideoTurnedON(boolean on) {
        mVideoTurnedOn = on;
    }

    public boolean isVideoTurnedON() {
        return mVideoTurnedOn;
    }

    public static LinkedHashMap<String, List<CommunityUser>> getContacts() {
        // Returns the live cache map itself, not a copy.
        return sContacts;
    }

    /**
     * The name to show for an address: its display name, else the contact's name, else the SIP user.
     */
    public static String extractADisplayName(Resources r, LinphoneAddress address) {
        if (address == null) return r.getString(R.string.live_help_unknown);
        if (address.getDisplayName() != null) return address.getDisplayName();
        for (List<CommunityUser> group : sContacts.values()) {
            for (CommunityUser user : group) {
                // The first contact whose user name matches, ignoring case, wins. With no contacts
                // loaded the lookup falls through to the SIP user name.
                if (address.getUserName().equalsIgnoreCase(user.getUserName())) return user.getFullName();
            }
        }
        return address.getUserName();
    }

    /**
     * Loads the contacts from the server; the listener gets them grouped by role (an empty map if
     * the request failed).
     */
    public void loadContacts(final OnContactsRecievedListener listener) {
        Context context = MainApplication.getInstance();
        final String route = context.getString(R.string.livehelp_contacts_route);
        LiveHelpWebService.getInstance(context).getContacts(false, response -> {
            LinkedHashMap<String, List<CommunityUser>> contacts = new LinkedHashMap<>();
            // A reply counts only when success is 1; anything else, or no reply, leaves list null.
            JSONArray list = response == null || response.optInt("success") != 1 ? null : response.optJSONArray("message");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.optJSONObject(i);
                    // Entries that are not JSON objects are skipped.
                    if (c == null) continue;
                    CommunityUser user = new CommunityUser();
                    user.setId(c.optString("id"));
                    user.setFullName(c.optString("fullName"));
                    user.setAor(c.optString("aor"));
                    // "sip:jlee@host" is stored as user name "jlee", the form extractADisplayName
                    // compares against.
                    user.setUserName(LiveHelpUtil.getUserNameFromAOR(c.optString("aor")));
                    user.setImageUrl(c.optString("imageURL"));
                    user.setImageURL_small(c.optString("imageURL_small"));
                    String role = c.optString("role");
                    // Roles "nurse", "doctor", "nurse" give two keys, with nurse first holding two
                    // users.
                    if (!contacts.containsKey(role)) contacts.put(role, new ArrayList<>());
                    contacts.get(role).add(user);
                }
                // Only a successful reply replaces the cache. After a failure the old cache stays
                // while the listener gets an empty map.
                sContacts = contacts;
            } else {
                LogUtils.LOGE(TAG, "loadContacts() failed");
            }
            // The request id and route let the listener tell which request answered.
            if (listener != null) listener.onApiResults(CONTACTS_WEB_SERVICE, route, contacts);
        }, UserPreference.getSessionToken(context));
    }
}
