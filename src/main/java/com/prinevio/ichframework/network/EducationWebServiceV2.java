/*
 * Issues session-authenticated GET and POST requests for education resources, safe pass data and
 * message favourites through the inherited runThread. A lazily created shared instance is returned
 * by getInstance and cleared by destroy. The menu and content methods take the session token from
 * the caller and may use a route the caller chooses. The resource and safe pass getters read the
 * token from the stored user data through the instance's mContext. The two POST methods check
 * connectivity first and show a toast instead of sending when offline.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.TabletConstants;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class EducationWebServiceV2 extends WebServiceV2{
	/**
	 * Shared instance, which is null until getInstance first runs and again after destroy.
	 */
	private static EducationWebServiceV2 educationWebService;
	public EducationWebServiceV2(Context context) {
		super(context);
	}
	public static EducationWebServiceV2 getInstance(Context context) {
		// Only the assignment is guarded by the if, and the return below runs on every call. It
		// hands back the existing instance and ignores the new Context once one exists.
		if(educationWebService == null)
			educationWebService = new EducationWebServiceV2(context);
			return educationWebService;
		}
	
	public static void destroy(){
		educationWebService = null;
	}
	
	public void getEducationTopMenuTiles(boolean showProgress, final WebServiceCallback callback, String userToken, Context context, String menuCategory){
		if(TabletConstants.CURRENT_APP_TYPE == TabletConstants.AppType.TABLET_CHF_APP || 
				TabletConstants.CURRENT_APP_TYPE == TabletConstants.AppType.MOBILE_ICH_APP ||
				TabletConstants.CURRENT_APP_TYPE == TabletConstants.AppType.TABLET_ICH_APP ) {
		}else  if(TabletConstants.CURRENT_APP_TYPE == TabletConstants.AppType.TABLET_COPD_APP){
		}

		// all app types use the resources route
		String educationRoute = mContext.getString(R.string.resources_route);
		ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
		headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userToken));
		// This overload also receives the caller's context, unlike the six-argument runThread used
		// by the POST methods further down.
		runThread(showProgress, HTTPMethod.GET, callback, educationRoute, null, headerValues, context);
	}
	
	public void getEducationSubMenuTiles(boolean showProgress, final WebServiceCallback callback, String userToken, Context contxet, String patientMenuSelection){
		ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
		headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userToken));
		// The selection string is used directly as the route, so the caller must pass a route path
		// rather than an id or label. getEducationSubMenuContent below works the same way.
		runThread(showProgress, HTTPMethod.GET, callback, patientMenuSelection, null, headerValues, contxet);
	}
	
	public void getEducationSubMenuContent(boolean showProgress, final WebServiceCallback callback, String userToken, Context context, String educationSubMenuSelection){
		ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
		headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userToken));
		runThread(showProgress, HTTPMethod.GET, callback, educationSubMenuSelection, null, headerValues, context);
	}

	public void getResources(boolean showProgress, final WebServiceCallback callback){
		ArrayList<HeaderValue> headerValues = new ArrayList<>();
		// The token is read from the stored user data via mContext, so that data must hold the
		// session when this runs. The three safe pass getters below follow the same pattern and
		// differ only in their route resource.
		headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));
		String route = mContext.getString(R.string.resources_route);
		runThread(showProgress, HTTPMethod.GET, callback, route, null, headerValues, mContext);
	}

	public void getSafePass(boolean showProgress, final WebServiceCallback callback){
		ArrayList<HeaderValue> headerValues = new ArrayList<>();
		headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));
		String route = mContext.getString(R.string.safepass_route);
		runThread(showProgress, HTTPMethod.GET, callback, route, null, headerValues, mContext);
	}

	public void getSafePassNotifications(boolean showProgress, final WebServiceCallback callback){
		ArrayList<HeaderValue> headerValues = new ArrayList<>();
		headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));
		String route = mContext.getString(R.string.safepass_notification_route);
		runThread(showProgress, HTTPMethod.GET, callback, route, null, headerValues, mContext);
	}

	public void getSafePassHistory(boolean showProgress, final WebServiceCallback callback){
		ArrayList<HeaderValue> headerValues = new ArrayList<>();
		headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getUserData(mContext).getSessionToken()));
		String route = mContext.getString(R.string.safepass_history_route);
		runThread(showProgress, HTTPMethod.GET, callback, route, null, headerValues, mContext);
	}

	public void postResourceAction(boolean showProgress, final WebServiceCallback callback, Context context, String resourceID, String action){
		try{
			// The template is filled with resourceID first and action second.
			String route = String.format(getString(R.string.resource_action_route), resourceID, action);
			ArrayList<HeaderValue> headerValues = new ArrayList<>();
			headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context)));
			// When offline, no request is sent and the callback is never called, so the caller
			// only sees the toast. Any exception while building the request is printed and
			// likewise leaves the callback uncalled.
			if(Utils.isOnline(context))
				runThread(showProgress, HTTPMethod.POST, callback, route, null, headerValues);
			else
				Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	public void postMessageFavourite(boolean showProgress, final WebServiceCallback callback, Context context, HashMap<String,String> body, String messageID){
		try{
			// The message id fills the route placeholder and the map travels as the POST body.
			// Offline and exception handling match postResourceAction.
			String route = String.format(getString(R.string.message_favourite_route), messageID);
			ArrayList<HeaderValue> headerValues = new ArrayList<>();
			headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), UserPreference.getSessionToken(context)));
			if(Utils.isOnline(context))
				runThread(showProgress, HTTPMethod.POST, callback, route, body, headerValues);
			else
				Toast.makeText(context, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
		}catch (Exception e){
			e.printStackTrace();
		}

	}
}
