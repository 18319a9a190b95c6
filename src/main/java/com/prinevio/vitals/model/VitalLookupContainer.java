package com.prinevio.vitals.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.LogUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The vitals set up for the patient (name, title, unit, valid ranges), keyed by vital name in
 * the server's order. The map is kept in vitalDataHashMap and shared by the screens that show
 * vitals; a screen that needs it afresh (a new vitals grid, a change of units) replaces it with
 * an empty map and the next getVitalLookUp fetches it again.
 */
public class VitalLookupContainer {

    private static final String TAG = "VitalLookupContainer";
    private static final String BLOOD_PRESSURE = "BloodPressure";

    public static LinkedHashMap<String, VitalsDataModel> vitalDataHashMap = new LinkedHashMap<>();

    public interface VitalCallback {
        void vitalLinkedMap(LinkedHashMap<String, VitalsDataModel> vitalHashmapRef);
    }

    /**
     * Hands the lookup to the callback: at once when it is kept, else after the server answers.
     * A failed request hands an empty map.
     */
    public void getVitalLookUp(Context context, final VitalCallback callback) {
        if (vitalDataHashMap != null && !vitalDataHashMap.isEmpty()) {
            callback.vitalLinkedMap(vitalDataHashMap);
            return;
        }
        new VitalsWebservice2(context).getVitalLookup(false, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(org.json.JSONObject response) {
                LinkedHashMap<String, VitalsDataModel> lookup = new LinkedHashMap<>();
                JSONArray message = response != null && response.optInt("success") == 1
                        ? response.optJSONArray("message") : null;
                if (message != null) {
                    ArrayList<VitalsDataModel> vitals = new Gson().fromJson(message.toString(),
                            new TypeToken<ArrayList<VitalsDataModel>>() {
                            }.getType());
                    for (VitalsDataModel model : vitals) {
                        lookup.put(model.getVital(), model);
                    }
                    vitalDataHashMap = lookup;
                } else {
                    LogUtils.LOGE(TAG, "vitals lookup failed: " + response);
                }
                callback.vitalLinkedMap(lookup);
            }
        });
    }

    /**
     * The title of a vital; the parts of a blood pressure reading take the blood pressure title.
     * An unknown vital keeps its name.
     */
    public String getVitalTitle(String vital) {
        if (vital == null) {
            return "";
        }
        VitalsDataModel model = vitalDataHashMap.get(vital);
        if (model == null && vital.startsWith(BLOOD_PRESSURE)) {
            model = vitalDataHashMap.get(BLOOD_PRESSURE);
        }
        return model != null && model.getTitle() != null ? model.getTitle() : vital;
    }
}
