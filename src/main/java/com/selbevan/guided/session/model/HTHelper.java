/*
 * Wraps the guided-session requests made through HealthTrackerWebservice: loading the session,
 * posting step data, marking a session step, fetching guidance, and starting or ending a session.
 * Each request method stores the given context and callback in fields, then hands one of the
 * WebServiceCallback fields to the service. That callback later reads those fields to report back.
 * Because the fields are shared, one helper serves one request at a time: a second call made
 * before the first reply arrives replaces the callback that the first reply will use. Loading the
 * session also updates AppSharedPref flags and the dashboard tile before reporting.
 */
package com.selbevan.guided.session.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.guidedsession.CommunicationSharedPrefHelper;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HTHelper {
	private static final String TAG = "HTHelper";
	/**
	 * Set by the request methods and cleared at the end of parseJson; the preference writes in the
	 * session-loading path depend on it.
	 */
	private Context ctx = null;
	/**
	 * Receiver for whichever request was made last; every response callback below reports through
	 * it.
	 */
	private GuidedSessionCallback callBack;
	private final String DONE = "done";

	/**
	 * Results arrive as Object because the requests return different kinds: a GuidedSession, a
	 * Boolean, or the raw JSONObject from guidance.
	 */
	public interface GuidedSessionCallback {
		public void onResponseRecieved(Object response);
		public void onError(String error);
	}

	public void getGuidanceSessionData(boolean showProgress, Context ctx, HTHelper.GuidedSessionCallback callback) {
		try {
			this.ctx = ctx;
			this.callBack = callback;
			String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
			HealthTrackerWebservice.getInstance(this.ctx).getGuidanceSessionData(showProgress, guidedSessionCallback, sessionToken);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "getGuidanceSessionData() " + e.getMessage());
			// Any failure before the request is sent, such as missing user data, is reported at
			// once as an error.
			callBack.onError("No data.");
		}
	}

	/**
	 * Routes the session-load response into parseJson, which does all flag updates and callback
	 * reporting.
	 */
	WebServiceV2.WebServiceCallback guidedSessionCallback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject obj) {
			parseJson(obj);
		}
	};

	/**
	 * Deserializes the message object with GuidedSession's own deserializer, then records in
	 * AppSharedPref whether the dashboard session is done and whether any module is a health-check
	 * module. A null result or any exception clears the health-check flag and reports an empty
	 * error. Only the success path refreshes the dashboard tile.
	 */
	protected void parseJson(JSONObject jsonObj) {
		try {
			GuidedSession guidedSession = null;
			JSONObject jsonObject = jsonObj.getJSONObject("message");
			Type type = new TypeToken<GuidedSession>() {
			}.getType();
			Gson customGson = new GsonBuilder()
					.registerTypeAdapter(GuidedSession.class, new GuidedSession.SessionDeserializer()).create();
			guidedSession = customGson.fromJson(jsonObject.toString(), type);

			if (guidedSession == null) {
				AppSharedPref.setCollectionhasHTModules(ctx, false);
				AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx, false);
				
				callBack.onError("");
			} else {
				// A dashboard message of done, in any letter case, marks the session complete and
				// shows the guided tile; anything else clears both flags.
				if (guidedSession.getDashboardMessage().equalsIgnoreCase(DONE))
				{
					AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx, true);
					AppSharedPref.setShowGuidedDashboardTile(ctx, true);
				}
				else
				{
					AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx, false);
					AppSharedPref.setShowGuidedDashboardTile(ctx, false);
				}
				
				Utility.updateDashboardTile(ctx);
				checkHtModules(guidedSession.getModules());
				callBack.onResponseRecieved(guidedSession);
			}
		} catch (JSONException e) {
			AppSharedPref.setCollectionhasHTModules(ctx, false);
			callBack.onError("");
		} catch (Exception e) {
			AppSharedPref.setCollectionhasHTModules(ctx, false);
			callBack.onError("");
		}
		// Releases the context after every outcome, so later calls must pass a fresh one.
		ctx = null;
	}

	public void postPatientData(Context ctx, boolean showProgress, HTStep step, GuidedSessionCallback callback) {

		this.ctx = ctx;
		this.callBack = callback;
		try {
			// The same date string is stored on the step and passed as the request's start date,
			// so the posted JSON and the parameter agree.
			String startDate = Utils.getTodayDate();
			step.setDate(startDate);
			String dataJson = new Gson().toJson(step).toString();
			String sessionToken = UserPreference.getUserData(ctx).getSessionToken();
			HealthTrackerWebservice.getInstance(this.ctx).postPatientData(this.ctx, showProgress, guidedSessionPostCallback,
					sessionToken, startDate, dataJson, step.getGuidedSessionId());
		} catch (Exception e) {
			// Failures are only printed; the callback is not told.
			e.printStackTrace();
		}
	}

	WebServiceV2.WebServiceCallback guidedSessionPostCallback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject obj) {
			// A missing response ends here without any callback call.
			if (obj == null) {
				return;
			}
			if (isSuccess(obj)) {
				// optBoolean yields false when the guidance key is absent, so only an explicit
				// true counts as approved.
				boolean guidanceApproved = obj.optJSONObject("message").optBoolean("guidance");
				callBack.onResponseRecieved(guidanceApproved);
			} else {
				callBack.onError("");
			}

		}
	};

	private boolean isSuccess(JSONObject obj) {
		if (obj == null) {
			return false;
		}
		// optInt returns 0 for a missing or non-numeric key, so only an exact 1 counts; for
		// example, success 0 and no success key both give false.
		if (obj.optInt("success") == 1) {
			return true;
		} else {
			return false;
		}
	}

	public void postSessionStep(Context ctx, boolean showProgress, String patientSessionId, String scheduleEventId, GuidedSessionCallback callback) {
		this.ctx = ctx;
		this.callBack = callback;
		// Unlike getGuidanceSessionData and postPatientData, this method and the later request
		// methods call destroy before getInstance.
		HealthTrackerWebservice.destroy();
		
		try {
			HealthTrackerWebservice.getInstance(this.ctx).postGuidedSessionSteps(this.ctx, showProgress, sessionStepPostCallback, patientSessionId, scheduleEventId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	WebServiceV2.WebServiceCallback sessionStepPostCallback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject obj) {
			// Silently drops the reply if no callback was stored.
			if (callBack != null) {
				if (isSuccess(obj)) {
					callBack.onResponseRecieved(true);
				} else {
					callBack.onError("Network error");
				}
			}
		}
	};

	public void getGuidance(boolean showProgress, String guidedSessionId, Context ctx, GuidedSessionCallback callback) {
		try {
			this.ctx = ctx;
			this.callBack = callback;
			String today = Utils.getTodayDate();
			HealthTrackerWebservice.destroy();
			HealthTrackerWebservice.getInstance(this.ctx).getGuidance(showProgress, guidedSessionId, today, guidanceCallback);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "getGuidance() " + e.getMessage());
			callBack.onError("No data.");
		}
	}

	WebServiceV2.WebServiceCallback guidanceCallback = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject obj) {

			LogUtils.LOGE(TAG, "getGuidance() " + obj);

			if (callBack == null) {
				return;
			}

			try {
				// A non-empty message array hands the whole response object on. An empty array, a
				// message that is not an array, or any other exception gives false rather than an
				// error.
				if ((obj.getJSONArray("message")).length() > 0) {

					callBack.onResponseRecieved(obj);
				} else {

					callBack.onResponseRecieved(false);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				callBack.onResponseRecieved(false);
			} catch (Exception e) {
				callBack.onResponseRecieved(false);
			}
		}
	};

	/**
	 * Sets the health-check preference to true as soon as one module's type is healthcheck; for
	 * example, a vitals module then a healthcheck module stops at the second with true. A null
	 * list writes false.
	 */
	private void checkHtModules(List<HTmodule> modules) {
		boolean hasData = false;
		if (modules != null) {
			for (HTmodule module : modules) {
				if (module.isHTModule()) {
					hasData = true;
					break;
				}
			}

			AppSharedPref.setCollectionhasHTModules(ctx, hasData);
			LogUtils.LOGD(TAG, "has Ht Collection data " + hasData);
		} else {
			AppSharedPref.setCollectionhasHTModules(ctx, false);
			LogUtils.LOGD(TAG, "has Ht Collection data false");
		}

	}

	int count = 0;

	public void saveLocally(Context ctx2, HTStep localStep) {
		// Stores the step as a Gson JSON string through the communication preference helper;
		// nothing is sent to the server.
		CommunicationSharedPrefHelper.saveHtModuleLocal(ctx2, new Gson().toJson(localStep));
	}

	public void startSession(boolean showLoader, Context ctx, GuidedSessionCallback callback) {
		try {
			this.ctx = ctx;
			this.callBack = callback;
			// Start and kill both send the user id and the current time in the server date format.
			String eventTime = DateUtils.convertDateToServerFormat2(new Date());
			HashMap<String, String> details = new HashMap<String, String>();
			details.put("userId", UserPreference.getUserId(ctx));
			details.put("eventTime", eventTime);

			HealthTrackerWebservice.destroy();
			HealthTrackerWebservice.getInstance(this.ctx).startSession(showLoader, details, startGuidaneSession);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "startSession() " + e.getMessage());
			callBack.onError("No data.");
		}
	}

	WebServiceV2.WebServiceCallback startGuidaneSession = new WebServiceV2.WebServiceCallback() {

		@Override
		public void onResponseRecieved(JSONObject obj) {

			LogUtils.LOGE(TAG, "getGuidance() " + obj);

			if (callBack == null) {
				return;
			}

			try {

				// A success value of 1 reports true. Any other value reports false through
				// onResponseRecieved rather than onError; only an exception, such as one from a
				// null response, reaches onError.
				if (obj.optInt("success", 0) == 1) {
					callBack.onResponseRecieved(true);
				} else {
					callBack.onResponseRecieved(false);
				}

			} catch (Exception e) {
				callBack.onError(" Error ");
			}
		}
	};

	public void killSession(boolean showLoader, Context ctx, GuidedSessionCallback callback) {
		try {
			this.ctx = ctx;
			this.callBack = callback;
			String eventTime = DateUtils.convertDateToServerFormat2(new Date());
			HashMap<String, String> details = new HashMap<String, String>();
			details.put("userId", UserPreference.getUserId(ctx));
			details.put("eventTime", eventTime);

			HealthTrackerWebservice.destroy();
			// Reuses the start-session callback, so ending a session reports true or false by the
			// same success test.
			HealthTrackerWebservice.getInstance(this.ctx).killSession(showLoader, details, startGuidaneSession);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "killSession() " + e.getMessage());
			callBack.onError("No data.");
		}
	}

}
