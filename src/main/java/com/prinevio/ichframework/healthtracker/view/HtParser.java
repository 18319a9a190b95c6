/*
 * Turns health tracker server responses into model objects: a Gson-mapped HtData, lists of
 * Guidance built field by field, and History entries whose date field is rewritten into a
 * localized display phrase. Every public parser first requires an integer "success" of 1 and reads
 * the payload from "message". Errors never propagate: each method catches any exception, prints
 * it, and returns what it has built so far, an empty list, or a default HtData. The history parser
 * needs a Context only for its "on", "at" and "recorded on" strings.
 */
package com.prinevio.ichframework.healthtracker.view;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.healthtracker.model.History;
import com.prinevio.ichframework.healthtracker.model.HtData;
import com.prinevio.ichframework.healthtracker.model.SmartGuidance;
import com.prinevio.ichframework.utils.DateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HtParser {

    public HtParser() {
    }

    /**
     * Returns the Gson mapping of the "message" object when success is 1; on any other success
     * value, a missing key or a mapping failure it returns a fresh HtData, so callers never get
     * null. For example {"success":0} yields new HtData().
     */
    public HtData parseHtData(JSONObject response) {
        HtData htData = null;
        try {
            if (response.getInt("success") == 1) {
                JSONObject responseObject = response.getJSONObject("message");
                Gson gson = new Gson();
                htData = gson.fromJson(responseObject.toString(), HtData.class);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        if (htData == null) {
            htData = new HtData();
        }

        return htData;
    }

    /**
     * Copies each element's string form in order; a null array gives an empty list.
     */
    private ArrayList<String> getStingListFormJSONArray(JSONArray jsonStringArray) {
        ArrayList<String> stringList = new ArrayList<>();
        if (jsonStringArray != null) {
            for (int i = 0; i < jsonStringArray.length(); i++) {
                stringList.add(jsonStringArray.optString(i));
            }
        }
        return stringList;
    }

    /**
     * Inverse of the method above: each list entry becomes one JSON array element in the same
     * order; the list itself must not be null.
     */
    private static JSONArray getJsonStringArray(ArrayList<String> list) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            jsonArray.put(list.get(i));
        }
        return jsonArray;
    }


    /**
     * Accepts "message" either as an array, giving one Guidance per element, or as a single
     * object, giving a one-element list; any other type yields an empty list. Missing text fields
     * become empty strings via optString and a missing severity becomes 0. Because the catch sits
     * outside the loop, an element that fails to parse stops the loop but keeps earlier items: for
     * three elements where the second is not an object, one Guidance is returned.
     */
    public static ArrayList<Guidance> getGuidanceParseList(JSONObject response) {
        ArrayList<Guidance> list = new ArrayList<>();
        try {
            if (response.getInt("success") == 1) {

                if (response.get("message") instanceof JSONArray) {
                    JSONArray object = response.getJSONArray("message");
                    for (int i = 0; i < object.length(); i++) {
                        JSONObject jsonObject = object.getJSONObject(i);
                        Guidance guidance = new Guidance();
                        guidance.setHeader(jsonObject.optString("title"));
                        guidance.setGuidanceText(jsonObject.optString("guidance"));
                        guidance.setVideoUrl(jsonObject.optString("videoUrl"));
                        guidance.setImageUrl(jsonObject.optString("imageUrl"));
                        guidance.setAttachmentMimeType(jsonObject.optString("attachmentMimeType"));
                        guidance.setAttachmentUrl(jsonObject.optString("attachmentUrl"));
                        guidance.setSeverity(jsonObject.optInt("severity"));
                        guidance.setVideoTitle(jsonObject.optString("videoTitle"));
                        guidance.setAttachmentTitle(jsonObject.optString("attachmentTitle"));
                        guidance.setHealthWiseTitle(jsonObject.optString("healthWiseTitle"));
                        guidance.setTopicId(jsonObject.optString("topicId"));
                        if (jsonObject.optJSONArray("smartGuidance") != null) {
                            // A "smartGuidance" value that is JSON null or not an array is
                            // skipped, leaving this item's smart guidance unset.
                            JSONArray guidanceText = jsonObject.optJSONArray("smartGuidance");
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic
                            // List<SmartGuidance> type, which a plain class literal cannot
                            // express, so Gson builds SmartGuidance elements instead of generic
                            // maps.
                            Type listType = new TypeToken<List<SmartGuidance>>() {
                            }.getType();
                            List<SmartGuidance> recordLists = gson.fromJson(guidanceText.toString(), listType);
                            guidance.setSmartGuidance(recordLists);
                        }
                        list.add(guidance);
                    }
                } else if (response.get("message") instanceof JSONObject) {
                    // Same field mapping as the array branch, applied to the lone object.
                    JSONObject jsonObject = response.getJSONObject("message");
                    Guidance guidance = new Guidance();
                    guidance.setHeader(jsonObject.optString("title"));
                    guidance.setGuidanceText(jsonObject.optString("guidance"));
                    guidance.setVideoUrl(jsonObject.optString("videoUrl"));
                    guidance.setImageUrl(jsonObject.optString("imageUrl"));
                    guidance.setAttachmentMimeType(jsonObject.optString("attachmentMimeType"));
                    guidance.setAttachmentUrl(jsonObject.optString("attachmentUrl"));
                    guidance.setVideoTitle(jsonObject.optString("videoTitle"));
                    guidance.setAttachmentTitle(jsonObject.optString("attachmentTitle"));
                    guidance.setHealthWiseTitle(jsonObject.optString("healthWiseTitle"));
                    guidance.setTopicId(jsonObject.optString("topicId"));
                    guidance.setSeverity(jsonObject.optInt("severity"));
                    if (jsonObject.optJSONArray("smartGuidance") != null) {
                        JSONArray guidanceText = jsonObject.optJSONArray("smartGuidance");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<SmartGuidance>>() {
                        }.getType();
                        List<SmartGuidance> recordLists = gson.fromJson(guidanceText.toString(), listType);
                        guidance.setSmartGuidance(recordLists);
                    }
                    list.add(guidance);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * This method used to parse History
     */
    public static ArrayList<History> getHistoryParseList(JSONObject response, Context context) {
        // Requires "message" to be an array; an object there makes getJSONArray throw and the
        // result is empty.
        ArrayList<History> list = new ArrayList<>();
        try {
            if (response.getInt("success") == 1) {
                JSONArray object = response.getJSONArray("message");
                for (int i = 0; i < object.length(); i++) {
                    JSONObject jsonObject = object.getJSONObject(i);
                    History history = new History();
                    history.setId(jsonObject.optString("id"));
                    history.setTitle(jsonObject.optString("header"));
                    // The raw creation timestamp is stored first because the formatting below
                    // reads it back through getDate before setDate overwrites it with the display
                    // phrase.
                    history.setDate(jsonObject.optString("dateCreated"));
                    history.setHistoryYYMMDDDate(jsonObject.optString("date"));
                    history.setImageUrl(jsonObject.optString("imageURL"));
                    String createDate = "";
                    String date = "";
                    String medium = "";
                    String recoredOn;
                    // Each formatted piece defaults to an empty string, so a missing field leaves
                    // a gap in the phrase rather than failing.
                    if (history.getHistoryYYMMDDDate() != null && !history.getHistoryYYMMDDDate().equalsIgnoreCase("")) {
                        date = DateUtils.getYYYY_MM_DDToMediumFormat(history.getHistoryYYMMDDDate());
                    }
                    // A literal "null" string is treated the same as an empty creation timestamp,
                    // giving an empty recorded-on text.
                    if (history.getDate() != null && !history.getDate().equalsIgnoreCase("") && !history.getDate().equalsIgnoreCase("null")) {
                        createDate = DateUtils.getTimeString(DateUtils.mDefaultServerDateFormat, history.getDate());
                        medium = DateUtils.getMediumDateFormat(history.getDate());
                        recoredOn = DateUtils.getDateTimeInMediumFormat(history.getDate());
                    } else {
                        recoredOn = "";
                    }
                    // When the formatted "date" matches the medium form of the creation timestamp
                    // the phrase is on, date, at, time; otherwise it is on, date, recorded on,
                    // full creation date-time. With both "date" and "dateCreated" missing, date
                    // and medium are both empty and equal, so the first form is used with empty
                    // date and time.
                    StringBuilder displayDateTime = new StringBuilder(context.getString(R.string.on));
                    if (date.equals(medium)) {
                        displayDateTime.append(" ");
                        displayDateTime.append(date);
                        displayDateTime.append(" ");
                        displayDateTime.append(context.getString(R.string.at));
                        displayDateTime.append(" ");
                        displayDateTime.append(createDate);
                    } else {
                        displayDateTime.append(" ");
                        displayDateTime.append(date);
                        displayDateTime.append(" ");
                        displayDateTime.append(context.getString(R.string.recorded_on));
                        displayDateTime.append(" ");
                        displayDateTime.append(recoredOn);
                    }

                    // The display phrase replaces the stored date, so consumers of History read
                    // this text rather than the server timestamp.
                    history.setDate(displayDateTime.toString());
                    list.add(history);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
