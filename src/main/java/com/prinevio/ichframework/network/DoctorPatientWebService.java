/*
 * Builds authenticated HTTP requests for doctor and patient endpoints and hands each one to the
 * inherited runThread, which takes the progress flag, HTTP method, callback, route, optional body
 * and header list. One shared instance is created lazily by getInstance and cleared by destroy, so
 * the Context given on the first call backs every later getString and mContext read until destroy
 * runs. Most methods get the session header from getHeaderSession, fill a route template from
 * string resources with String.format, and pass the result straight on. Results reach callers only
 * through the WebServiceCallback.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class DoctorPatientWebService extends WebServiceV2{
	/**
	 * Shared instance, which is null until the first getInstance call and again after destroy.
	 */
	private static DoctorPatientWebService webService;

	private DoctorPatientWebService(Context context) {
		super(context);
	}
	
	/**
	 * Returns the existing instance when there is one, so a Context passed on later calls is
	 * ignored. Only the first call after creation or destroy decides which Context the instance
	 * keeps.
	 */
	public static DoctorPatientWebService getInstance(Context context){
		if(webService == null){
			webService = new DoctorPatientWebService(context);
		}
		return webService;
	}
	
	/**
	 * Dropping the reference makes the next getInstance build a fresh instance around whatever
	 * Context it is given.
	 */
	public static void destroy(){
		webService = null;
	}
	
	/**
	 * Unlike the doctor methods, the caller supplies the token here. The header name comes from
	 * the sessionToken_tag resource rather than the sessionToken resource used by
	 * getHeaderSession, and no body is sent.
	 */
	public void getPatientInfo(boolean showProgress, final WebServiceCallback callback, String userToken){
		ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
		headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userToken));
		runThread(showProgress, HTTPMethod.GET, callback, getString(R.string.patient_info_route), null, headerValues);
	}

	/**
	 *  DOCTOR END POINTS
	 */

	public void getAlertDetailsByPatientId(boolean showProgress,
												 String patientId,
                                                 final WebServiceCallback callback, Context context, int alertId) {

		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		// The template's placeholders are filled in argument order, patientId first and then the
		// int alertId, so the resource must expect them in that order and with matching types.
		String alertDetailsRoute = String.format(getString(R.string.doctor_get_alert_details),patientId,alertId);
		runThread(showProgress, HTTPMethod.GET, callback, alertDetailsRoute, null,headerSession);
	}


	public void getAlertByPatientId(boolean showProgress,
										 String patientId,
										 final WebServiceCallback callback, Context context) {

		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		String patientAlertsRoute = String.format(getString(R.string.alert_by_patient_route_msg),patientId);
		runThread(showProgress, HTTPMethod.GET, callback, patientAlertsRoute, null,headerSession);
	}


	public void getAlerts(boolean showProgress,
                                 final WebServiceCallback callback, Context context) {
		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		runThread(showProgress, HTTPMethod.GET, callback, getString(R.string.doctor_get_alerts), null,headerSession);
	}

	public void getDoctorComment(boolean showProgress,
								 final WebServiceCallback callback, Context context, String patientId) {
		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		String getPatientComment = String.format(getString(R.string.doctor_get_doctor_comment), patientId);
		runThread(showProgress, HTTPMethod.GET, callback, getPatientComment, null,headerSession);
	}


	public void deleteDoctorAlert(boolean showProgress,
								 final WebServiceCallback callback, Context context,  String alertId) {
		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		String deletePatientAlert = String.format(getString(R.string.doctor_delete_alert), alertId);
		// The patient id in the query is read from AppSharedPref through the instance's own
		// mContext, not the context argument, so it reflects the stored doctor patient rather than
		// anything the caller passes.
		deletePatientAlert  = deletePatientAlert + "?patientId=" + AppSharedPref.getDoctorPatient(mContext);
		runThread(showProgress, HTTPMethod.DELETE, callback, deletePatientAlert, null,headerSession);
	}


	public void readAlert(boolean showProgress,
								  final WebServiceCallback callback, Context context,  String alertId) {
		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		String readAlertRoute = String.format(getString(R.string.doctor_read_alert), alertId);
		runThread(showProgress, HTTPMethod.PUT, callback, readAlertRoute, null,headerSession);
	}


	public void resolveAllAlert(boolean showProgress,
							  final WebServiceCallback callback, Context context,  String patientId) {
		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		String resolveAllPatientAlert = String.format(getString(R.string.doctor_resolve_all_alert), patientId);
		// Here the stored patient id is read with the caller's context and appended as a query
		// parameter after the route that was already formatted with the patientId argument.
		resolveAllPatientAlert  = resolveAllPatientAlert + "?patientId=" + AppSharedPref.getDoctorPatient(context);
		runThread(showProgress, HTTPMethod.DELETE, callback, resolveAllPatientAlert, null,headerSession);
	}



	public void addDoctorNote(boolean showProgress,
                                     final WebServiceCallback callback, Context context, HashMap<String,String> body,String patientId, String alertId) {

		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		String addNoteRoute = String.format(getString(R.string.doctor_add_note),patientId,alertId);
		// The body map goes through plain POST, while the Object-body calls below use POST_JSON or
		// PUT_JSON.
		runThread(showProgress, HTTPMethod.POST, callback, addNoteRoute, body,headerSession);
	}

	public void getAlertView(boolean showProgress,
								 final WebServiceCallback callback, Context context) {
		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		runThread(showProgress, HTTPMethod.GET, callback, getString(R.string.doctor_get_alertview), null,headerSession);
	}

    public void getDoctorsFromAccounts(boolean showProgress,
                                       final WebServiceCallback callback, Context context, ArrayList<String> accounts) throws UnsupportedEncodingException {
        ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		// The list is flattened with ArrayList.toString and then URL-encoded as UTF-8. For
		// accounts a and b, "[a, b]" becomes "%5Ba%2C+b%5D" before it is added after the alert
		// view route plus /doctors.
		String url = getString(R.string.doctor_get_alertview) + "/doctors?accounts=" + URLEncoder.encode(accounts.toString(),"utf-8");
        runThread(showProgress, HTTPMethod.GET, callback, url, null,headerSession);
    }

	public void putAlertView(boolean showProgress,
								 final WebServiceCallback callback, Context context, Object body) {
		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		// Uses the same route as getAlertView, so the alert view is read with GET and written with
		// PUT_JSON on one path. getDashboardColumns and putDashboardColumns pair up the same way.
		runThread(showProgress, HTTPMethod.PUT_JSON, callback, getString(R.string.doctor_get_alertview), body,headerSession);
	}

	public void getDashboardColumns(boolean showProgress,
							 final WebServiceCallback callback, Context context) {
		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		runThread(showProgress, HTTPMethod.GET, callback, getString(R.string.doctor_get_columns), null,headerSession);
	}

	public void putDashboardColumns(boolean showProgress,
							  final WebServiceCallback callback, Context context, Object body) {
		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		runThread(showProgress, HTTPMethod.PUT_JSON, callback, getString(R.string.doctor_get_columns), body,headerSession);
	}

	/**
	 * Reads the stored user's session token and wraps it in a one-element header list named by the
	 * sessionToken resource. If reading the user data or token throws, the error is logged and
	 * null is returned instead of a list, and every caller here passes that value to runThread
	 * unchanged.
	 */
	private ArrayList<HeaderValue> getHeaderSession(Context context){
		ArrayList<HeaderValue> headerSession = null;
		try {
			String sessionToken = UserPreference.getUserData(context).getSessionToken();
			headerSession = new ArrayList<HeaderValue>();
			headerSession.add(new HeaderValue(getString(R.string.sessionToken),sessionToken));
		}catch (Exception e){
			LogUtils.LOGE("DoctorWebService", e.getMessage());
		}
		return headerSession;
	}

	public void postRequestAccess(boolean showProgress,
										  final WebServiceCallback callback, Context context,
										  Object body) {

		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		String requestAccessRoute = getString(R.string.doctor_request_access);
		runThread(showProgress, HTTPMethod.POST_JSON, callback, requestAccessRoute, body,headerSession);
	}

	public void getSearchResult (boolean showProgress,
								 final WebServiceCallback callback, Context context, String firstOrLast){
		// The name fragment is placed into the template as is, since String.format does no URL
		// encoding, so any escaping must happen before this call.
		String searchPatientRoute = String.format(getString(R.string.doctor_search_patient), firstOrLast);
		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		runThread(showProgress, HTTPMethod.GET, callback, searchPatientRoute, null, headerSession);
	}

	public void getAllEventsForPatient (boolean showProgress,
								 final WebServiceCallback callback, Context context, String patientId){
		String eventsRoute = String.format(getString(R.string.doctor_allEvents_for_patient), patientId);
		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		runThread(showProgress, HTTPMethod.GET, callback, eventsRoute, null, headerSession);
	}

    public void putTransitionalbilling(boolean showProgress,
                                      final WebServiceCallback callback, Context context, Object body, String patientId) {
        String transitionalBillingRoute = String.format(getString(R.string.doctor_transitionalbilling), patientId);
        ArrayList<HeaderValue> headerSession = getHeaderSession(context);
        // Uses plain PUT with an Object body, whereas the other Object-body writes here use
        // PUT_JSON.
        runThread(showProgress, HTTPMethod.PUT, callback, transitionalBillingRoute, body,headerSession);
    }
	public void getAlertStat(boolean showProgress,
								  String patientId,
								  final WebServiceCallback callback, Context context) {
		String alertStatsRoute = String.format(getString(R.string.doctor_get_alert_stats), patientId);
		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		runThread(showProgress, HTTPMethod.GET, callback, alertStatsRoute, null,headerSession);
	}
	public void getProgramsFromAccounts(boolean showProgress,
										final WebServiceCallback callback, Context context, String accounts) throws UnsupportedEncodingException {
		ArrayList<HeaderValue> headerSession = getHeaderSession(context);
		// The route is a literal string rather than a resource, and accounts is appended exactly
		// as given with no encoding, so the caller must pass a value that is already safe in a
		// query.
		String url = "v2/settings/doctor/programs?accounts="+accounts;
		runThread(showProgress, HTTPMethod.GET, callback, url, null, headerSession);
	}

}
