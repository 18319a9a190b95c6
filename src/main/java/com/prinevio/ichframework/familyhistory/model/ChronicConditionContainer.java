/*
 * Fetches the chronic condition lookup through MyProfileWebService, with no loader and the stored
 * session token. It turns each key/value pair of the response's message object into a LookupModel
 * keyed by that JSON key. Every response the lambda receives ends in exactly one callback call,
 * whether parsing happened or not. ChronicAdapter later ticks these models by their names.
 */
package com.prinevio.ichframework.familyhistory.model;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.utils.Constants;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Loads the chronic condition lookup (key to name) and hands it back as unselected LookupModels,
 * in the server's order. A failed request hands back an empty map.
 */
public class ChronicConditionContainer {

    /**
     * The callback must be non-null; it is called with an empty map on failure too.
     */
    public void getChronicCondtionLookup(Context context, final ChronicConditionsCallback callback) {
        String route = context.getString(R.string.mp_chronic_lookup);
        MyProfileWebService.getInstance(context).getData(false, response -> {
            LinkedHashMap<String, LookupModel> conditions = new LinkedHashMap<>();
            // A null response, or any success value other than 1, skips parsing.
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                JSONObject message = response.optJSONObject(Constants.MESSAGE_KEY);
                if (message != null) {
                    Iterator<String> keys = message.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        LookupModel model = new LookupModel();
                        model.setJsonKey(key);
                        // optString gives "" for a missing value and the string form for a
                        // non-string one.
                        model.setName(message.optString(key));
                        // Everything starts unticked; selection is applied afterwards by the grid.
                        model.setIsSelected(false);
                        conditions.put(key, model);
                    }
                }
            }
            callback.chronicConditions(conditions);
        }, UserPreference.getSessionToken(context), context, route);
    }

    /**
     * Receives the lookup once the response has been handled.
     */
    public interface ChronicConditionsCallback {
        void chronicConditions(LinkedHashMap<String, LookupModel> chronicConditions);
    }
}
