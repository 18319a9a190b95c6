/*
 * Reads the dashboard JSON with org.json only to find the card array, then hands each card object
 * to Gson as a DirectiveDashboardModel. A model is always returned, never null; any exception,
 * including a null input string, ends reading and sets hasError.
 */
package com.prinevio.framework.v2.parser;

import com.google.gson.Gson;
import com.prinevio.framework.v2.model.DirectiveDashboardItemModel;
import com.prinevio.framework.v2.model.DirectiveDashboardModel;
import com.prinevio.ichframework.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the dashboard reply into a DirectiveDashboardItemModel: the cards under message.Cards, or
 * message itself when it is the list. Failures set the model's error flag.
 */
public class DirectiveDashboardParser {

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_CARDS = "Cards";

    public Object parse(String jsonString) {
        DirectiveDashboardItemModel model = new DirectiveDashboardItemModel();
        try {
            JSONObject json = new JSONObject(jsonString.trim());
            JSONObject message = json.optJSONObject(KEY_MESSAGE);
            // When message is an object, its Cards array is required and a missing one throws into
            // the catch; otherwise message must itself be the array.
            JSONArray cards = message != null ? message.getJSONArray(KEY_CARDS) : json.getJSONArray(KEY_MESSAGE);
            Gson gson = new Gson();
            for (int i = 0; i < cards.length(); i++) {
                model.getDirectiveDashboardItems().add(gson.fromJson(cards.getJSONObject(i).toString(), DirectiveDashboardModel.class));
            }
        } catch (Exception e) {
            LogUtils.LOGE("DirectiveDashboardParser", "parse() " + e.getMessage());
            // Cards read before the failure stay in the list, so a model can hold some items and
            // still report an error.
            model.setHasError(true);
        }
        return model;
    }
}
