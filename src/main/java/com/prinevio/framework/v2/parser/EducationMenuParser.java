/*
 * Turns a JSON reply into an EducationTopMenuModel holding one item per entry of a menu array.
 * parse() finds that array under "message": either an object with a "resources" array, or an array
 * directly under "message". It then copies each entry's string and boolean fields into a new
 * EducationTopMenuItemModel and hands that item to the top model. Any failure sets the model's
 * error flag instead of throwing, so the caller always gets a model back.
 */
package com.prinevio.framework.v2.parser;

import com.prinevio.framework.v2.model.EducationTopMenuItemModel;
import com.prinevio.framework.v2.model.EducationTopMenuModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EducationMenuParser {
    String url = "";

    private static final String KEY_SUCCESS = "success";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_TYPE = "contentType";
    private static final String KEY_LEAF  = "leaf";
    private static final String KEY_SHOW_OPENICON = "showOpenIcon";
    private static final String KEY_CAPTION = "caption";

    private static final String KEY_CONTENT_TYPE = "contentType";
    private static final String KEY_SUB_MENU_REQUEST_URL = "subMenuRequestURL";
    private static final String KEY_IMAGE_URL = "imageURL";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_TOPIC_ID = "topicId";
    private static final String KEY_CONTENT_URL = "contentURL";


    private static final String KEY_ID = "id";
    private static final String KEY_DISLIKE = "dislike";
    private static final String KEY_LIKE = "like";
    private static final String KEY_FAVOURITE = "favorite";
    private static final String KEY_REGULAR = "regular";
    private static final String KEY_RESOURCES = "resources";
    private static final String KEY_RECOMMENDED = "recommended";


    public EducationMenuParser(String url) {
        this.url = url;
    }

    /**
     * Always returns the EducationTopMenuModel it creates, never null; callers must check the
     * error flag rather than catch exceptions.
     */
    public Object parse(String jsonString) {
        EducationTopMenuModel topMenuModel = new EducationTopMenuModel();
        try {
            // A null jsonString throws NullPointerException here, and malformed text throws
            // JSONException; the outer catch turns both into an error-flagged model.
            JSONObject jsonmain = new JSONObject(jsonString.trim());

            // message is either an object holding the resources array, or the array itself
            JSONArray regularContentCategories= null;
            // optJSONObject returns null when "message" is missing or is not an object, so
            // {"message":{"resources":[...]}} takes the first branch and {"message":[...]} takes
            // the second.
            try {
                JSONObject regularContentJsonobjs = jsonmain.optJSONObject(KEY_MESSAGE);
                if (regularContentJsonobjs != null) {
                    regularContentCategories = regularContentJsonobjs.getJSONArray(KEY_RESOURCES);
                } else {
                    regularContentCategories = jsonmain.getJSONArray(KEY_MESSAGE);
                }
            } catch (JSONException je) {
                // Reached when "message" is an object without a "resources" array; this retry
                // reads "message" as an array, which throws again for an object, so the outer
                // catch flags the error.
                regularContentCategories = jsonmain.getJSONArray(KEY_MESSAGE);
            }

            // An empty array leaves the model with no items and no error flag.
            if (regularContentCategories != null  && regularContentCategories.length()>0) {

                for (int i = 0; i<regularContentCategories.length(); i++) {
                    EducationTopMenuItemModel topMenuItemModel = new EducationTopMenuItemModel();
                    // Throws if an element is not an object; items handed to the model before that
                    // index stay in it, and the error flag is also set.
                    JSONObject contentCategoryJson = regularContentCategories.getJSONObject(i);

                    // optString yields "" for absent keys, so missing text fields become empty
                    // strings rather than null.
                    topMenuItemModel.setType(contentCategoryJson.optString(KEY_CONTENT_TYPE));
                    topMenuItemModel.setSubMenuRequestURL(contentCategoryJson.optString(KEY_CONTENT_URL));
                    topMenuItemModel.setImageURL(contentCategoryJson.optString(KEY_IMAGE_URL));
                    topMenuItemModel.setContentDescription(contentCategoryJson.optString(KEY_DESCRIPTION));
                    topMenuItemModel.setTopicId(contentCategoryJson.optString(KEY_TOPIC_ID));
                    topMenuItemModel.setCaption(contentCategoryJson.optString(KEY_CAPTION));
                    topMenuItemModel.setId(contentCategoryJson.optString(KEY_ID));

                    // optBoolean yields false for absent or unparseable values.
                    topMenuItemModel.setLeaf(contentCategoryJson.optBoolean(KEY_LEAF));
                    topMenuItemModel.setShowOpenIcon(contentCategoryJson.optBoolean(KEY_SHOW_OPENICON));
                    topMenuItemModel.setDislike(contentCategoryJson.optBoolean(KEY_DISLIKE));
                    topMenuItemModel.setLike(contentCategoryJson.optBoolean(KEY_LIKE));
                    topMenuItemModel.setFavorite(contentCategoryJson.optBoolean(KEY_FAVOURITE));
                    topMenuModel.setMenuItem(topMenuItemModel);
                }
            }
        } catch (Exception e) {
            // Swallows every exception, including runtime ones; the stack trace is the only record
            // of the cause.
            e.printStackTrace();
            topMenuModel.setHasError(true);
        }
        return topMenuModel;
    }
}
