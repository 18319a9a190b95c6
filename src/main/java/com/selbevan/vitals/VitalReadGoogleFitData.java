/*
 * Reads the latest weight and heart rate that Google Fit holds for the last 30 days and writes
 * them into the caller's vitals map when they are newer than the map's own readings. The read
 * starts in the constructor with the last signed-in Google account. On success it goes through
 * fill and update, and on failure it only logs. In both cases the GoogleFitCallback then receives
 * the same map, changed or not.
 */
package com.selbevan.vitals;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.vitals.model.VitalsDataModel;
import com.selbevan.vitals.vitalInterface.GoogleFitCallback;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Fills the vitals with the newest Google Fit readings (weight and heart rate of the last 30
 * days) when they are newer than the server's, then hands the vitals to the callback. Google Fit
 * read failing leaves the vitals as they are. Starts on construction.
 */
public class VitalReadGoogleFitData {

    private static final String TAG = "VitalReadGoogleFitData";
    private static final int DAYS = 30;

    private final Context mContext;
    private final GoogleFitCallback mCallback;
    /**
     * The caller's map, changed in place. Only the "Weight" and "HeartRate" entries are ever
     * touched.
     */
    private final LinkedHashMap<String, VitalsDataModel> mVitals;

    public VitalReadGoogleFitData(Context context, GoogleFitCallback callback,
                                  LinkedHashMap<String, VitalsDataModel> vitals, Activity activity) {
        mContext = context;
        mCallback = callback;
        mVitals = vitals;
        long end = System.currentTimeMillis();
        // The window ends now and starts 30 days earlier. setLimit(1) asks for one data point, and
        // newest takes the first point of each returned set.
        DataReadRequest request = new DataReadRequest.Builder()
                .read(DataType.TYPE_WEIGHT)
                .read(DataType.TYPE_HEART_RATE_BPM)
                .setTimeRange(end - TimeUnit.DAYS.toMillis(DAYS), end, TimeUnit.MILLISECONDS)
                .setLimit(1)
                .build();
        // The task listeners run only after the read finishes, so the map is handed to the
        // callback then, not during construction.
        Fitness.getHistoryClient(activity, GoogleSignIn.getLastSignedInAccount(activity)).readData(request)
                .addOnSuccessListener(this::fill)
                .addOnFailureListener(e -> {
                    LogUtils.LOGE(TAG, "Google Fit read failed: " + e.getMessage());
                    mCallback.getUpdatedVitalHashMap(mVitals);
                });
    }

    private void fill(DataReadResponse response) {
        // Any unit setting other than "standard" (case ignored) keeps kilograms.
        boolean standard = "standard".equalsIgnoreCase(AppSharedPref.getUnitMeasurement(mContext));
        DataPoint weight = newest(response.getDataSet(DataType.TYPE_WEIGHT));
        if (weight != null) {
            double kg = weight.getValue(Field.FIELD_WEIGHT).asFloat();
            // Google Fit gives weight in kilograms. With standard units it is converted to pounds,
            // and the number then goes through Utils.convertToSingleFraction before being stored
            // as text.
            update("Weight", weight, "" + Utils.convertToSingleFraction(standard ? Utils.convertKgtoLB(kg) : kg));
        }
        DataPoint heartRate = newest(response.getDataSet(DataType.TYPE_HEART_RATE_BPM));
        if (heartRate != null) {
            // Beats per minute are rounded to the nearest whole number, so 72.6 becomes 73.
            update("HeartRate", heartRate, "" + Math.round(heartRate.getValue(Field.FIELD_BPM).asFloat()));
        }
        mCallback.getUpdatedVitalHashMap(mVitals);
    }

    private static DataPoint newest(DataSet set) {
        // An empty set gives null, and fill then skips that vital.
        return set.isEmpty() ? null : set.getDataPoints().get(0);
    }

    /** Takes the Google Fit value when the vital is shown and its reading is older. */
    private void update(String vital, DataPoint point, String value) {
        VitalsDataModel model = mVitals.get(vital);
        // A missing or inactive vital is left alone, so Google Fit never adds entries to the map.
        if (model == null || !model.isActive()) {
            return;
        }
        Date taken = new Date(point.getEndTime(TimeUnit.MILLISECONDS));
        Date current = model.getDate() == null ? null : DateUtils.getDateFromServerFormat(model.getDate());
        // A vital with no date, or whose stored date yields null, always takes the Google Fit
        // value. Otherwise only a strictly later reading wins, so equal times keep the existing
        // value.
        if (current == null || taken.after(current)) {
            model.setValue(value);
            // The reading's end time becomes the vital's date, written in server format like the
            // value it replaces.
            model.setDate(DateUtils.convertDateToServerFormat(taken));
        }
    }
}
