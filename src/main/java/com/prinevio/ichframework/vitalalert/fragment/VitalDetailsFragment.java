/*
 * Shows the reading history for one vital chosen in a child tab strip: it fetches the history from
 * a web service, parses it and lists it in a RecyclerView. When the host activity's intent carries
 * a "LOOKUP" extra, a tab click stores the chosen vital and starts a fetch. Blood pressure uses
 * two chained requests, systolic then diastolic, driven by currentVitalKey, which the shared
 * callback reads and rewrites. Each response is turned into VitalHistory entries whose units
 * depend on the selected vital and on stored preferences, then shown through a new adapter. An add
 * action opens a dialog and refetches one second after a value is saved.
 */
package com.prinevio.ichframework.vitalalert.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.vitalalert.adapter.VitalHistoryRecordAdapter;
import com.prinevio.ichframework.vitalalert.model.VitalHistory;
import com.prinevio.ichframework.vitalalert.view.VitalAddDialog;
import com.prinevio.ichframework.vitalalert.webservice.VitalAlertWebservice;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class VitalDetailsFragment extends Fragment {

    /**
     * Assigned twice: in onAttach and again in intView from the hosting activity.
     */
    Context mContext;
    private RecyclerView historyRv;
    private TextView mResultNotFount;
    Spinner bpSpinner;
    LinearLayout bpSpinnerLayout;
    /**
     * Set only by a tab click and read by parsing, adapter setup and the add dialog; it stays null
     * until the first click, so addVitalData does nothing before then.
     */
    private VitalsDataModel mSelectedVital;
    /**
     * Holds the parsed systolic list between the two blood pressure requests until the diastolic
     * response arrives and it is merged.
     */
    private List<VitalHistory> sysVitalHistories;
    /**
     * Key of the request in flight; the callback branches on it, so it must be set before the
     * request is sent.
     */
    private String currentVitalKey;
    private VitalHistoryRecordAdapter mHistoryRecordAdapter;
    private VitalAddDialog vitalAddDialog;
    /**
     * The tab's vital name for blood pressure; the two keys below are the names the server is
     * queried with.
     */
    public static final String KEY_BLOOD_PRESSURE = "bloodPressure";
    public static final String KEY_BP_DIASTOLIC = "BloodPressure_Diastolic";
    public static final String KEY_BP_SYSTOLIC = "BloodPressure_Systolic";
    TextView tvAction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vital_details_fragment, container, false);
        intView(view);
        return view;
    }

    private void intView(View v) {
        // Assigned here as well as in onAttach, so views built later in this method and its
        // listeners use the hosting activity as context.
        mContext = getActivity();
        historyRv = v.findViewById(R.id.rv_vital_history);
        mResultNotFount = v.findViewById(R.id.tv_no_data_found);
        bpSpinner = v.findViewById(R.id.bpSpinner);
        tvAction = v.findViewById(R.id.tv_action);
        bpSpinnerLayout = v.findViewById(R.id.bpSpinnerLayout);
        bpSpinnerLayout.setVisibility(View.GONE);
        Intent intent = getActivity().getIntent();
        if(intent.getSerializableExtra("LOOKUP")!=null) {
            // The cast assumes the container in the inflated layout holds a
            // VitalsTabsViewFragment. Its setData passes whatever listener is set at that moment
            // to its adapter, so a listener registered after the adapter is built does not reach
            // it.
            VitalsTabsViewFragment vitalFragment = (VitalsTabsViewFragment) getChildFragmentManager().findFragmentById(R.id.fragment_vital_tabs);
            vitalFragment.setOnItemClickListener(new VitalsTabsViewFragment.OnItemClick() {
                @Override
                public void onClick(VitalsDataModel vital) {
                    mSelectedVital = vital;
                    // The add action shows only when the vital is active and
                    // AppSharedPref.isDoctorApp is true; in every other case it is hidden.
                    if(vital.isActive()&& AppSharedPref.isDoctorApp(getActivity())) {
                        tvAction.setVisibility(View.VISIBLE);
                        tvAction.setText(R.string.add);
                    }
                    else
                        tvAction.setVisibility(View.GONE);
                    String vitalType = vital.getVital();
                    // Any of the three blood pressure names starts the chain at systolic. For
                    // example, a tab named "BloodPressure_Diastolic" still fetches systolic first,
                    // and diastolic follows from the callback.
                    if (vitalType.equalsIgnoreCase(KEY_BLOOD_PRESSURE)||vitalType.equalsIgnoreCase(KEY_BP_SYSTOLIC)||vitalType.equalsIgnoreCase(KEY_BP_DIASTOLIC)) {
                       fetchVitalHistory(KEY_BP_SYSTOLIC);
                    } else {
                        fetchVitalHistory(vital.getVital());
                    }
                }
            });
        }
        v.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // tv_action is the same view held in tvAction, so this handler runs only while the add
        // action is visible.
        v.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addVitalData();
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // historyRv must already be set by intView in onCreateView, since this runs later in the
        // lifecycle.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRv.setLayoutManager(manager);
        historyRv.setItemAnimator(new DefaultItemAnimator());

    }

    private void fetchVitalHistory(String vital) {
        VitalAlertWebservice.destroy();
        // The key is stored before the request so the callback can tell which step a response
        // belongs to.
        currentVitalKey = vital;
        VitalAlertWebservice.getInstance(mContext).getVitalHistory(true, callback, currentVitalKey, AppSharedPref.getDoctorPatient(mContext));
    }

    // Blood pressure is fetched in two steps: systolic first, then diastolic, and the two are merged.
    private WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            // A null response or one without success 1 is ignored, and the list keeps its previous
            // rows. If the systolic step fails, the diastolic request is never sent.
            if (response != null && response.optInt("success") == 1) {
                if (currentVitalKey.equalsIgnoreCase(KEY_BP_SYSTOLIC)) {
                    sysVitalHistories = getParseHistoryList(response);
                    // Switching the key before the second request makes the next response take the
                    // merge branch below.
                    currentVitalKey = KEY_BP_DIASTOLIC;
                    fetchVitalHistory(currentVitalKey);
                } else if(currentVitalKey.equalsIgnoreCase(KEY_BP_DIASTOLIC)){
                    List<VitalHistory> bpResult = getMergedBPData(sysVitalHistories, getParseHistoryList(response));
                    populateHistoryData(bpResult);
                } else {
                    populateHistoryData(getParseHistoryList(response));
                }
            }
        }
    };

    private void addVitalData() {
        // Without a clicked tab there is no vital to add to, so no dialog is created.
        if (mSelectedVital != null) {
            vitalAddDialog = new VitalAddDialog(mContext, new VitalAddDialog.OnVitalAddListener() {
                @Override
                public void onVitalAdded(final String key) {
                    vitalAddDialog.closeDialog();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only the combined blood pressure name restarts the two-step chain
                            // here. Every other vital, including tabs named with a systolic or
                            // diastolic key, refetches with the key the dialog reports.
                            if(mSelectedVital.getVital().equalsIgnoreCase(KEY_BLOOD_PRESSURE)) {
                               fetchVitalHistory(KEY_BP_SYSTOLIC);
                            } else {
                               fetchVitalHistory(key);
                            }
                        }
                    }, 1000);
                }
            });
            vitalAddDialog.setData(mSelectedVital);
        }
    }

    private void populateHistoryData(List<VitalHistory> historyList) {
        // An empty list still replaces the adapter, so earlier rows are cleared while the "not
        // found" text shows.
        if (historyList.isEmpty()) {
            mResultNotFount.setVisibility(View.VISIBLE);
        } else {
            mResultNotFount.setVisibility(View.GONE);
        }
        setHistoryAdapter(historyList);
    }

    /**
     * An exception while building an entry drops that entry, and parsing goes on with the next one.
     * An empty or non-numeric "value" for weight, temperature or blood sugar throws here.
     */
    private List<VitalHistory> getParseHistoryList(JSONObject response) {
        List<VitalHistory> historyList = new ArrayList<>();
        try {
            // A response without a "message" array lands in the outer catch, and an empty list is
            // returned.
            JSONArray arr = response.getJSONArray("message");
            int size = arr.length();
            for (int i = 0; i < size; i++) {
              try {
                JSONObject obj = arr.getJSONObject(i);
                VitalHistory vitalHistory = new VitalHistory();
                vitalHistory.setId(obj.optString("id"));
                vitalHistory.setStatus(obj.optString("status"));
                vitalHistory.setDate(obj.optString("date"));
                // The default unit is kept only for blood sugar in mg/dL; every other branch
                // overwrites it.
                String unit = "mg/dL";
                Gson gson = new Gson();
                String value;
                // The branch depends on the selected vital, not on the response. During the blood
                // pressure chain, both responses fall to the last branch and use the server's own
                // value and unit.
                if (mSelectedVital.getVital().equalsIgnoreCase("Weight")) {
                    // A "standard" setting shows pounds converted by Utils.convertToLb; otherwise
                    // the stored kilograms are shown. Both are formatted with
                    // Utils.getDecimalFormat.
                    if (AppSharedPref.getUnitMeasurement(mContext).equalsIgnoreCase("standard")) {
                        double weight = Double.parseDouble(obj.optString("value"));
                        value = Utils.getDecimalFormat().format(Utils.convertToLb(weight));
                        unit = "lbs";
                    } else {
                        value = Utils.getDecimalFormat().format(Double.parseDouble(obj.optString("value")));
                        unit = "Kg";
                    }
                } else if (mSelectedVital.getVital().equalsIgnoreCase("Temperature")) {
                    // A "standard" setting converts the stored Celsius value to Fahrenheit before
                    // formatting; otherwise Celsius is shown as stored.
                    if (AppSharedPref.getUnitMeasurement(mContext).equalsIgnoreCase("standard")) {
                        double d = Double.parseDouble(obj.optString("value"));
                        d = Utils.convertCelicusToFahrenheit(d);
                        value = Utils.getDecimalFormat().format(d);
                        unit = getResources().getString(R.string.vital_temp_statndard_unit);
                    } else {
                        value = Utils.getDecimalFormat().format(Double.parseDouble(obj.optString("value")));
                        unit = getResources().getString(R.string.vital_temp_matric_unit);
                    }
                }  else if (mSelectedVital.getVital().equalsIgnoreCase("BloodSugar")) {
                    if (UserPreference.getUserData(mContext).getGlucoseUnit().equalsIgnoreCase("mg/dL")) {
                        // The mg/dL value only passes through a double, so a stored "110" is shown
                        // as "110.0".
                        value = "" + Double.parseDouble(obj.optString("value"));
                    } else {
                        value = "" + Utils.convertMiliGramToMiliMoles(Double.parseDouble(obj.optString("value")));
                        unit = "mmol/L";
                    }
                } else {
                    value = obj.optString("value");
                    unit = obj.optString("unit");
                }
                vitalHistory.setValue(value);
                vitalHistory.setUnit(unit);
                // The raw string is parsed before it is replaced by its display form. The parsed
                // Date is kept as serverDate for merging and sorting, and a parse failure drops
                // the entry. Entries with an empty date keep a null serverDate.
                if (!TextUtils.isEmpty(vitalHistory.getDate())) {
                    Date serverDate = DateUtils.mDefaultServerDateFormat.parse(vitalHistory.getDate());
                    vitalHistory.setDate(DateUtils.getDateTimeInMediumFormat(vitalHistory.getDate()));
                    vitalHistory.setServerDate(serverDate);
                }
                JSONObject guidanceObject = obj.optJSONObject("guidance");
                if (guidanceObject != null) {
                    Guidance gudiance = gson.fromJson(obj.optJSONObject("guidance").toString(), Guidance.class);
                    vitalHistory.setGuidance(gudiance);
                    // The display value joins value and unit, for example "72.5 Kg", and the
                    // display date is the reformatted one.
                    gudiance.setVitalDisplyValue(vitalHistory.getValue() + " " +vitalHistory.getUnit());
                    gudiance.setVitalDisplyDate(vitalHistory.getDate());
                    ArrayList<Guidance> guidances = new ArrayList();
                    guidances.add(gudiance);
                    vitalHistory.setGuidanceList(guidances);
                }
                historyList.add(vitalHistory);
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return historyList;
    }

    private void setHistoryAdapter(List<VitalHistory> historyList) {
        // A new adapter is built on every load, taking the selected vital's active flag and title.
        mHistoryRecordAdapter = new VitalHistoryRecordAdapter(mContext, mSelectedVital.isActive());
        historyRv.setAdapter(mHistoryRecordAdapter);
        mHistoryRecordAdapter.setData(historyList, mSelectedVital.getTitle());
    }

    // Combines systolic and diastolic readings by server date into "systolic/diastolic" entries, newest first.
    private List<VitalHistory> getMergedBPData(List<VitalHistory> historyList1, List<VitalHistory> historyList2) {

        int size2 = historyList2.size();
        int size1 = historyList1.size();
        Map<Date, VitalHistory> resultMap = new LinkedHashMap<>();
        Map<Date, VitalHistory> diastolicMap = new LinkedHashMap<>();

        try {
            // Diastolic readings are keyed by serverDate. A later reading with the same date
            // replaces an earlier one, and all undated readings share the null key.
            for (int i = 0; i < size2; i++) {
                VitalHistory item = historyList2.get(i);
                diastolicMap.put(item.getServerDate(), item);
            }
            for (int i = 0; i < size1; i++) {
                VitalHistory item1 = historyList1.get(i);
                String diastolic;
                String id = "";
                List<Guidance> guidances = new ArrayList<>();
                // On a matching date, a systolic 120 and diastolic 80 give the value "120/80" and
                // the id "sysId/diaId". Both guidances are relabelled with their part and dated
                // with the systolic date.
                if (diastolicMap.containsKey(item1.getServerDate())) {
                    VitalHistory item2 = diastolicMap.get(item1.getServerDate());
                    diastolic = item2.getValue();
                    id = item2.getId();
                    Guidance guidance = item1.getGuidance();
                    if (guidance != null) {
                        guidance.setVitalDisplyValue(mContext.getString(R.string.systolic) + " - " + item1.getValue() + " " +item1.getUnit());
                        guidance.setVitalDisplyDate(item1.getDate());
                        guidances.add(guidance);
                    }

                    guidance = item2.getGuidance();
                     if (guidance != null) {
                        guidance.setVitalDisplyValue(mContext.getString(R.string.diastolic) + " - " + diastolic + " " + item2.getUnit());
                        guidance.setVitalDisplyDate(item1.getDate());
                        guidances.add(guidance);
                    }
                    // The guidance list is replaced only on a match; an unmatched systolic entry
                    // keeps the one-item list built while parsing.
                    item1.setGuidanceList(guidances);

                } else {
                    // An unmatched systolic reading of 120 becomes "120/ -- " with an id ending in
                    // "/".
                    diastolic = " -- ";
                }
                item1.setValue(item1.getValue() + "/" + diastolic);
                item1.setId(item1.getId() + "/" + id);
                // Systolic entries with the same date overwrite each other, and the LinkedHashMap
                // keeps the position of the first one.
                resultMap.put(item1.getServerDate(), item1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        Set<?> set = diastolicMap.entrySet();
        Iterator<?> i = set.iterator();
        while (i.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) i.next();
            VitalHistory item = diastolicMap.get(mapEntry.getKey());
            // Diastolic readings with no systolic on their date are added as, for example, " --
            // /80", with an id starting with "/".
            if (!resultMap.containsKey(mapEntry.getKey())) {
                item.setValue(" -- " + "/" + item.getValue());
                item.setId("/" + item.getId());
                resultMap.put((Date) mapEntry.getKey(), item);
            }

        }

        ArrayList<VitalHistory> vitalHistoryArrayList = new ArrayList(resultMap.values());

        // Newest first. Entries without a server date go last.
        // Collections.sort is stable, so otherwise-equal entries keep their map order.
        Collections.sort(vitalHistoryArrayList, new Comparator<VitalHistory>() {
            @Override
            public int compare(VitalHistory lhs, VitalHistory rhs) {
                Date date1 = lhs.getServerDate();
                Date date2 = rhs.getServerDate();
                if(date1==null||date2==null) {
                    return date1 == null ? (date2 == null ? 0 : 1) : -1;
                }
                // Reversing the arguments puts the later date first.
                return date2.compareTo(date1);

            }
        });

        return vitalHistoryArrayList;

    }
}
