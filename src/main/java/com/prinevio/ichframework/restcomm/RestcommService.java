package com.prinevio.ichframework.restcomm;

import android.content.Context;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.utils.LogUtils;

import org.restcomm.android.sdk.RCDevice;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the signed-in user's calling device registered (its account is the user id, with the
 * session as password) and the log of this session's calls. getInstance() is null until start().
 */
public class RestcommService {

    private static final String TAG = "RestcommService";
    private static RestcommService sInstance;
    private static final ArrayList<String[]> sCallLog = new ArrayList<>();

    private final RCDevice mDevice = new RCDevice();
    public boolean isOnline;

    public static RestcommService getInstance() {
        return sInstance;
    }

    /**
     * Registers the device for the signed-in user; online when that worked.
     */
    public static RestcommService start(Context context) {
        if (sInstance == null) {
            sInstance = new RestcommService();
        }
        UserModel user = UserPreference.getUserData(context);
        String userName = user == null ? null : user.getId();
        sInstance.isOnline = sInstance.mDevice.register(userName, UserPreference.getSessionToken(context));
        LogUtils.LOGD(TAG, "registered " + sInstance.isOnline);
        return sInstance;
    }

    public static void stop() {
        if (sInstance != null) {
            sInstance.mDevice.release();
            sInstance.isOnline = false;
        }
        sInstance = null;
    }

    public RCDevice getDevice() {
        return mDevice;
    }

    /**
     * Logs a call: {name, peer or number, "audio" | "video" | "phone", time}.
     */
    static void logCall(String name, String peer, String type) {
        String time = new SimpleDateFormat("MMM d, h:mm a", Locale.getDefault()).format(new Date());
        sCallLog.add(new String[]{name, peer, type, time});
    }

    public static ArrayList<String[]> getCallLog() {
        return new ArrayList<>(sCallLog);
    }
}
