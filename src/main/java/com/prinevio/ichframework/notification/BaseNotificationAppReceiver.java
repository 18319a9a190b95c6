/*
 * Handles taps on the action buttons of inbox-message notifications. These arrive as a broadcast
 * whose action is the package name followed by NOTIFICATION_ACTION_BROADCAST. onReceive stores the
 * context in a field, and isLogin then gates every action: a logged-out user is sent to the login
 * screen and the notification is dismissed. A mark_read action only dismisses the notification,
 * and only when the device is online. A reply action opens the dashboard, queues a delayed inbox
 * broadcast through delayHandler and opens the message thread. delayHandler and inboxMsgCallback
 * read the context field, so onReceive must run before either of them fires.
 */
package com.prinevio.ichframework.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import org.json.JSONObject;

public class BaseNotificationAppReceiver extends BroadcastReceiver {

    private static final String TAG = "BaseNotificationAppReceiver";
    /**
     * Set at the start of each onReceive. The handler callback and the web-service callback read
     * it later because they receive no context of their own.
     */
    protected Context context;
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // getAction() is dereferenced directly, so every intent delivered here is expected to
        // carry an action.
        if (intent.getAction().equalsIgnoreCase(Utils.getPackageName(context) + "NOTIFICATION_ACTION_BROADCAST")) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String action = (String) bundle.get("action");
                String msgId = (String) bundle.get("msg_id");
                // The cast unboxes the extra, so the bundle must hold notificationId as an
                // Integer; action and msg_id must be strings or absent.
                int notificationId = (int) bundle.get("notificationId");

                LogUtils.LOGD(TAG, "action " + action + " ID:: " + msgId);
                // Stops here for a logged-out user, because isLogin has already opened the login
                // screen and dismissed the notification.
                if (!isLogin(context, notificationId)) {
                    return;
                }

                // missed and taken fall into an empty branch, and any other action, including
                // null, matches no branch, so the notification is left as it is.
                if ((action != null && action.equalsIgnoreCase("missed")) || (action != null && action.equalsIgnoreCase("taken"))) {
                    // Missed and taken actions are not handled here
                } else if (action != null && action.equalsIgnoreCase("mark_read")) {
                    takeActionReadMsg(context, msgId, notificationId);
                } else if (action != null && action.equalsIgnoreCase("reply")) {
                    replyMsg(msgId, context, notificationId);
                }
            }
        }
    }

    /**
     * Returns the login state read before any launch attempt, so a failed login launch (caught and
     * logged) still yields false and onReceive stops. The check and the package lookup use
     * this.context, while startActivity uses the parameter; onReceive passes the same object as
     * both.
     */
    protected boolean isLogin(Context context, int notificationId) {
        boolean isUserLoggedIn = Utils.isLogedIn(this.context);
        try {
            PackageInfo pinfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            if (!isUserLoggedIn) {
                Intent i = new Intent(pinfo.packageName + ".login");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("dashboard", true);
                // NEW_TASK is needed because a receiver's context has no activity task to start
                // into.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
                LogUtils.LOGD(TAG, "Launching Login Activity :: ");
                clearNotification(this.context,notificationId);
            }
        } catch (PackageManager.NameNotFoundException exp) {
            LogUtils.LOGE(TAG, "Failed to launch Login unable to find dashboard activity ::  " + exp.getMessage());
        } catch (Exception exp) {
            LogUtils.LOGE(TAG, "Failed to launch Login ::  " + exp.getMessage());
        }
        return isUserLoggedIn;
    }

    public void replyMsg(String msgId, Context context, int notificationId) {
        if (!Utils.isOnline(context)) {
            Utils.showNetworkErrorMsg(context);
            return;
        }
        // IS_TABLET picks the path: a tablet only stores the message id in shared preferences, and
        // a phone opens InboxMessageThreadActivity directly with the id as an extra.
        boolean tablet = context.getResources().getBoolean(R.bool.IS_TABLET);
        launchDashboard(context);
        // The dashboard is started first and the inbox broadcast is delayed by 1000 ms, so the
        // broadcast goes out about one second after the dashboard launch.
        launchInbox(msgId);
        if (tablet) {
            AppSharedPref.setNotificationMSGId(context, msgId);
        } else {
            Intent intent = new Intent(context, InboxMessageThreadActivity.class);
            intent.putExtra("msg_id", msgId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        clearNotification(this.context,notificationId);
    }

    private void launchInbox(String msgId) {
        Bundle data = new Bundle();
        data.putString("msg_id", msgId);
        Message msg = new Message();
        msg.setData(data);
        delayHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Built with the Handler(Callback) constructor, so it binds to the Looper of the thread that
     * constructs the receiver and runs there. It sends MODULE_LAUNCH_ACTION with the inbox module
     * id and the message id from the message bundle. Returning false lets Handler's own
     * handleMessage run as well.
     */
    Handler delayHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String msgId = "";
            msgId = bundle.getString("msg_id");
            Intent intent = new Intent("MODULE_LAUNCH_ACTION");
            intent.putExtra("module_id", BaseNavigationAdapter.TAG_MY_INBOX);
            intent.putExtra("msg_id", msgId);
            context.sendBroadcast(intent);
            return false;
        }
    });

    private void launchDashboard(Context context) {
        try {
            // Builds the implicit action packageName + ".dashboard" from the app's own package.
            // CLEAR_TOP removes activities above an existing dashboard instead of stacking another
            // one.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            Intent i = new Intent(pinfo.packageName + ".dashboard");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } catch (PackageManager.NameNotFoundException exp) {
            exp.printStackTrace();
        } catch (Exception exp) {
            LogUtils.LOGD("NOTIFICATION_ACTION_RESP", exp.getMessage() + "");
        }
    }

    /**
     * When online this only dismisses the notification. When offline it shows the network error
     * and leaves the notification in place.
     */
    public void takeActionReadMsg(Context context, String msgId, int notificationId) {
        if (!Utils.isOnline(context)) {
            Utils.showNetworkErrorMsg(context);
            return;
        }
        clearNotification(context,notificationId);
    }

    /**
     * Shows the failure toast for a null response and the success toast otherwise; each toast
     * depends on the context field that onReceive sets.
     */
    WebServiceV2.WebServiceCallback inboxMsgCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            LogUtils.LOGD("NOTIFICATION_ACTION_RESP", response + "");
            if (response == null) {
                if (context != null) {
                    Toast.makeText(context, R.string.msg_status_msg_fail, Toast.LENGTH_SHORT).show();
                }
            } else {
                if (context != null) {
                    Toast.makeText(context, R.string.msg_status_msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Cancels by id alone, with no tag.
     */
    public void clearNotification(Context context, int id) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(id);
    }
}
