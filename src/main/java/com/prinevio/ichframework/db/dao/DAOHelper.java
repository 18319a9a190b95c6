package com.prinevio.ichframework.db.dao;

import android.content.Context;

import com.prinevio.ichframework.db.DatabaseHelper;
import com.prinevio.ichframework.db.table.NutritionDataByDate;

import org.json.JSONObject;

/**
 * Reads and writes the offline copies of web-service answers. Only the nutrition and graph
 * routes that NutritionDataByDate keeps (their last path segment is the day the data belongs
 * to) are stored; other routes have no offline copy.
 */
public class DAOHelper {

    /**
     * The stored answer for the request, or null when there is none.
     */
    public JSONObject executeDb(Context context, WebServiceParam param) {
        if (!isStored(param))
            return null;
        return NutritionDataByDate.getData(new DatabaseHelper(context), DbUtil.getUserId(context), param);
    }

    public void saveDb(Context context, WebServiceParam param, JSONObject response) {
        if (isStored(param))
            NutritionDataByDate.insert(context, new DatabaseHelper(context), param, response);
    }

    private boolean isStored(WebServiceParam param) {
        String url = param.getWebServiceURL();
        return url != null && (url.contains(NutritionDataByDate.NUTRITION_DATA_BY_DATE)
                || url.contains(NutritionDataByDate.MEAL_CONSUMPTION_DATA_BY_DATE)
                || url.contains(NutritionDataByDate.FLUID_CONSUMPTION_DATA_BY_DATE)
                || url.contains(NutritionDataByDate.CHEMO_DATA_BY_DATE));
    }
}
