/*
 * Builds and sends the user-account requests: Facebook, Twitter and password login, registration,
 * password reset, feedback, affiliation codes, disclaimers, profile images and logout. Each method
 * puts together a route from string resources, a body and a header list, then hands them to the
 * inherited runThread. Many calls share setHeadersForSocialLogin, which builds a fresh list of
 * device-description headers on every call. Authenticated calls add a session-token header, either
 * passed in by the caller or read from stored user data by getHeaderSession. One lazily created
 * instance is shared until destroy() clears it.
 */
package com.prinevio.ichframework.network;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Disclaimers;
import com.prinevio.ichframework.model.RegistationModel;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class UserWebService extends WebServiceV2 {

    private static UserWebService webService;
    /**
     * Private, so instances come only from getInstance.
     */
    private UserWebService(Context context) {
        super(context);
    }

    /**
     * Only the first call's context is used to build the shared instance; the context passed on
     * later calls is ignored until destroy() has been called.
     */
    public static UserWebService getInstance(Context context) {
        if (webService == null) {
            webService = new UserWebService(context);
        }
        return webService;
    }

    /**
     * After this, the next getInstance call builds a new instance bound to that call's context.
     */
    public static void destroy() {
        webService = null;
    }
    /**
     * Header names for the stored coordinates, which setHeadersForSocialLogin sends only when they
     * are non-empty.
     */
    private static String KEY_LAT = "latitude";
    private static String KEY_LON = "longitude";

    public void getUserIpAddress() {
    }

    /**
     * The access token goes in the body under "accessToken", with the device headers. Any
     * exception while building or starting the request is printed, not rethrown.
     */
    public void doFBLogin(boolean showProgress, WebServiceCallback callback, String accessToken) {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("accessToken", accessToken);
            runThread(true, HTTPMethod.POST, callback, getString(R.string.facebook_login), hashMap, setHeadersForSocialLogin());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list on every call, so adding to a returned list never changes the headers of
     * any other request. If any step throws, the exception is printed and the headers added so far
     * are returned, so every header after the failing step is dropped. The device resolution is
     * sent as an empty string, and the manufacturer and model are joined with no separator.
     */
    private ArrayList<HeaderValue> setHeadersForSocialLogin() {
        String Minuetimezoneoffset="";
        ArrayList<HeaderValue> values = new ArrayList<>();
        try {
            values.add(new HeaderValue(getString(R.string.os), getString(R.string.os_name)));
            values.add(new HeaderValue(getString(R.string.os_version), Build.VERSION.RELEASE));
            values.add(new HeaderValue(getString(R.string.device_name), Build.MANUFACTURER + "" + Build.MODEL));
            values.add(new HeaderValue(getString(R.string.device_resolution), ""));
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            values.add(new HeaderValue(getString(R.string.carrier), telephonyManager.getNetworkOperatorName()));
            values.add(new HeaderValue(getString(R.string.app_version_header), Utils.getVersionName(mContext)));
            values.add(new HeaderValue("timezonename", TimeZone.getDefault().getID()));
            values.add(new HeaderValue("app_name", mContext.getString(R.string.app_name_provision)));
            //Add IP Address of the user
            String ipAddress = Utils.getLocalIpAddress();
            // The IP header is added only when an address was found.
            if(ipAddress!=null)values.add(new HeaderValue("ip_address", ipAddress));

            // The GMT calendar only supplies the current instant. The "Z" formatter uses the
            // device's default zone, so the result is that zone's offset, for example "+0530".
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());
            Date currentLocalTime = cal.getTime();
            SimpleDateFormat date = new SimpleDateFormat("Z");
            String localTime = date.format(currentLocalTime);

            // Characters 1 and 2 are the hours: "+0530" gives 5 * 60 = 300.
            int hoursin= Integer.parseInt(localTime.substring(1, 3))*60;

            LogUtils.LOGD("minutes1",Integer.toString(hoursin));



            // Characters 3 and 4 are the minutes: 300 + 30 = 330.
            hoursin+=Integer.parseInt(localTime.substring(3, 5));
            LogUtils.LOGD("minutes2",Integer.toString(Integer.parseInt(localTime.substring(3, 5))));
            String sign = localTime.substring(0,1);
            // Offset in minutes sent with the sign inverted
            String signs="+";
            LogUtils.LOGD("sign",sign);
            // The sign is inverted, so "+0530" becomes "-330" and "-0800" becomes "+480". Any
            // other first character sends the number with no sign.
            if(sign.equalsIgnoreCase("+"))
            {
                signs="-";
            }
            else if(!sign.equalsIgnoreCase("-"))
            {
                signs="";
            }

            // The stored coordinates are added only when non-empty, and they come before the
            // offset header.
            String lat = AppSharedPref.getLatitude(mContext);
            String lon = AppSharedPref.getLongitude(mContext);
            if(!lat.isEmpty()) values.add(new HeaderValue(KEY_LAT, lat));
            if(!lon.isEmpty()) values.add(new HeaderValue(KEY_LON, lon));

            Minuetimezoneoffset=signs+hoursin+"";
            LogUtils.LOGD("timezoneoffset",Minuetimezoneoffset);
            LogUtils.LOGD("ICH Login Header Values 2", values.toString());
            // Appended after the list has been logged, so the log above does not show this header.
            values.add(new HeaderValue("TimeZoneOffset",Minuetimezoneoffset));
            LogUtils.LOGD("TimeZoneName", TimeZone.getDefault().getID());
            LogUtils.LOGD("IP Address:---->", ipAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }


    /**
     * The four Twitter credentials go in the body, with the device headers.
     */
    public void doTwitterLogin(boolean showProgress, WebServiceCallback callback, String accessToken, String accessSecret, String username, String userID, Disclaimers disclaimer) {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("accessToken", accessToken);
            hashMap.put("accessTokenSecret", accessSecret);
            hashMap.put("screenName", username);
            hashMap.put("userID", userID);
            runThread(true, HTTPMethod.POST, callback, getString(R.string.twitter_login), hashMap, setHeadersForSocialLogin());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The userId is substituted into the image route. The body marks the upload as "picture_user",
     * and only the session header is sent, without the device headers.
     */
    public void postImage(boolean showProgress, WebServiceCallback callback, String userId, String sessionToken,Context context) {
        String route = String.format(getString(R.string.user_image_post), userId);
        HashMap<String, String> bodyData = new HashMap<>();
        bodyData.put ("mediaType", "picture_user");
        try {
            ArrayList<HeaderValue> values = new ArrayList<>();
            values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.POST, callback, route, bodyData, values,context, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller supplies the whole body, and the image route is used as it is, without
     * substituting anything into it.
     */
    public void postProfileImage(boolean showProgress, WebServiceCallback callback, String userId, String sessionToken,Context context,HashMap<String, String> bodyData) {
        String route = getString(R.string.user_image_post);
        try {
            ArrayList<HeaderValue> values = new ArrayList<>();
            values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            runThread(showProgress, HTTPMethod.POST, callback, route, bodyData, values,context, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The username is lowercased, so the same account is sent whatever case the user typed. The
     * time-zone log runs only after runThread has returned.
     */
    public void doLogin(boolean showProgress, WebServiceCallback callback, String username, String password) {
        try {
            HashMap<String, String> bodyData = new HashMap<>();
            bodyData.put("userName", username.toLowerCase());
            bodyData.put("password", password);
            runThread(true, HTTPMethod.POST, callback, getString(R.string.login_route), bodyData, setHeadersForSocialLogin(), mContext);

            LogUtils.LOGD("TimeZoneName", TimeZone.getDefault().getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional fields pass through check4Null, so a missing state, city, country, zip, cancer type
     * or affiliation code is sent as an empty string rather than null. The username is lowercased,
     * as in doLogin.
     */
    public void doRegistration(boolean showProgress, WebServiceCallback callback, RegistationModel model) {
        HashMap<String, String> bodyData = new HashMap<>();
        bodyData.put(getString(R.string.firstName_tag), model.getFirstName());
        bodyData.put(getString(R.string.lastName_tag), model.getLastName());
        bodyData.put(getString(R.string.username_tag), model.getUsername().toLowerCase());
        bodyData.put(getString(R.string.password_tag), model.getPassword());
        bodyData.put(getString(R.string.gender_tag), model.getGender());
        bodyData.put(getString(R.string.cancerType_tag),check4Null(model.getCancerType()));
        bodyData.put(getString(R.string.state_tag), check4Null(model.getState()));
        bodyData.put(getString(R.string.city_tag), check4Null(model.getCity()));
        bodyData.put(getString(R.string.country_tag), check4Null(model.getCountry()));
        bodyData.put(getString(R.string.zip_tag), check4Null(model.getPostalCode()));
        bodyData.put(getString(R.string.affilationCode), check4Null(model.getAffiliationCode()));
        bodyData.put("ageDisclaimer",model.getShowAgeDisclaimer());
        bodyData.put("termsOfServiceDisclaimer",model.getShowTermsOfServiceDisclaimer());
        bodyData.put("hipaaDisclaimer",model.getShowHipaaDisclaimer());
        bodyData.put("app_name", mContext.getString(R.string.app_name_provision));
        //Add IP Address of the user
        String ipAddress = Utils.getLocalIpAddress();
        if(ipAddress!=null) setHeadersForSocialLogin().add(new HeaderValue("ip_address", ipAddress));

        // The fresh header list built here already carries ip_address whenever
        // setHeadersForSocialLogin found an address.
        runThread(showProgress, HTTPMethod.POST, callback, getString(R.string.user_route), bodyData, setHeadersForSocialLogin());
    }

    /**
     * The feedback text is sent as a header, not in the body, which is null.
     */
    public void doFeedback(boolean showProgress, WebServiceCallback callback, String feedback, String sessionToken) {
        String route = getString(R.string.user_feedback_route);
        ArrayList<HeaderValue> values = new ArrayList<>();
        values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        values.add(new HeaderValue("feedback", feedback));
        runThread(showProgress, WebServiceV2.HTTPMethod.POST, callback, route, null, values);
    }

    /**
     * Turns null into "" and returns any other value unchanged.
     */
    private String check4Null(String value)
    {
        if(value==null)
            value="";
        return value;
    }

    /**
     * The token, affiliation code and opportunity id are added as query parameters only when both
     * stored values are non-empty. Otherwise the bare route is requested.
     */
    public void doLoginProceed(boolean showProgress, WebServiceCallback callback, String token) {
        String route = "";
        String affCode = AppSharedPref.getAffCode(mContext);
        String oppId = AppSharedPref.getOppID(mContext);

        if(!affCode.isEmpty() && !oppId.isEmpty())
        {
            route = getString(R.string.user_proceed_route)+"?token="+token+"&affCode="+affCode+"&oppId="+oppId;
        }
        else
        {
            route = getString(R.string.user_proceed_route);
        }

        ArrayList<HeaderValue> values = new ArrayList<>();
        // The session header comes first, and the device headers are appended after it.
        values.add(new HeaderValue(getString(R.string.sessionToken_tag), token));


        values.addAll(setHeadersForSocialLogin());
        runThread(showProgress, WebServiceV2.HTTPMethod.GET, callback, route, null, values);
    }

    /**
     * The disclaimerId is substituted into the route. Only the app_name header is sent, with no
     * session token.
     */
    public void getDisclaimers(boolean showProgress, WebServiceCallback callback, String disclaimerId) {
        String route = getString(R.string.disclaimer_route);
        ArrayList<HeaderValue> values = new ArrayList<>();
        values.add(new HeaderValue("app_name", mContext.getString(R.string.app_name_provision)));
        runThread(showProgress, WebServiceV2.HTTPMethod.GET, callback, String.format(route, disclaimerId), null, values);

    }

    /**
     * Sends only the email, with no headers at all.
     */
    public void forgotPassword(boolean showProgress, WebServiceCallback callback, String email) {
        HashMap<String, String> bodyData = new HashMap<>();
        bodyData.put("email", email);
        runThread(showProgress, WebServiceV2.HTTPMethod.POST, callback, getString(R.string.forgot_password_route),
                bodyData, null);
    }

    /**
     * Like the overload above, but it adds the device headers and passes the caller's context to
     * runThread.
     */
    public void forgotPassword(boolean showProgress, WebServiceCallback callback, String email, Context context) {
        HashMap<String, String> bodyData = new HashMap<>();
        bodyData.put("email", email);
        runThread(true, WebServiceV2.HTTPMethod.POST, callback, getString(R.string.forgot_password_route),
                bodyData, setHeadersForSocialLogin(), context);
    }

    /**
     * The url argument is substituted into the reset route, and the body holds only the new
     * password.
     */
    public void resetPassword(boolean showProgress, WebServiceCallback callback, String url, String psw, Context context){
        HashMap<String, String> bodyData = new HashMap<>();
        bodyData.put("password", psw);
        String route = String.format(getString(R.string.reset_password_route), url);
        runThread(true, HTTPMethod.POST, callback, route, bodyData, setHeadersForSocialLogin(), context);
    }

    /**
     * A plain GET on the user route, with no body and no headers.
     */
    public void getAllUsers(boolean showProgress, WebServiceCallback callback) {
        runThread(showProgress, WebServiceV2.HTTPMethod.GET, callback, getString(R.string.user_route), null, null);
    }

    /**
     * A DELETE on the user route, authenticated by the session header.
     */
    public void deleteAllUser(boolean showProgress, WebServiceCallback callback, String url, String sessionToken) {
        ArrayList<HeaderValue> values = new ArrayList<>();
        values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        runThread(showProgress, WebServiceV2.HTTPMethod.DELETE, callback, getString(R.string.user_route), null,
                values);
    }

    /**
     * The code is sent in the body under the affiliation_code resource key.
     */
    public void putAffilationCode(boolean showProgress, WebServiceCallback callback, String code,
                                  String sessionToken) {
        ArrayList<HeaderValue> values = new ArrayList<>();
        values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        HashMap<String, String> bodyData = new HashMap<>();
        bodyData.put(mContext.getString(R.string.affiliation_code), code);
        runThread(showProgress, WebServiceV2.HTTPMethod.PUT, callback, getString(R.string.affilation_route), bodyData,
                values);
    }

    /**
     * With no session token, the code is appended to the route as a path segment and no headers
     * are sent. With a token, the code goes in a body map and the session header is added.
     */
    public void getAffilationCode(boolean showProgress, WebServiceCallback callback, String code,String sessionToken) {
        if(sessionToken==null)
        {
            runThread(showProgress, WebServiceV2.HTTPMethod.GET, callback, getString(R.string.affilation_route)+ "/" +code, null, null);
        }
        else{
            ArrayList<HeaderValue> values = new ArrayList<>();
            values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
            HashMap<String, String> bodyData = new HashMap<>();
            bodyData.put(mContext.getString(R.string.affiliation_code), code);
            runThread(showProgress, WebServiceV2.HTTPMethod.GET, callback, getString(R.string.affilation_route), bodyData,values);
        }
    }

    /**
     * The url is substituted into the disclaimer route, and the body is an empty JSON object. The
     * session token comes from stored user data, so the headers are null if that lookup failed.
     */
    public void putDisclaimer(boolean showProgress, WebServiceCallback callback, String url) {
        String route = String.format(getString(R.string.disclaimer_put_route), url);
        runThread(showProgress, WebServiceV2.HTTPMethod.PUT, callback, route, new JSONObject(), getHeaderSession(mContext));
    }


    /**
     * The code argument is sent as the password field.
     */
    public void putResetPassword(boolean showProgress, WebServiceCallback callback, String code,
                                 String sessionToken) {
        ArrayList<HeaderValue> values = new ArrayList<>();
        values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        HashMap<String, String> bodyData = new HashMap<>();
        bodyData.put(mContext.getString(R.string.password_tag), code);
        runThread(showProgress, WebServiceV2.HTTPMethod.PUT, callback, getString(R.string.login_reset_password), bodyData,
                values);
    }

    /**
     * Both the old and the new password travel in the body, with the session header.
     */
    public void postResetPassword(boolean showProgress, WebServiceCallback callback, String oldpass, String newpass,
                                  String sessionToken) {
        ArrayList<HeaderValue> values = new ArrayList<>();
        values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        HashMap<String, String> bodyData = new HashMap<>();
        bodyData.put("oldPassword", oldpass);
        bodyData.put("newPassword", newpass);
        runThread(showProgress, WebServiceV2.HTTPMethod.POST, callback, getString(R.string.mp_change_pass_post_v2_route),
                bodyData, values);
    }

    /**
     * Reads the token from the stored user data. Any exception, such as failing to read that data,
     * is logged and null is returned, so callers then send no headers.
     */
    private ArrayList<HeaderValue> getHeaderSession(Context context) {
        try {
            String sessionToken = UserPreference.getUserData(context).getSessionToken();
            ArrayList<HeaderValue> headers = new ArrayList<>();
            headers.add(new HeaderValue(getString(R.string.sessionToken), sessionToken));
            return headers;
        } catch (Exception e) {
            LogUtils.LOGE("UserWebService", e.getMessage());
            return null;
        }
    }

    /**
     * Uses the stored session token; if getHeaderSession returns null, the request goes out with
     * no headers.
     */
    public void doLogOut(boolean showProgress, WebServiceCallback callback) {
        String route = getString(R.string.logout_url);
        ArrayList<HeaderValue> values = getHeaderSession(mContext);
        runThread(showProgress, WebServiceV2.HTTPMethod.POST, callback, route, null, values);
    }

}
