/*
 * Receives notification action broadcasts whose action string is the package name plus a fixed
 * suffix, matched ignoring case. Medication actions are dispatched by the action value in the
 * extras, but only when isLogin accepts the notification id. Taken and missed send a status update
 * to the medication web service, while read and reply go to inherited methods. Session broadcasts
 * are passed to the guided session helper along with the intent's extras.
 */
package com.selbevan.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notification.BaseNotificationAppReceiver;
import com.prinevio.ichframework.notification.GuidedSessionNotificationHelper;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Handles the actions taken in the notification bar: mark as taken, mark as missed, mark as read and reply,
 * as well as guided session notification actions. For taken and missed it makes the related web service call
 * to update the medication as taken or missed.
 *
 */
public class NotificationAppReceiver extends BaseNotificationAppReceiver{

	/**
	 * Shared by the taken and missed requests. It acts only when the response passes a non-null
	 * error, logging it and showing a short status toast through the context field that onReceive
	 * sets.
	 */
	WebServiceV2.WebServiceCallback takenMissedCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject error) {
			if (error != null) {
				LogUtils.LOGD("NOTIFICATION_ACTION_RESP", "" + error);
				if (context != null) {
					Toast.makeText(context, R.string.medication_status_msg, Toast.LENGTH_SHORT).show();
				}
			}

		}
	};
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored on the field so the helpers and the asynchronous callback can use the context of
		// the latest broadcast.
		this.context = context;
		String action = intent.getAction();
		if (action != null && action.equalsIgnoreCase(Utils.getPackageName(this.context) + "NOTIFICATION_ACTION_BROADCAST")) {
			Bundle extra = intent.getExtras();
			if (extra != null) {
				String action_type = (String) extra.get("action");
				String msgId = (String) extra.get("msg_id");
				int notificationId = (Integer) extra.get("notificationId");
				LogUtils.LOGD("BaseNotificationAppReceiver", "action " + action_type + " ID:: " + msgId);
				if(isLogin(this.context, notificationId)){
					// Action names are compared ignoring case, and a null or unknown value falls
					// through every branch so nothing is done.
					if (action_type != null && action_type.equalsIgnoreCase("missed")) {
						takeMissedAction(this.context, msgId, notificationId);
					} else if (action_type != null && action_type.equalsIgnoreCase("taken")) {
						takeTakenAction(this.context, msgId, notificationId);
					} else if (action_type != null && action_type.equalsIgnoreCase("mark_read")) {
						takeActionReadMsg(this.context, msgId, notificationId);
					} else if (action_type != null && action_type.equalsIgnoreCase("reply")) {
						replyMsg(msgId, this.context, notificationId);
					}
				}
			}
		}else if(action != null && action.equalsIgnoreCase(Utils.getPackageName(this.context) + "SESSION_NOTIFICATION_ACTION_BROADCAST")) {
			LogUtils.LOGD("NotificationAppReceiver", "action " + action);
			GuidedSessionNotificationHelper gshelper = new GuidedSessionNotificationHelper(this.context);
			gshelper.handleNotification(intent.getExtras());
			
		}
	}
	/**
	 * When offline, only the network error is shown and the notification stays. Otherwise the
	 * status Taken with an empty reason is sent with the saved session token, and the notification
	 * is cleared at once, before any response arrives.
	 */
	private void takeTakenAction(Context context, String msgId, int notificationId) {
		if (!Utils.isOnline(context)) {
			Utils.showNetworkErrorMsg(context);
			return;
		}
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("status", "Taken");
		paramsMap.put("reason", "");
		MedicationWebservices.getInstance(context).putMedicineTakenMissed(true, UserPreference.getUserData(context).getSessionToken(), takenMissedCallback, msgId, paramsMap);
		clearNotification(context, notificationId);
	}

	/**
	 * Works the same way as the taken action but sends the status Missed.
	 */
	private void takeMissedAction(Context context, String msgId, int notificationId) {
		if (!Utils.isOnline(context)) {
			Utils.showNetworkErrorMsg(context);
			return;
		}
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("status", "Missed");
		paramsMap.put("reason", "");
		MedicationWebservices.getInstance(context).putMedicineTakenMissed(true, UserPreference.getUserData(context).getSessionToken(), takenMissedCallback, msgId, paramsMap);
		clearNotification(context, notificationId);
	}

}
