/*
 * Builds and sends the app's authenticated requests for its health tracker: daily question data,
 * guidance, recommended resources, history dates, diary notes, doctor notes, guided sessions and
 * attachments. One shared instance is created on demand by getInstance and dropped by destroy.
 * Each request method puts the session token into a header named by sessionToken_tag and passes
 * the HTTP method, route, body, header list and WebServiceCallback to runThread from WebServiceV2.
 * No method returns a result, so callers receive responses only through the callback. In the
 * doctor app, several routes also get the id of the patient selected in AppSharedPref, and the
 * seven-argument postPatientData passes its guided session id to the six-argument one through an
 * instance field.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HealthTrackerWebservice extends WebServiceV2 {
    /**
     * Holds the one shared instance, which keeps the Context it was built with until destroy
     * clears it.
     */
    private static HealthTrackerWebservice webService;
    /**
     * Set only by the seven-argument postPatientData and cleared again once that call has built
     * its body, so it is added only to the body of that one call.
     */
    private String guidedSessionId = null;

    private HealthTrackerWebservice(Context context) {
        super(context);
    }

    public static HealthTrackerWebservice getInstance(Context context) {
        // Only the first caller's context is used to build the instance; later calls return that
        // same instance whatever context they pass, until destroy is called.
        if (webService == null) webService = new HealthTrackerWebservice(context);
        return webService;
    }

    public static void destroy() {
        // The next getInstance call then builds a fresh instance from its own context; references
        // already handed out still point to the old one.
        webService = null;
    }


    //get questions for perticular patient
    public void getPatientData(Context context, boolean doShowProgress, WebServiceCallback webServiceCallback, String userSessionToken, String date) {
        try {
            String url;
            // The doctor app acts on behalf of a selected patient, so the id stored in
            // AppSharedPref is added to the query; the patient app relies on the session token
            // alone.
            if (AppSharedPref.isDoctorApp(context)) {
                String patientId = AppSharedPref.getDoctorPatient(context);
                // Example: a doctor with patient 42 selected and date D gets the healthtracker
                // base followed by "?date=D&id=42".
                url = getString(R.string.v2_healthtracker) + "?date=" + date+"&id="+patientId;
            } else
                url = getString(R.string.v2_healthtracker) + "?date=" + date;

            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            // Every request in this class sends the caller's session token this way; methods
            // without a token parameter read it from UserPreference instead.
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userSessionToken));

            runThread(doShowProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);

         } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    //post guidance id used same for doctor/patient
    public void postPatientData(Context context, boolean doShowProgress, WebServiceCallback webServiceCallback, String userSessionToken, String date, String data, String guidedSessionId) {
        try {
            // Stored on the instance rather than passed down, and cleared after this call
            // (see the field).
            this.guidedSessionId = guidedSessionId;
            // The six-argument overload reads the field while it builds the JSON body, so the
            // field must be set before this call and is read only there.
            postPatientData(context, doShowProgress, webServiceCallback, userSessionToken, date, data);
            // This reset is reached even when the body cannot be built, because the six-argument
            // overload catches its own exceptions; clearing it keeps the id out of later calls
            // that don't pass one.
            this.guidedSessionId = null;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //post data used same for doctor/patient
    public void postPatientData(Context context, boolean doShowProgress, WebServiceCallback webServiceCallback, String userSessionToken, String date, String data) {
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userSessionToken));

            String url;
            // Same routing rule as getPatientData: the doctor app adds the selected patient's id,
            // so reading and posting address the same record.
            if(AppSharedPref.isDoctorApp(context)){
                String patientId = AppSharedPref.getDoctorPatient(context);
                url = getString(R.string.v2_healthtracker) + "?date=" + date+"&id="+patientId;
            }

            else {

                url = getString(R.string.v2_healthtracker) + "?date=" + date;
            }

            // The caller's data must be a JSON object string; if it cannot be parsed, the
            // exception is caught below and printed, no request is sent and the callback is never
            // called.
            JSONObject object = new JSONObject(data);
            // The date goes into the body as well as the query string, and replaces any "date" key
            // already in data.
            object.put("date", date);
            if (guidedSessionId != null) {
                object.put("date", date);
                // Present only when the seven-argument overload set the field for this call.
                object.put("guidedSessionId", guidedSessionId);
            }

            runThread(doShowProgress, HTTPMethod.POST, webServiceCallback, url, object, headerValues);

         } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends a GET to whatever route the caller builds; this class does not add a date or patient
     * id to it.
     */
    public void getGuidanceDates(boolean showProgress, WebServiceCallback webServiceCallback, String sessionToken, String url) {
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));

            runThread(showProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like getGuidanceDates, this overload uses the caller's full route as is, while the
     * six-argument overload below builds the guidance route itself.
     */
    public void getGuidanceData(boolean showProgress, WebServiceCallback webServiceCallback, String sessionToken, String route) {
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, route, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getGuidanceData(Context context, boolean doShowProgress, WebServiceCallback webServiceCallback, String userSessionToken, String questionId, String date) {
        try {
            String url;
            // Holds "&id=" plus the selected patient for the doctor app and is empty for the
            // patient app, so it can be appended to either form of the URL.
            String patientBlock=(AppSharedPref.isDoctorApp(context))?   "&id="+ AppSharedPref.getDoctorPatient(context):""    ;

            // An empty questionId leaves out the questionId parameter, giving guidance for the
            // whole date; a null questionId throws here, the exception is caught and no request is
            // sent.
            if (questionId.equalsIgnoreCase("")) {

                url = getString(R.string.v2_healthtracker) + "/guidance?date=" + date+patientBlock;

            } else {
                // Example: questionId "7" and date D in the doctor app with patient 42 gives
                // "/guidance?date=D&questionId=7&id=42" after the healthtracker base.
                url = getString(R.string.v2_healthtracker) + "/guidance?date=" + date + "&questionId=" + questionId+patientBlock;
            }
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userSessionToken));
            runThread(doShowProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);

         } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void getRecommendedResource(Context context, boolean doShowProgress, WebServiceCallback webServiceCallback, String userSessionToken, String date) {
        try {
            // The date is put into the format placeholder of the recommended_resource_route string
            // resource; no patient id is added, even in the doctor app.
            String url = String.format(getString(R.string.recommended_resource_route), date);

            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userSessionToken));
            runThread(doShowProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);

         } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void getRecommendedResourceByDate(Context context, boolean doShowProgress, WebServiceCallback webServiceCallback, String userSessionToken, String date) {
        try {
            // Same as getRecommendedResource but with the recommended_resource_date_route
            // template.
            String url = String.format(getString(R.string.recommended_resource_date_route), date);

            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userSessionToken));
            runThread(doShowProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);

         } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //get DATES OF ALL Past record
    public void getHistoryData(boolean showProgress, WebServiceCallback webServiceCallback, String sessionToken, String route) {
        try{
            // A fixed route under the healthtracker base with no date or patient id, so the server
            // decides which record's history to return from the session token.
            String url = getString(R.string.v2_healthtracker) + "/history";
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    public void getNotesData(boolean doShowProgress, WebServiceCallback webServiceCallback, String userSessionToken) {
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userSessionToken));
            // Fixed diary route filtered to health tracker notes, matching the "type" value that
            // postNotesData sends.
            runThread(doShowProgress, HTTPMethod.GET, webServiceCallback, "v2/diary?type=healthtracker", null, headerValues);

         } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void deleteNotesData(boolean doShowProgress, WebServiceCallback webServiceCallback, String userSessionToken, String noteId) {
        try {
            // The note id goes straight into the path, so the same "v2/diary/{id}" route serves
            // both delete and edit, told apart by the HTTP method.
            String url = "v2/diary/" + noteId;

            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userSessionToken));
            runThread(doShowProgress, HTTPMethod.DELETE, webServiceCallback, url, null, headerValues);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void editNotesData(boolean doShowProgress, WebServiceCallback webServiceCallback, String userSessionToken, String noteId, String noteText) {
        try {
            String url = "v2/diary/" + noteId;

            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userSessionToken));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("text", noteText);
            // Only the new text is sent, as a PUT form map; the note's type set at creation is not
            // sent again.
            runThread(doShowProgress, HTTPMethod.PUT, webServiceCallback, url, params, headerValues);

         } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //get notes added by doctor for perticular patient
    public void getDoctorNotesData(boolean doShowProgress, WebServiceCallback webServiceCallback, String userSessionToken, String docPatientNoteRoute) {
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userSessionToken));
            // The caller supplies the full route, so it must already name the patient whose notes
            // are wanted.
            runThread(doShowProgress, HTTPMethod.GET, webServiceCallback, docPatientNoteRoute, null, headerValues);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void postNotesData(boolean doShowProgress, WebServiceCallback webServiceCallback, String userSessionToken, String note) {
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userSessionToken));
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", "healthtracker");
            params.put("text", note);
            // Creates a note tagged "healthtracker" so that getNotesData's type filter lists it.
            runThread(doShowProgress, HTTPMethod.POST, webServiceCallback, "v2/diary", params, headerValues);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void postDoctorNotesData(boolean doShowProgress, WebServiceCallback webServiceCallback, String userSessionToken, String note, String patientId) {
        try {
            // The patient id is sent both in the query string and in the body map.
            String url = getString(R.string.mp_doctor_add_notes_route) + "?patientId=" + patientId;
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userSessionToken));

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("patientId", patientId);
            params.put("text", note);

            runThread(doShowProgress, HTTPMethod.POST, webServiceCallback, url, params, headerValues);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void searchDoctorNotes(boolean showProgress, String route, String patientId, WebServiceCallback webServiceCallback, String sessionToken) {
        try {
            // Arguments fill the template's placeholders in order, patient id first and then the
            // route, so the resource string must list them in that order.
            String url = String.format(getString(R.string.mp_doctor_search_notes_route), patientId, route);
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    public void getGuidanceSessionData(boolean doShowProgress, WebServiceCallback webServiceCallback, String userSessionToken) {
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), userSessionToken));

            // Fixed route with no parameters; which guided session is returned is left to the
            // server from the session token.
            runThread(doShowProgress, HTTPMethod.GET, webServiceCallback, "v2/guidedsession", null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postGuidedSessionSteps(Context context, boolean isLoading, WebServiceCallback webServiceCallback, String guidanceSessionId, String stepID) {
        try {
            // The token comes from the stored user data rather than from the caller, unlike the
            // postPatientData methods.
            String SessionToken = UserPreference.getUserData(context).getSessionToken();
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), SessionToken));
            String url = getString(R.string.v2_guided_session_step);

            HashMap<String, String> params = new HashMap<String, String>();
            // The step is linked to its guided session by these two form fields in the body.
            params.put("guidedSessionId", guidanceSessionId);
            params.put("stepId", stepID);
            runThread(isLoading, HTTPMethod.POST, webServiceCallback, url, params, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getGuidance(boolean doShowProgress, String stepSkip, String questionId, WebServiceCallback webServiceCallback) {
        try {
            // The template gets questionId first and stepSkip second, so its placeholders must
            // follow that order.
            String url = String.format(getString(R.string.v2_guided_session_guidence), questionId, stepSkip);
            // mContext is the context held by the base class, which for this shared instance is
            // the one given to the first getInstance call.
            String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(doShowProgress, HTTPMethod.GET, webServiceCallback, url, null, headerValues);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startSession(boolean isShowDialog, HashMap<String, String> params, WebServiceCallback webServiceCallback) {
        try {
            // The caller's params map is sent unchanged as the POST body; this method only adds
            // the token header.
            String url = getString(R.string.v2_start_session);
            String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(isShowDialog, HTTPMethod.POST, webServiceCallback, url, params, headerValues);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void killSession(boolean isShowDialog, HashMap<String, String> params, WebServiceCallback webServiceCallback) {
        try {
            // Built like startSession, differing only in the route resource.
            String url = getString(R.string.v2_kill_session);
            String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
            ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(isShowDialog, HTTPMethod.POST, webServiceCallback, url, params, headerValues);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other methods there is no try/catch here, so any exception from reading the
     * token, formatting the route or calling runThread reaches the caller.
     */
    public void uploadHTAttachment(boolean isShowDialog, WebServiceCallback webServiceCallback, HashMap<String, String> params, boolean isReplaceAttachment) {
        String sessionToken = UserPreference.getUserData(mContext).getSessionToken();
        ArrayList<HeaderValue> headerValues = new ArrayList<HeaderValue>();
        headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        // The attachment route template is filled with the fixed owner type
        // "healthtrackerquestion".
        String url = String.format(getString(R.string.upload_attachment_route),"healthtrackerquestion");
        // Uses the runThread overload that also takes the replace flag, passing
        // isReplaceAttachment through for the base class to act on.
        runThread(isShowDialog, HTTPMethod.POST, webServiceCallback, url, params, headerValues, isReplaceAttachment);
    }
}
