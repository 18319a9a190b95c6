package com.prinevio.ichframework.familyhistory.model;

import android.content.Context;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.utils.Constants;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Loads the country lookup (key to name). The callback first gets the names in order with the
 * United States' position in the screens' country spinners (key "unitedStatesOfAmerica"; the
 * spinners put "select one" first, so its list index plus one; -1 if absent), then the map.
 */
public class CountryContainer {
    private static final String USA_KEY = "unitedStatesOfAmerica";

    public void getCountryLookup(Context context, final CountryCallback callback) {
        String route = context.getString(R.string.mp_country_lookup);
        MyProfileWebService.getInstance(context).getData(false, response -> {
            LinkedHashMap<String, LookupModel> countries = new LinkedHashMap<>();
            List<String> names = new ArrayList<>();
            int indexOfUSA = -1;
            if (response != null && response.optInt(Constants.SUCCESS_KEY) == 1) {
                JSONObject message = response.optJSONObject(Constants.MESSAGE_KEY);
                if (message != null) {
                    Iterator<String> keys = message.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        LookupModel model = new LookupModel();
                        model.setJsonKey(key);
                        model.setName(message.optString(key));
                        countries.put(key, model);
                        if (USA_KEY.equalsIgnoreCase(key)) {
                            // the spinners' position: their adapters put "select one" first
                            indexOfUSA = names.size() + 1;
                        }
                        names.add(model.getName());
                    }
                }
            }
            callback.countryList(names, indexOfUSA);
            callback.countryLinkedMap(countries);
        }, UserPreference.getSessionToken(context), context, route);
    }

    public interface CountryCallback {
        void countryLinkedMap(LinkedHashMap<String, LookupModel> countryLookup);

        void countryList(List<String> countryList, int indexOfUSA);
    }
}
