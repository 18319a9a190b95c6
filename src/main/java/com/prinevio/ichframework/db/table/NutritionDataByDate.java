/*
 * Caches JSON responses of nutrition and graph web-service calls in one SQLite table, keyed by
 * HTTP method, URL and serialized body params. The public insert first tries a plain insert and,
 * when the unique key rejects it, falls back to update, so each request key holds one row whose
 * data is replaced on every save. getData looks a row up by the same key plus user ID and parses
 * the stored text back into JSON. Two insert triggers prune old rows, judged by the date taken
 * from the URL's last segment: nutrition URLs after five days, and meal, fluid and chemo graph
 * URLs after five months. The static context field is set by each public insert call and read by
 * the steps that follow it.
 */
package com.prinevio.ichframework.db.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.dao.DbUtil;
import com.prinevio.ichframework.db.dao.WebServiceParam;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.LogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NutritionDataByDate {

    /**
     * Table name used by every query and both triggers, and also the log tag for this class.
     */
    public static final String NUTRITION_DATA__BY_DATE_TIME_TB = "NUTRITION_TB";
    public static final String ID = "_id";
    public static final String USER_ID = "user_id";
    public static final String WEB_SERVICE_URL = "web_service_url";
    public static final String DATE_TIME = "date_time";
    public static final String QUERY_ID = "query_id";
    public static final String METOOD = "method";
    public static final String DATE_DATA = "date_data";

    public static final String PARAM = "param";

    public static final String DATA = "data";

    /**
     * URL fragments that the trigger SQL matches with LIKE '%...%', so a URL containing the
     * fragment anywhere is pruned, not only one that starts with it.
     */
    public static final String NUTRITION_DATA_BY_DATE = "nutrition/";

    public static final String MEAL_CONSUMPTION_DATA_BY_DATE = "graph/Breakfast/Lunch/Dinner/";

    public static final String FLUID_CONSUMPTION_DATA_BY_DATE = "graph/fluidconsumption/";

    public static final String CHEMO_DATA_BY_DATE = "graph/chemo/";
    /**
     * Offset handed to SQLite's date('now', ...) in the trigger; '-5 day' yields the calendar date
     * five days before the current UTC date, and MONTH_COUNTER does the same with five months.
     */
    private static final String DAY_COUNTER = "-5 day";
    private static final String MEAL_CONSUMPTION_QUERY = "web_service_url LIKE '%graph/Breakfast/Lunch/Dinner/%'";
    private static final String FLUID_CONSUMPTION_QUERY = "web_service_url LIKE '%graph/fluidconsumption/%'";
    private static final String CHEMO_QUERY = "web_service_url LIKE '%graph/chemo/%'";
    private static final String MONTH_COUNTER = "-5 month";

    /**
     * Static, so it is shared by all callers and holds the context of the most recent public
     * insert call.
     */
    private static Context ctx;


    /**
     * The unique(method, web_service_url, param) clause makes a second save of the same request
     * fail with SQLiteConstraintException in the private insert, which routes it to update.
     * user_id is not part of the key, so identical requests from two users share one row. _id is
     * INTEGER PRIMARY KEY, so SQLite fills it with the row ID when an insert omits it.
     */
    public static final String TABLE_CREATE =
            "create table " + NUTRITION_DATA__BY_DATE_TIME_TB + "("
                    + ID + " INTEGER PRIMARY KEY  NOT NULL, "
                    + USER_ID
                    + " VARCHAR NOT NULL, "
                    + QUERY_ID
                    + " INTEGER  AUTO INCREMENT, "
                    + DATE_TIME
                    + " VARCHAR, "
                    + METOOD
                    + " VARCHAR, "
                    + WEB_SERVICE_URL
                    + " VARCHAR, "
                    + DATE_DATA
                    + " VARCHAR, "
                    + PARAM
                    + " VARCHAR, "
                    + DATA
                    + " BLOB, "
                    + "unique(" + METOOD + "," + WEB_SERVICE_URL + "," + PARAM + "));";

    /**
     * Runs after every insert into the table, whatever row was inserted, and deletes nutrition
     * rows whose date_data is on or before the day five days back. The comparison is between text
     * values, so it orders correctly only when date_data has the same YYYY-MM-DD form that
     * SQLite's date() returns.
     */
    public static final String AUTO_DELTE_TRIGGER =
            "create TRIGGER " + "AUTO_DELETE_TGR" + " after insert on "
                    + NUTRITION_DATA__BY_DATE_TIME_TB + " begin "
                    + " delete from " + NUTRITION_DATA__BY_DATE_TIME_TB + " where "
                    + DATE_DATA + " <= date('now', '" + DAY_COUNTER + "')"
                    + " and " + WEB_SERVICE_URL + " LIKE "
                    + "'%" + NUTRITION_DATA_BY_DATE + "%'; "
                    + "end";

    /**
     * Applies the same pruning on each insert to the three graph URL kinds, with a five-month
     * window. The OR group is parenthesized so the date test applies to all three LIKE branches.
     */
    public static final String MONTHLY_AUTO_DELTE_TRIGGER =
            "create TRIGGER " + "MONTHLY_AUTO_DELETE_TGR" + " after insert on "
                    + NUTRITION_DATA__BY_DATE_TIME_TB + " begin "
                    + " delete from " + NUTRITION_DATA__BY_DATE_TIME_TB + " where "
                    + DATE_DATA + " <= date('now', '" + MONTH_COUNTER + "')"
                    + " and ( " +
                    WEB_SERVICE_URL + " LIKE "
                    + "'%" + MEAL_CONSUMPTION_DATA_BY_DATE + "%'" +
                    " OR " + WEB_SERVICE_URL + " LIKE "
                    + "'%" + FLUID_CONSUMPTION_DATA_BY_DATE + "%'" +
                    " OR " + WEB_SERVICE_URL + " LIKE "
                    + "'%" + CHEMO_DATA_BY_DATE + "%'"
                    + " ); "
                    + "end";


    /**
     * Resolves the URL, serialized body params, method and current user, then saves them. A false
     * result from the private insert, whether it comes from the unique key or from a negative row
     * ID, is treated as an existing row and becomes an update.
     */
    public static void insert(Context context, DatabaseHelper dbHelper,
                              WebServiceParam param, JSONObject data) {
        ctx = context;
        String websericeURL = param.getWebServiceURL();
        String paramBody = DbUtil.fromMapToJsonString(param.getBodyParams());
        WebServiceV2.HTTPMethod mthdType = param.getHttpMethod();
        String userID = DbUtil.getUserId(ctx);
        boolean res = insert(dbHelper, userID, websericeURL, mthdType, paramBody, data);
        if (!res) {
            DbUtil.showMsg(ctx, "update IN NUTRITION");
            update(dbHelper, userID, websericeURL, mthdType, paramBody, data);
        } else {
            DbUtil.showMsg(ctx, "save in nutrition");
        }
    }

    /**
     * Insert Nutrition data into NUTRITION_DATA__BY_DATE_TIME_TB DB
     *
     * @param dbHelper      DatabaseHelper
     * @param userID        User ID
     * @param websericeURL  Web serioce URL
     * @param mthdType      HTTPMethod type
     * @param paramBody     Param body
     * @param jsObject      Response data in JSON format
     * @return return bool for insert query
     */
    private static boolean insert(DatabaseHelper dbHelper,
                                  String userID, String websericeURL,
                                  WebServiceV2.HTTPMethod mthdType, String paramBody,
                                  JSONObject jsObject) {
        // The last URL segment is the date the data belongs to
        String[] params = websericeURL.split("/");
        // String.split drops trailing empty strings, so a URL ending in '/' still yields its last
        // non-empty segment: "graph/chemo/" splits into ["graph", "chemo"], giving "chemo". A URL
        // with no '/' yields itself.
        int len = params.length;
        String dt = params[len - 1];

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USER_ID, userID);
        values.put(WEB_SERVICE_URL, websericeURL);
        values.put(METOOD, mthdType.toString());
        values.put(PARAM, paramBody);
        values.put(DATA, jsObject.toString());
        values.put(DATE_DATA, dt);
        values.put(DATE_TIME, DbUtil.getCurrentDateTime());
        try {
            long id = 0;
            // insertOrThrow raises SQLiteConstraintException on a duplicate method/URL/param
            // triple, which is caught below. Any other SQLException propagates to the caller after
            // the finally block closes the database.
            id = db.insertOrThrow(NUTRITION_DATA__BY_DATE_TIME_TB, null, values);
            LogUtils.LOGD(NUTRITION_DATA__BY_DATE_TIME_TB, "INSERT INTO DB" + " " + id);
            return id < 0 ? false : true;
        } catch (SQLiteConstraintException e) {
            LogUtils.LOGD(NUTRITION_DATA__BY_DATE_TIME_TB,
                    "SQLiteConstraintException INSERT INTO DB" + " " + e.getMessage());
            return false;
        } finally {
            // The handle is closed on every path, including the constraint case, before update
            // opens its own.
            db.close();
        }
    }


    /**
     * Update data into NUTRITION_DATA__BY_DATE_TIME_TB DB based on METOOD = ? AND WEB_SERVICE_URL = ? AND PARAM = ?
     *
     * @param dbHelper      DatabaseHelper
     * @param userID        User ID
     * @param websericeURL  Web serioce URL
     * @param mthdType      HTTPMethod type
     * @param paramBody     Param body
     * @param jsObject      Response data in JSON format
     */
    private static void update(DatabaseHelper dbHelper,
                               String userID, String websericeURL,
                               WebServiceV2.HTTPMethod mthdType, String paramBody,
                               JSONObject jsObject
    ) {
        // Matches on method, URL and param, not user. Data, date_time and user_id change;
        // date_data keeps its first-inserted value.
        String whereClause = METOOD + " = ? AND " + WEB_SERVICE_URL + " = ?" + " AND " + " " + PARAM + " = ?";

        String[] whereArgs = new String[]{mthdType.toString(), websericeURL, paramBody};
        ContentValues values = new ContentValues();
        // Because user_id is overwritten with the current saver, after another user saves the same
        // request getData finds the row only for that user.
        values.put(USER_ID, userID);
        values.put(DATA, jsObject.toString());
        values.put(DATE_TIME, DbUtil.getCurrentDateTime());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // With the unique key, at most one row matches; if none does, the call changes nothing.
        db.update(NUTRITION_DATA__BY_DATE_TIME_TB, values, whereClause, whereArgs);
    }


    /**
     * Get data from NUTRITION_DATA__BY_DATE_TIME_TB DB based
     *
     * @param dbHelper    DatabaseHelper
     * @param userId      User ID
     * @param webParam    Web service param
     * @return return data in JSON format
     */
    public static JSONObject getData(DatabaseHelper dbHelper, String userId, WebServiceParam webParam) {
        JSONObject dataJsObject = null;
        HashMap params = webParam.getBodyParams();
        String metodType = webParam.getHttpMethod().toString();
        String paramStr = "";
        Cursor cursor = null;
        // Body params are serialized with the same helper that insert uses, so a lookup hits only
        // when the resulting string equals the stored one character for character.
        paramStr = DbUtil.fromMapToJsonString(params);
        String webservice_url = webParam.getWebServiceURL();

        // Unlike update, the lookup also filters on user_id.
        String whereClause = USER_ID + " = ? AND "
                + METOOD + " = ? "
                + " AND " + WEB_SERVICE_URL + " =?"
                + " AND " + PARAM + " = ?";


        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = {
                DATA
        };
        String[] selectionArgs = {userId, metodType, webservice_url, paramStr};
        LogUtils.LOGD(NUTRITION_DATA__BY_DATE_TIME_TB, "selection params "
                + "user_id = ? AND " + " " + METOOD + " = ? "
                + " AND " + WEB_SERVICE_URL + " =?"
                + " AND " + PARAM + " = ?"
                + selectionArgs);
        // Because method, URL and param are unique together, at most one row comes back.
        cursor = db.query(NUTRITION_DATA__BY_DATE_TIME_TB, projection,
                whereClause, selectionArgs, null, null, null);
        // Returns null when no row matches. A row whose data fails to parse also yields null
        // through getCursorToJSON, so callers cannot tell the two cases apart.
        if (cursor != null && cursor.moveToFirst()) {
            dataJsObject = getCursorToJSON(cursor);
            cursor.close();
        } else {
            if (cursor != null)
                cursor.close();
            return null;
        }
        return dataJsObject;
    }

    /**
     * Get data from NUTRITION_DATA__BY_DATE_TIME_TB DB based on Cursor
     *
     * @param cursor    Cursor
     * @return return data in JSON format
     */
    private static JSONObject getCursorToJSON(Cursor cursor) {
        // Reads the data column of the cursor's current row, which was stored as
        // JSONObject.toString() text.
        String dt = cursor.getString(cursor.getColumnIndex(DATA));
        try {
            JSONObject jsonObject = new JSONObject(dt);
            return jsonObject;
        } catch (JSONException e) {
            LogUtils.LOGE(NUTRITION_DATA__BY_DATE_TIME_TB, e.getMessage());

        } catch (Exception e) {
            // Any other exception is logged as well, so the method never throws and returns null
            // on every failure.
            LogUtils.LOGE(NUTRITION_DATA__BY_DATE_TIME_TB, e.getMessage());
        }
        return null;
    }


}
