/*
 * Builds the home screen inside a host activity: inflating the layout, filling the caretaker
 * label, setting up the chat bot on phones, fetching calendar type lookups when the timeline
 * module is enabled, and then placing a dashboard fragment into module_frag. In onCreateView, a
 * guided-session check runs first when the guided tile flag is off and no patient is being viewed.
 * If that check returns a session with modules, the session is stored on the application and a
 * navigation broadcast is sent; every other outcome falls back to the dashboard. A receiver
 * registered from onResume to onPause refreshes the label and the directive dashboard when the
 * user changes.
 */
package com.selbevan.home.ui.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.calendar.model.Typelookup;
import com.prinevio.ichframework.calendar.webservices.CalendarWebservices;
import com.prinevio.ichframework.dashboard.ui.DirectiveDashboardFragment;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.header.AppHeader;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.DashBoardWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.ui.ChatBotHelper;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.cigna.CignaDashboardFragment;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.patientapp.ICHApplication;
import com.selbevan.patientapp.R;
import com.selbevan.safepassdashboard.SafePassDashboardFragment;
import com.selbevan.timeline.TimelineMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This fragment class forms the main view of home screen
 */
public class DashboardPlaceHolderFragment extends BaseFragment {

    /**
     * Also used as the fragment tag when the directive dashboard replaces module_frag's content.
     */
    public static final String TAG = "DashboardPlaceHolderFragment";
    private static final String SAFEPASS_TAG = "SAFEPASS";
    private static final String CIGNA_TAG = "CIGNA";
    /**
     * Static and shared across the process; null until the first non-null lookup response, then
     * rebuilt from scratch on each one.
     */
    public static ArrayList<String> calendarTypeLookupList;
    public static HashMap<String, Typelookup> mapCalendarTypeLookup;
    private DirectiveDashboardFragment directiveDashboardFragment;
    private String brandURL;
    /**
     * Expects a "message" object keyed by id, for example
     * {"a":{"value":"V","active":"x","inactive":"y"}}, which yields the list ["V"] and the map
     * entry a -> Typelookup(name "V", active "x", inactive "y"); list order follows message.keys()
     * iteration.
     */
    WebServiceV2.WebServiceCallback getLookupTypeCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject modelObject) {
            if (modelObject != null) {
                // New collections are assigned before parsing, so a JSONException partway leaves
                // them holding only the entries read so far, not the previous data.
                calendarTypeLookupList = new ArrayList<String>();
                mapCalendarTypeLookup = new HashMap<String, Typelookup>();
                try {
                    JSONObject message = modelObject.getJSONObject("message");
                    Iterator<?> keys = message.keys();

                    while (keys.hasNext()) {

                        String key = keys.next().toString();

                        JSONObject obj = message.getJSONObject(key);
                        // optString does not throw on an absent field, so only a non-object entry
                        // (getJSONObject above) ends the loop early.
                        String value = obj.optString("value");
                        String inactive = obj.optString("inactive");
                        String active = obj.optString("active");

                        calendarTypeLookupList.add(value);

                        Typelookup typeLookup = new Typelookup();
                        typeLookup.setName(value);
                        typeLookup.setActive(active);
                        typeLookup.setInactive(inactive);
                        mapCalendarTypeLookup.put(key, typeLookup);
                    }

                } catch (JSONException e) {
                    LogUtils.LOGE(TAG, "Exception "+ e);
                }
            }
        }
    };
    private Activity parent = null;
    private CustomFontTextView caretakerTv = null;
    /**
     * Reapplies the label text and refreshes any existing directive dashboard; any exception is
     * logged rather than propagated out of onReceive.
     */
    BroadcastReceiver changeUserBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                intent.getBooleanExtra("changeUser", false);

                setProfileName();

                refreshDirectiveDashboard();

            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
    };
    /**
     * The isAdded check keeps a late response from touching the progress bar or fragment manager
     * after detach; a non-null response is kept, its brand URL read, and the directive dashboard
     * rebuilt from it.
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject jsonObject) {

            if (!isAdded()) return;

            hideProgressBar();

            if (null != jsonObject) {
                dashboardJson = jsonObject;
                setDashboardBrandImage(jsonObject);
                addingDirectiveDashboardFragment(dashboardJson.toString());
            }

        }
    };
    /**
     * Cached in onAttach, onCreate and onCreateView; the fragment-adding methods use it for the
     * activity's fragment manager.
     */
    private FragmentActivity act;
    private JSONObject dashboardJson;
    private View view;


    public DashboardPlaceHolderFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept as the application context so it outlives the activity; checkGuidedSession relies
        // on it to reach ICHApplication.
        this.context = context.getApplicationContext();
        act = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = getActivity();
    }

    /**
     * Must run after initView, because it writes into caretakerTv and may show the progress bar
     * set up there.
     */
    private void settingDashBoard() {
        LogUtils.LOGD("SAFE_PASS_FLOW", "settingDashBoard() , DashboardPlaceHolderFragment");

        // The guided-session check is only attempted when both conditions hold; otherwise the
        // dashboard is added straight away.
        if (!AppSharedPref.isShowGuidedDashboardTile(context) && !UserPreference
                .getUserData(context).isViewingPatient())
            checkGuidedSession();
        else
            getDashBoardData();

        UserModel usermodel = UserPreference.getUserData(context);
        if (usermodel != null) {
            if (usermodel.isViewingPatient()) {
                caretakerTv.setText(usermodel.getPatientName());
            } else {
                createHeader(usermodel.getFullName());
            }
        }
        setProfileName();

    }

    /**
     * Either branch ends up writing caretakerTv, since createHeader sets that same label. The
     * receiver calls this only while resumed, after onCreateView has assigned caretakerTv.
     */
    private void setProfileName() {
        UserModel usermodel = UserPreference.getUserData(context);
        if (usermodel != null) {
            if (usermodel.isViewingPatient()) {
                caretakerTv.setText(usermodel.getPatientName());
            } else {
                createHeader(usermodel.getFullName());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        act = getActivity();
        // Inflated and initialised before settingDashBoard so the label and progress bar exist
        // when it runs.
        view = inflater.inflate(R.layout.directive_dashboard_main, container, false);
        initView(view);

        LogUtils.LOGD("SAFE_PASS_FLOW", "onCreateView() , DashboardPlaceHolderFragment");
        settingDashBoard();
        LogUtils.LOGD("GUIDANCE_FLOW", "DBPHFRAG on onCreateView");
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Stores parent for checkGuidedSession and wires the progress bar layout. The timeline image
     * ends up GONE on every path, while its click listener stays attached. The calendar lookup is
     * fetched only when the user's modules map has a "timeline" key.
     */
    private void initView(View view) {
        parent = getActivity();
        setProgressBarLayout(view);
        caretakerTv = (CustomFontTextView) view.findViewById(R.id.caretaker_tv);

        // Caretaker label is hidden on both tablet and phone
        if (this.getResources().getBoolean(R.bool.IS_TABLET)) {
            caretakerTv.setVisibility(View.GONE);
        } else {
            caretakerTv.setVisibility(View.GONE);
        }
        // act is already set in onCreateView before initView runs.
        if (!Utils.isTablet(act))
            initChatBot(view);
        ImageView newTimelineImage = (ImageView) view.findViewById(R.id.imgHitTimeLinePhone);
        if (UserPreference.getUserData(getActivity()).getModulesHashMap().containsKey("timeline")) {
            newTimelineImage.setVisibility(View.GONE);
            getCalendarTypeLookup();
        } else
            newTimelineImage.setVisibility(View.GONE);
        newTimelineImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TimelineMainActivity.class);
                startActivity(intent);
            }
        });
        if (Utils.isTablet(getActivity())) {
            newTimelineImage.setVisibility(View.GONE);
        }
    }

    /**
     * The container is shown only when an activity is present and the chat bot preference is on;
     * ChatBotHelper gets the pop-over, button and close views to wire together.
     */
    private void initChatBot(View view) {
        LinearLayout mBotContainer = (LinearLayout) view.findViewById(R.id.bot_container);
        if (getActivity() != null && AppSharedPref.isChatBotEnabled(getActivity())) {

            ImageView mBotFab = (ImageView) view.findViewById(R.id.bot_fab_iv);
            ImageView mCloseIv = (ImageView) view.findViewById(R.id.close_iv);
            LinearLayout mBotPopOver = (LinearLayout) view.findViewById(R.id.bot_pop_over);
            ChatBotHelper.initChatBot(act, mBotPopOver, mBotFab, mCloseIv );
            mBotContainer.setVisibility(View.VISIBLE);
        } else {
            mBotContainer.setVisibility(View.GONE);
        }

    }

    protected void createHeader(String message) {
        caretakerTv.setText(message);

    }

    /**
     * Reached from settingDashBoard and from both guided-session fallbacks; it replaces
     * module_frag's content with a fresh dashboard fragment.
     */
    private void getDashBoardData() {
        LogUtils.LOGD("GUIDANCE_FLOW", "Going to add new dashboard");
        addingCignaDashboardFragment();
    }

    /**
     * Reads message.brandURL; a missing key throws JSONException, which is printed, and brandURL
     * keeps its earlier value.
     */
    private void setDashboardBrandImage(JSONObject jsonObject) {
        if (null != jsonObject && jsonObject.has("message")) {
            try {
                brandURL = jsonObject.getJSONObject("message").getString("brandURL");
                getAppHeader();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public AppHeader getAppHeader() {
        Fragment frag = getActivity().getSupportFragmentManager().findFragmentByTag("header");
        if (frag != null && frag instanceof AppHeader) {
            return (AppHeader) frag;
        }
        return null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        DashBoardWebService.destroy();
    }

    @Override
    public void onResume() {
        // Registering here and unregistering in onPause keeps each unregister paired with a prior
        // register; Android throws IllegalArgumentException when unregistering a receiver that is
        // not registered.
        super.onResume();
        registerBroadcastChangerUser();
        LogUtils.LOGD("GUIDANCE_FLOW", "DBPHFRAG on Resume");
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterBroadcastChangerUser();
        LogUtils.LOGD("GUIDANCE_FLOW", "DBPHFRAG on onPause");
    }


    /***
     * Shows the directive dashboard built from the given cards JSON.
     *
     * @param cardsJson
     */

    private void addingDirectiveDashboardFragment(String cardsJson) {
        // Skips the transaction when the fragment is detached or has no activity.
        // commitAllowingStateLoss avoids the IllegalStateException thrown after
        // onSaveInstanceState, though such a change can be lost on state restore.
        if (!isAdded() || null == act) return;
        // Kept so refreshDirectiveDashboard can reach the current instance.
        directiveDashboardFragment = new DirectiveDashboardFragment();
        FragmentTransaction fragmentTransaction = act.getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // The whole dashboard response travels to the new fragment as the "cardjson" string
        // argument.
        bundle.putString("cardjson", cardsJson);
        directiveDashboardFragment.setArguments(bundle);
        fragmentTransaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        fragmentTransaction.replace(R.id.module_frag, directiveDashboardFragment, TAG).commitAllowingStateLoss();
    }

    /**
     * Same guard and placement as the other dashboards, under SAFEPASS_TAG.
     */
    private void addingSafePassDashboardFragment() {
        if (!isAdded() || null == act) return;
        Fragment safePassDashboardFragment = SafePassDashboardFragment.newInstance();
        FragmentManager fragmentManager = act.getSupportFragmentManager();
        addFragment(safePassDashboardFragment, fragmentManager, SAFEPASS_TAG);
    }

    private void addingCignaDashboardFragment() {
        if (!isAdded() || null == act) return;
        Fragment cignaDashboardFragment = CignaDashboardFragment.newInstance();
        FragmentManager fragmentManager = act.getSupportFragmentManager();
        addFragment(cignaDashboardFragment, fragmentManager, CIGNA_TAG);
    }

    /**
     * Uses the given manager, here the activity's, so the new fragment replaces whatever currently
     * occupies module_frag, with the same slide animations as the directive dashboard.
     */
    private void addFragment(Fragment fragment, FragmentManager fragmentManager, String tag) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        fragmentTransaction.replace(R.id.module_frag, fragment, tag).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**********
     * BroadCast Receiver for receiving changes.
     *****/

    private void registerBroadcastChangerUser() {
        // The action string has to match the one the sender broadcasts, or onReceive never fires.
        IntentFilter intentFilter = new IntentFilter("com.selbevan.broadcasts.ChangeUsernameFragment");
        getActivity().registerReceiver(changeUserBroadcast, intentFilter);
    }

    private void unRegisterBroadcastChangerUser() {
        getActivity().unregisterReceiver(changeUserBroadcast);
    }

    /**
     * Does nothing until a directive dashboard has been created by
     * addingDirectiveDashboardFragment.
     */
    private void refreshDirectiveDashboard() {
        if (directiveDashboardFragment != null) {
            directiveDashboardFragment.refresh();
        }
    }

    /**
     * The progress bar shown here is hidden only if the fragment is still attached, but the
     * fallback still calls getDashBoardData, whose own isAdded guard drops the transaction after
     * detach.
     */
    private void checkGuidedSession() {
        showProgressBar();
        HTHelper helper = new HTHelper();
        helper.getGuidanceSessionData(false, parent, new HTHelper.GuidedSessionCallback() {
            @Override
            public void onError(String message) {
                if (isAdded()) hideProgressBar();
                getDashBoardData();
            }

            @Override
            public void onResponseRecieved(Object object) {
                if (isAdded()) hideProgressBar();
                if (object instanceof GuidedSession) {
                    GuidedSession guidedSession = (GuidedSession) object;

                    if (guidedSession != null && guidedSession.getModules() != null && guidedSession
                            .getModules().size() != 0) {

                        ((ICHApplication) context.getApplicationContext()).setGuidedSessionData
                                (guidedSession);
                        // When a session with modules arrives, no dashboard is added here; control
                        // passes to the navigation drawer through this broadcast.
                        Utility.navigationDrawerActionBroadcast(context, BaseNavigationAdapter.TAG_GUIDED_SESSION);
                    } else
                        getDashBoardData();
                } else getDashBoardData();
            }
        });
    }

    /**
     * Destroying the singleton first makes getInstance build a new one with the current activity;
     * the result arrives in getLookupTypeCallback, which fills the static lookup collections.
     */
    private void getCalendarTypeLookup() {
        CalendarWebservices.destroy();
        String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
        CalendarWebservices.getInstance(getActivity()).getLookupType(sessionToken, getLookupTypeCallback);
    }


}
