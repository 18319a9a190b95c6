/*
 * Wraps the medication, pillbox, chemo, lookup and doctor endpoints as calls on WebServiceV2.
 * Every request method follows one pattern: build a path, attach a single header that carries the
 * session token under the sessionToken_tag resource name, and pass the HTTP method, listener,
 * path, optional body and headers to runThread. Several methods add the patient id from
 * AppSharedPref to the query when the app runs as the doctor app. One shared instance lives in a
 * static field; getInstance creates it on first use and destroy drops it.
 */
package com.prinevio.ichframework.medication.webservices;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The loader flag and sessionToken go to runThread unchanged, and this class does not check either
 * one.
 */
public class MedicationWebservices extends WebServiceV2 {

    private static MedicationWebservices webService;

    /**
     * The constructor is public, so callers can also build separate instances that getInstance
     * does not track.
     */
    public MedicationWebservices(Context context) {
        super(context);
    }

    /**
     * The first call creates the instance with its context, and later calls return that same
     * instance whatever context they pass, until destroy runs.
     */
    public static MedicationWebservices getInstance(Context context) {
        if (webService == null) {
            webService = new MedicationWebservices(context);
        }
        return webService;
    }


    /**
     * After this, the next getInstance call builds a fresh instance, while callers that kept the
     * old reference still hold it.
     */
    public static void destroy() {
        webService = null;
    }

    /**
     * term goes straight after name=, so for example "asp" gives v2/medication/external?name=asp.
     */
    public void getSearchMedicine(boolean loader, String sessionToken, WebServiceCallback listener, String term) {
        String url = "v2/medication/external?name=" + term;
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id is appended directly to the resource string, so any separator before it has to come
     * from that string.
     */
    public void getMedicineDetail(boolean loader, String sessionToken, WebServiceCallback listener, String medicine_external_id) {
        String url = mContext.getString(R.string.getmedical_details) + medicine_external_id;
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pharmacyUrl is the whole request path, and nothing is added to it.
     */
    public void getPharmacyDetail(boolean loader, String sessionToken, WebServiceCallback callback, String pharmacyUrl) {

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, callback, pharmacyUrl, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getDoctorDetailNewAPI(boolean loader, String sessionToken, WebServiceCallback callback, String url) {

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, callback, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getPillboxDetail(boolean loader, String sessionToken, WebServiceCallback listener, String medicineId) {
        String url = mContext.getString(R.string.getpillbox_details) + medicineId;
        // In the doctor app the stored patient id follows "&id=", where getMonograph and the
        // delete methods use "?id=".
        if (AppSharedPref.isDoctorApp(mContext)) {
            url += "&id=" + AppSharedPref.getDoctorPatient(mContext);
        }

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getMonograph(boolean loader, String sessionToken, WebServiceCallback listener, String term) {
        // A blank term is replaced before the path is built, so "   " trims to empty and becomes
        // "custom". A null term throws NullPointerException here, outside the try block, so that
        // exception reaches the caller.
        if (term.trim().equals("")) term = "custom";
        String url = mContext.getString(R.string.getmonograph) + term;
        // In the doctor app the patient id is added after the term as the first query parameter.
        if (AppSharedPref.isDoctorApp(mContext)) {
            url += "?id=" + AppSharedPref.getDoctorPatient(mContext);
        }

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the six lookup calls below it take nothing beyond the token. Each fetches, with
     * GET, a path that comes whole from one string resource, and none of them adds a patient id.
     */
    public void getMissedReason(boolean loader, String sessionToken, WebServiceCallback listener) {
        String url = mContext.getString(R.string.lookupmissedmedicationresons);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getTakenReason(boolean loader, String sessionToken, WebServiceCallback listener) {
        String url = mContext.getString(R.string.lookupTakenMedicationResons);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getFoodInstructionLookup(boolean loader, String sessionToken, WebServiceCallback listener) {
        String url = mContext.getString(R.string.lookup_medicationfoodinstruction);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getRouteLookup(boolean loader, String sessionToken, WebServiceCallback listener) {
        String url = mContext.getString(R.string.lookup_medicationroute);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCabinetDetial(boolean loader, String sessionToken, WebServiceCallback listener) {
        String url = mContext.getString(R.string.cabinet_details);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getIncomingMedDetial(boolean loader, String sessionToken, WebServiceCallback listener) {
        String url = mContext.getString(R.string.incoming_medical_details);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void getUnreportedMedDetial(boolean loader, String sessionToken, WebServiceCallback listener) {
        String url = mContext.getString(R.string.unreprted_med_details);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getSearchDoctors(boolean loader, String sessionToken, WebServiceCallback listener, String term, double longi, double lati) {
        // The query puts lat before long, the reverse of the parameter order, so longi=2.5,
        // lati=48.1 and term "ab" give v2/doctor/?lat=48.1&long=2.5&term=ab. Doubles use Java
        // string conversion, so 0.0001 appears as 1.0E-4.
        String url = "v2/doctor/?lat=" + lati + "&long=" + longi + "&term=" + term;
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * doctorId is appended directly to get_doctor_route.
     */
    public void getOnlyDoctor(boolean loader, String sessionToken, WebServiceCallback listener, String doctorId) {
        String url = mContext.getString(R.string.get_doctor_route) + doctorId;
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getMedicineDetailForEdit(boolean loader, String sessionToken, WebServiceCallback listener, String medicine_external_id, String url) {
        // url is used as the whole request path.
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteCabinetMedicine(boolean loader, String sessionToken, WebServiceCallback listener, String medicine_id) {
        String url = mContext.getString(R.string.delete_medication) + medicine_id;
        // For example, medicine_id "42" gives delete_medication + "42", and in the doctor app
        // "?id=" plus the stored patient id follows it.
        if (AppSharedPref.isDoctorApp(mContext)) {
            url += "?id=" + AppSharedPref.getDoctorPatient(mContext);
        }
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.DELETE, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like deleteCabinetMedicine, but on the delete_reason_history path with a history entry
     * id.
     */
    public void deleteTakenReasonHistory(boolean loader, String sessionToken, WebServiceCallback listener, String id) {
        String url = mContext.getString(R.string.delete_reason_history) + id;
        if (AppSharedPref.isDoctorApp(mContext)) {
            url += "?id=" + AppSharedPref.getDoctorPatient(mContext);
        }
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.DELETE, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * time is appended to the path, and the string map is sent as the body with plain PUT, unlike
     * the PUT_JSON of putEditMedication and editChemo. The doctor app adds "?id=" with the patient
     * id after time.
     */
    public void putMedicineTakenMissed(boolean loader, String sessionToken, WebServiceCallback listener, String time, HashMap<String, String> fields) {
        String url = mContext.getString(R.string.put_medicine_taken_missed) + time;
        if (AppSharedPref.isDoctorApp(mContext)) {
            url += "?id=" + AppSharedPref.getDoctorPatient(mContext);
        }
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.PUT, listener, url, fields, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the fields map with PUT to one fixed path, with no patient id added even in the doctor
     * app.
     */
    public void missedAndTakenAllMedication(boolean loader, String sessionToken, WebServiceCallback listener, HashMap<String, String> fields) {
        String url = mContext.getString(R.string.missed_and_taken_all_medication);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.PUT, listener, url, fields, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * fields may be any object; it goes to runThread under PUT_JSON.
     */
    public void putEditMedication(boolean loader, String sessionToken, WebServiceCallback listener, String medId, Object fields, String url) {
        // As in getMedicineDetailForEdit, url is the full request path.
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.PUT_JSON, listener, url, fields, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postAddMedication(boolean loader, String sessionToken, WebServiceCallback listener, Object fields, String url) {
        // url is the full request path, and fields are sent with POST_JSON.

        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.POST_JSON, listener, url, fields, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * chemo_route is the shared base: getChemo lists with GET, this adds with POST_JSON, and
     * chemo_route + "/" + id is the path for delete and edit. No chemo call adds the doctor-app
     * patient id.
     */
    public void postAddChemo(boolean loader, String sessionToken, WebServiceCallback listener, Object jsonFields) {
        String url = mContext.getString(R.string.chemo_route);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.POST_JSON, listener, url, jsonFields, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postAddTakenReason(boolean loader, String sessionToken, WebServiceCallback listener, Object jsonFields) {
        String url = mContext.getString(R.string.taken_reason_route);
        // In the doctor app the patient id is added to taken_reason_route, and the reason itself
        // travels in jsonFields with POST_JSON.
        if (AppSharedPref.isDoctorApp(mContext)) {
            url += "?id=" + AppSharedPref.getDoctorPatient(mContext);
        }
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.POST_JSON, listener, url, jsonFields, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getChemo(boolean loader, String sessionToken, WebServiceCallback listener) {
        String url = mContext.getString(R.string.chemo_route);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteChemo(boolean loader, String sessionToken, WebServiceCallback listener, String medicine_id) {
        // A medicine_id of "7" gives chemo_route + "/7"; only the chemo calls add this separator,
        // while the other id-taking methods append the id directly.
        String url = mContext.getString(R.string.chemo_route) + "/" + medicine_id;
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.DELETE, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same path as deleteChemo but sends jsonFields with PUT_JSON.
     */
    public void editChemo(boolean loader, String sessionToken, WebServiceCallback listener, String medicine_id, Object jsonFields) {
        String url = mContext.getString(R.string.chemo_route) + "/" + medicine_id;
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.PUT_JSON, listener, url, jsonFields, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches from get_diagnosis_route with GET, and like the chemo calls adds no patient id.
     */
    public void getDiagnosis(boolean loader, String sessionToken, WebServiceCallback listener) {
        String url = mContext.getString(R.string.get_diagnosis_route);
        try {
            ArrayList<HeaderValue> headerValues = new ArrayList<>();
            headerValues.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(loader, HTTPMethod.GET, listener, url, null, headerValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
