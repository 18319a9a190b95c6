/*
 * Hosts a patient module screen: a horizontal tab strip built from two chained requests, and a
 * container where the chosen module's fragment is swapped in. onActivityCreated fetches the tab
 * lookup list; its callback stores that list and then requests the tabs enabled for the patient.
 * tabsCallback keeps lookup entries whose key matches an enabled tab, skips three keys, and hands
 * the result to a TabsAdapter that reports taps back through callTabsDetails. Each tab key maps to
 * a method that replaces the module container without a back stack, except calendar, which starts
 * an activity. A broadcast receiver registered in onCreate lets other code reselect the default
 * tab through the adapter.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.fragment.GetDocumentFragment;
import com.prinevio.ichframework.graph.ui.GraphListFragment;
import com.prinevio.ichframework.graph.ui.tablet.GraphContainerTabletFragment;
import com.prinevio.ichframework.healthtracker.tablet.HtTabletContainerFragment;
import com.prinevio.ichframework.inbox.InboxModuleContainer;
import com.prinevio.ichframework.medicalsummary.activities.CalendarNewActivity;
import com.prinevio.ichframework.medicalsummary.adapter.TabsAdapter;
import com.prinevio.ichframework.medicalsummary.lab.fragments.LabsFragment;
import com.prinevio.ichframework.medicalsummary.model.TabsModel;
import com.prinevio.ichframework.medicalsummary.model.WebRoutesModel;
import com.prinevio.ichframework.medicalsummary.msinterface.TabsInterface;
import com.prinevio.ichframework.model.MsNotificationModel;
import com.prinevio.ichframework.model.MsNotificationResponse;
import com.prinevio.ichframework.model.PatientTabsModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.DoctorNotesFragment;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ModuleInterchangeFragment extends Fragment implements TabsInterface, MsSettingsFragment.NotificationClickListener {

    public static final String UPDATE_ALL_TABS = "update_tabs";
    private RecyclerView recyclerView;
    /**
     * Cached from getActivity in getUiControls; used for the patient id and when unregistering the
     * receiver.
     */
    private Context context;
    private boolean isTablet = false;
    /**
     * Null until the lookup reply is parsed; tabsCallback iterates it, which is why getTabsList is
     * only called after it is set.
     */
    private List<PatientTabsModel> tabsLookupList = null;
    /**
     * Stays null until addTabs runs, and the broadcast receiver checks for that.
     */
    private TabsAdapter adapter = null;

    private WebServiceV2.WebServiceCallback tabsLookupCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            if (response != null) {

                int success = response.optInt(Constants.SUCCESS_KEY);

                if (success == 1) {

                    Gson gson = new Gson();

                    Type listType = new TypeToken<List<PatientTabsModel>>() {
                    }.getType();

                    // A missing or non-array message leaves the strip empty and skips the second
                    // request.
                    if (response.optJSONArray(Constants.MESSAGE_KEY) != null) {
                        tabsLookupList = gson.fromJson(response.optJSONArray(Constants.MESSAGE_KEY).toString(), listType);

                        if (tabsLookupList != null) {
                            // Any exception while building the second request is printed and
                            // swallowed, so the strip just stays empty.
                            try {
                                getTabsList();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Set only through setList; the list inside tabsCallback is a separate local variable.
     */
    private List<WebRoutesModel> list;
    private WebServiceV2.WebServiceCallback tabsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {

            if (response != null) {

                int success = response.optInt(Constants.SUCCESS_KEY);

                if (success == 1) {

                    Gson gson = new Gson();

                    Type listType = new TypeToken<List<TabsModel>>() {
                    }.getType();

                    if (response.optJSONArray(Constants.MESSAGE_KEY) != null) {
                        List<TabsModel> tabModel = gson.fromJson(response.optJSONArray(Constants.MESSAGE_KEY).toString(), listType);

                        if (tabModel != null) {

                            List<PatientTabsModel> list = new ArrayList<PatientTabsModel>();

                            // Result order follows the enabled-tab order. Keys match
                            // case-sensitively, while the three exclusions ignore case. For
                            // example, enabled keys labs, VoicePro and notes against a lookup
                            // holding all three give labs and notes.
                            for (int i = 0; i < tabModel.size(); i++) {

                                for (int j = 0; j < tabsLookupList.size(); j++) {

                                    if (tabModel.get(i).getKey().equals(tabsLookupList.get(j).getKey()))
                                        if (!tabModel.get(i).getKey().equalsIgnoreCase("voicepro"))
                                            if (!tabModel.get(i).getKey().equalsIgnoreCase("guidedsession"))
                                                if (!tabModel.get(i).getKey().equalsIgnoreCase("healthrecord"))
                                                    list.add(tabsLookupList.get(j));

                                }
                            }
                            // If nothing matches, no adapter is attached and adapter stays null.
                            if (list.size() > 0)
                                addTabs(list);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered against getActivity here, before the view exists, so the receiver is active
        // as soon as the fragment is created.
        registerBroadcastListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unRegisterBroadcastListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.ms_module_exchange_fragment_view, container, false);
        getUiControls(convertView);
        return convertView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each activity creation refetches both lists and rebuilds the strip.
        getTabsLookupList();
    }

    private void getTabsLookupList() {
        String url = getResources().getString(R.string.ms_tabs_lookup_route);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).getData(true, tabsLookupCallback, UserPreference.getUserData(getActivity()).getSessionToken(),
                getActivity(), url);
    }

    private void getTabsList() {
        String url = getActivity().getResources().getString(R.string.ms_tabs_route);
        // For example, a route of "/tabs" with doctor patient 42 becomes "/tabs?patientId=42".
        url = url + "?patientId=" + AppSharedPref.getDoctorPatient(context);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).getData(true, tabsCallback, UserPreference.getUserData(getActivity()).getSessionToken(),
                getActivity(), url);
    }

    private void getUiControls(View convertView) {
        context = getActivity();
        // Decides which graph fragment callGraph opens.
        isTablet = Utils.isTablet(getActivity());
        recyclerView = convertView.findViewById(R.id.recyclerView);
    }

    private void callCallDetails() {
        CallDetailsFragment callDetailsFragment = new CallDetailsFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), callDetailsFragment, R.id.module_child_fragment_view);
    }

    private void callHealthRecord() {
        HealthRecordFragment fragment = new HealthRecordFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), fragment, R.id.module_child_fragment_view);
    }

    private void callLabs() {
        LabsFragment labsFragment = new LabsFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), labsFragment, R.id.module_child_fragment_view);
    }

    private void callMedication() {
        MedicationFragment medicationFragment = new MedicationFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), medicationFragment, R.id.module_child_fragment_view);
    }

    private void callDocument() {
        GetDocumentFragment documentFragment = new GetDocumentFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), documentFragment, R.id.module_child_fragment_view);
    }

    /**
     * Both layouts open the "allgraph" type; the tablet container also shows its header.
     */
    private void callGraph() {
        if (isTablet)
            addHealthTrackerGraphFragment();
        else
            addGraphModule();
    }

    private void callHealthTracker() {
        HtTabletContainerFragment trackerFragment = new HtTabletContainerFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), trackerFragment, R.id.module_child_fragment_view);
    }

    public void callNotes() {
        DoctorNotesFragment doctorNotesFragment = new DoctorNotesFragment();
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), doctorNotesFragment, R.id.module_child_fragment_view);
    }

    public void setList(List<WebRoutesModel> list) {
        this.list = list;
    }

    private void addHealthTrackerGraphFragment() {
        showTabletGraph(getActivity(), null, "allgraph");
    }

    /**
     * Replaces the module view with a tablet graph container that shows its header. Only graphType
     * is used.
     */
    private void showTabletGraph(Context context1, String category, String graphType) {

        GraphContainerTabletFragment graphFragment = new GraphContainerTabletFragment();
        Bundle bundle = new Bundle();
        bundle.putString("graphtype", graphType);
        bundle.putBoolean("graphheader", true);
        graphFragment.setArguments(bundle);
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), graphFragment, R.id.module_child_fragment_view);

    }

    private void addGraphModule() {
        GraphListFragment graphFragment = new GraphListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("graphtype", "allgraph");
        graphFragment.setArguments(bundle);
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), graphFragment, R.id.module_child_fragment_view);
    }

    private void callSettings() {

        MsSettingsFragment settingsFragment = new MsSettingsFragment();
        settingsFragment.setOnNotificationClickListener(this);
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), settingsFragment, R.id.module_child_fragment_view);
    }

    /**
     * Keys are compared ignoring case; an unknown key leaves the current module in place.
     */
    private void selectDeafaultTab(String value) {

        if (value.equalsIgnoreCase("patientsummary"))
            callPatientSummary();
        else if (value.equalsIgnoreCase("progressgraphs"))
            callGraph();
        else if (value.equalsIgnoreCase("medication"))
            callMedication();
        else if (value.equalsIgnoreCase("alerts"))
            callAlerts();
        else if (value.equalsIgnoreCase("careplan"))
            callCarePlan();
        else if (value.equalsIgnoreCase("timetracking"))
            callTimeTrackingActivity();
        else if (value.equalsIgnoreCase("cdr"))
            callCallDetails();
        else if (value.equalsIgnoreCase("healthrecord"))
            callHealthRecord();
        else if (value.equalsIgnoreCase("labs"))
            callLabs();
        else if (value.equalsIgnoreCase("calendar"))
            callCalendar();
        else if (value.equalsIgnoreCase("notes"))
            callNotes();
        else if (value.equalsIgnoreCase("messages"))
            callMessages();
        else if (value.equalsIgnoreCase("healthtracker"))
            callHealthTracker();
        else if (value.equalsIgnoreCase("documents"))
            callDocument();
        else if (value.equalsIgnoreCase("settings"))
            callSettings();
    }

    private void callMessages() {
        InboxModuleContainer inboxFragment = new InboxModuleContainer();
        // Flags the inbox as opened from the patient summary.
        inboxFragment.setFromPatientSummary(true);
        FragmentUtils.replaceFragmentWithoutStack(getActivity(), inboxFragment, R.id.module_child_fragment_view);
    }

    private void addTabs(List<PatientTabsModel> list) {
        // Passing this makes the adapter report taps through callTabsDetails; a new adapter
        // replaces the old one on each call.
        adapter = new TabsAdapter(list, getActivity(), this);
        // The strip scrolls horizontally, in the list's order.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void callTabsDetails(String value) {
        selectDeafaultTab(value);
    }

    // call patient summary
    public void callPatientSummary() {
        PatientSummaryFragment patientSummaryFragment = new PatientSummaryFragment();
        // Uses replaceFragmentWithoutStack2, unlike the other modules.
        FragmentUtils.replaceFragmentWithoutStack2(getActivity(), patientSummaryFragment, R.id.module_child_fragment_view);
    }

    // empty by default; subclasses may override
    public void callAlerts() {
    }

    // empty by default; subclasses may override
    protected void callCarePlan() {
    }

    // empty by default; subclasses may override
    public void callTimeTrackingActivity() {
    }

    /** The calendar module (tab "calendar") opens in its own screen. */
    public void callCalendar() {
        startActivity(new Intent(getActivity(), CalendarNewActivity.class));
    }


    @Override
    public void onNotificationClick(MsNotificationModel msNotificationModel, MsNotificationResponse msNotificationResponse) {
        MsSettingsDetailsFragment fragment = new MsSettingsDetailsFragment();
        Bundle bundle = new Bundle();
        // Passes both the full notification response and the clicked item, and flags that the
        // details come from the medical summary.
        bundle.putSerializable("key_all", msNotificationResponse);
        bundle.putSerializable("key_notification", msNotificationModel);
        bundle.putBoolean("key_medical_summary", true);
        fragment.setArguments(bundle);
        FragmentUtils.addFragment(getActivity(), fragment, R.id.module_child_fragment_view);

    }

    //region broadcast receiver

    /**
     * Register broadcast listener to for notification setting tabs
     */
    private void registerBroadcastListener() {
        Utility.registerBroadcastMSSelectTab(getActivity(), tabSelectionBroadcastListener);
    }

    /**
     * Unregister broadcast listener to for notification setting tabs
     */
    private void unRegisterBroadcastListener() {
        Utility.unregisterBroadcast(context, tabSelectionBroadcastListener);
    }

    /**
     * Broadcast listener to select patient summary tab
     */
    private BroadcastReceiver tabSelectionBroadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only when the extra is true and the tabs have been built; earlier broadcasts
            // are ignored.
            if (intent.getBooleanExtra("BROADCAST_MS_SELECT_TAB_KEY", false) && adapter != null)
                adapter.selectMsDefault();
        }
    };

//endregion

}
