/*
 * Each public method picks an HTTP method and a route, then hands it to send with a token and an
 * optional body map. The route is a string resource, a resource filled with ids through format, or
 * a route the caller passes in. send is the only way out: it checks connectivity against the
 * inherited mContext, wraps the token in a one-entry session header and passes everything to
 * runThread from WebServiceV2, which reports to the callback. The patient and doctor variants
 * differ only in the route, where the doctor one carries the patient id.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton wrapper for the medical summary routes: the patient header, the section and
 * medication route lists, the sections themselves (routes named by the server), the PDF link, the
 * invite and the doctor's edits. Calls without a token argument use the stored session token.
 * When offline, a toast is shown and nothing is sent.
 */
public class MedicalSummaryWebServices extends WebServiceV2 {

    /**
     * Its mContext is the context given on the first getInstance call, and send uses it for both
     * the connectivity check and the toast.
     */
    private static MedicalSummaryWebServices webService;

    public MedicalSummaryWebServices(Context context) {
        super(context);
    }

    /**
     * The first context passed is kept until destroy() clears the instance.
     */
    public static MedicalSummaryWebServices getInstance(Context context) {
        if (webService == null) {
            webService = new MedicalSummaryWebServices(context);
        }
        return webService;
    }

    /**
     * The next getInstance then builds a new instance with whatever context it is passed.
     */
    public static void destroy() {
        webService = null;
    }

    public void getPatientInfo(boolean showProgress, WebServiceCallback callback, String sessionToken) {
        send(showProgress, HTTPMethod.GET, callback, sessionToken, getString(R.string.ms_patient_info_route), null);
    }

    /**
     * Same data as getPatientInfo, seen by a doctor: the patient id is put into the route.
     */
    public void getDoctorPatientInfo(boolean showProgress, WebServiceCallback callback, String sessionToken, String patientId) {
        send(showProgress, HTTPMethod.GET, callback, sessionToken, format(R.string.ms_doctor_patient_info_route, patientId), null);
    }

    /**
     * The patient summary's sections: [{name, service, title}].
     */
    public void getWebServiceInfo(boolean showProgress, WebServiceCallback callback, String sessionToken) {
        send(showProgress, HTTPMethod.GET, callback, sessionToken, getString(R.string.ms_sections_route), null);
    }

    public void getDoctorWebServiceInfo(boolean showProgress, WebServiceCallback callback, String sessionToken, String patientId) {
        send(showProgress, HTTPMethod.GET, callback, sessionToken, format(R.string.ms_doctor_sections_route, patientId), null);
    }

    /**
     * The medication tab's cards: [{name, service, title}].
     */
    public void getMedicationWebServiceInfo(boolean showProgress, WebServiceCallback callback, String sessionToken) {
        send(showProgress, HTTPMethod.GET, callback, sessionToken, getString(R.string.ms_medication_sections_route), null);
    }

    public void getDoctorMedicationWebServiceInfo(boolean showProgress, WebServiceCallback callback, String sessionToken,
                                                  String patientId) {
        send(showProgress, HTTPMethod.GET, callback, sessionToken,
                format(R.string.ms_doctor_medication_sections_route, patientId), null);
    }

    /**
     * These three differ only by name: each sends a GET to the given route, with the token read
     * through the context argument rather than through the context kept by getInstance.
     */
    public void getPersonalProfileInfo(Context context, boolean showProgress, WebServiceCallback callback, String route) {
        send(showProgress, HTTPMethod.GET, callback, UserPreference.getSessionToken(context), route, null);
    }

    public void getPersonInfo(Context context, boolean showProgress, WebServiceCallback callback, String route) {
        send(showProgress, HTTPMethod.GET, callback, UserPreference.getSessionToken(context), route, null);
    }

    public void getImmunizationInfo(Context context, boolean showProgress, WebServiceCallback callback, String route) {
        send(showProgress, HTTPMethod.GET, callback, UserPreference.getSessionToken(context), route, null);
    }

    /**
     * Takes the token before the callback, unlike the methods around it; the route comes from the
     * caller.
     */
    public void getIncomingMedDetial(boolean showProgress, String sessionToken, WebServiceCallback callback, String route) {
        send(showProgress, HTTPMethod.GET, callback, sessionToken, route, null);
    }

    /**
     * The answer's message.url is a link to the summary as a PDF.
     */
    public void getPDFUrlFromSerer(boolean showProgress, WebServiceCallback callback, String sessionToken, String url) {
        send(showProgress, HTTPMethod.GET, callback, sessionToken, url, null);
    }

    /**
     * Activates or deactivates the selected patient.
     */
    public void patientActivateDeactivate(boolean showProgress, WebServiceCallback callback, boolean activate) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("active", activate);
        // The patient id is read from AppSharedPref, so a patient must have been selected and
        // stored before this call; the token is also read from storage, through mContext.
        send(showProgress, HTTPMethod.PUT_JSON, callback, UserPreference.getSessionToken(mContext),
                format(R.string.ms_patient_status_route, AppSharedPref.getDoctorPatient(mContext)), params);
    }

    /**
     * The same provider route serves reading (GET), editing (PUT_JSON) and deleting (DELETE);
     * patientId fills the first format slot and providerId the second.
     */
    public void getProviderDetails(boolean showProgress, WebServiceCallback callback, String sessionToken, String patientId,
                                   String providerId) {
        send(showProgress, HTTPMethod.GET, callback, sessionToken, format(R.string.ms_additional_provider_route, patientId, providerId), null);
    }

    public void editAdditionalProvider(boolean showProgress, WebServiceCallback callback, String providerId, String patientId,
                                       String sessionToken, Context context, HashMap<String, Object> params) {
        send(showProgress, HTTPMethod.PUT_JSON, callback, sessionToken, format(R.string.ms_additional_provider_route, patientId, providerId), params);
    }

    public void deleteAdditionalProvider(Context context, WebServiceCallback callback, String providerId, String patientId,
                                         String sessionToken) {
        // Progress is always shown here, since true is passed in place of a showProgress argument.
        send(true, HTTPMethod.DELETE, callback, sessionToken, format(R.string.ms_additional_provider_route, patientId, providerId), null);
    }

    /**
     * The names of the apps a patient can be invited to: message is a list of names.
     */
    public void getApplicationLookup(boolean showProgress, WebServiceCallback callback, String sessionToken) {
        send(showProgress, HTTPMethod.GET, callback, sessionToken, getString(R.string.ms_invite_applications_route), null);
    }

    public void postInviteToSend(boolean showProgress, WebServiceCallback callback, String sessionToken, Context context,
                                 HashMap<String, Object> params) {
        send(showProgress, HTTPMethod.POST_JSON, callback, sessionToken, getString(R.string.ms_invite_route), params);
    }

    /**
     * Records a value of a lab test for the patient.
     */
    public void postLabsWebServiceInfo(Context context, boolean showProgress, WebServiceCallback callback, String sessionToken,
                                       String patientId, String labId, String value) {
        HashMap<String, Object> params = new HashMap<>();
        // The value goes out as the text it was given; the patient and lab ids only shape the
        // route.
        params.put("value", value);
        send(showProgress, HTTPMethod.POST_JSON, callback, sessionToken, format(R.string.ms_lab_value_route, patientId, labId), params);
    }

    public void sendOtherConcern(boolean showProgress, WebServiceCallback callback, String sessionToken, String patientId,
                                 String otherConcern) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("otherConcerns", otherConcern);
        send(showProgress, HTTPMethod.PUT_JSON, callback, sessionToken, format(R.string.ms_other_concern_route, patientId), params);
    }

    /**
     * Fills the route resource's format specifiers in order with args: a template with two %s and
     * (patientId, providerId) places the patient first and the provider second. Too few args makes
     * String.format throw MissingFormatArgumentException, and extra args are ignored.
     */
    private String format(int routeId, Object... args) {
        return String.format(getString(routeId), args);
    }

    private void send(boolean showProgress, HTTPMethod method, WebServiceCallback callback, String sessionToken,
                      String route, HashMap<String, Object> params) {
        // Offline means no request and no callback, so a caller waiting on the callback gets
        // nothing back and only the toast tells the user.
        if (Utils.isOnline(mContext)) {
            ArrayList<HeaderValue> values = new ArrayList<>();
            // A new header list is built for every request, holding just the session token under
            // the tag from resources.
            values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            // params is null for the GET and DELETE calls of this class.
            runThread(showProgress, method, callback, route, params, values);
        } else {
            Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_LONG).show();
        }
    }
}
