/*
 * Hosts the signed-in home screen: it picks a module by integer id, builds the matching header
 * fragment and content fragment, and swaps the content into R.id.container while wiring up the
 * toolbar, a left navigation drawer and an optional right drawer. onCreate sends a signed-out user
 * to the login screen and stops there. Otherwise it sets the orientation, builds navigation,
 * selects the module passed as "module_id", and registers socket listeners plus a web socket.
 * Socket callbacks turn incoming JSON into badge counts, local broadcasts, or handler messages
 * that run on the activity's thread. On resume, and whenever module 98 is chosen, it fetches
 * guided-session data and may start GuidedActivity.
 */
package com.selbevan.home.ui.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.calendar.calendar_ex.view.CalendarMainFragmentEx;
import com.prinevio.ichframework.community.ui.common.CommunityContainer;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.education.ui.dynamic.DynEducationManagerFragment;
import com.prinevio.ichframework.education.ui.dynamic.tablet_view.DynEducationTileManagerFragment;
import com.prinevio.ichframework.graph.ui.ProgressGraphModuleContainer;
import com.prinevio.ichframework.healthtracker.HealthTrackerContainerFragment;
import com.prinevio.ichframework.inbox.InboxModuleContainer;
import com.prinevio.ichframework.livehelp.common.CameraHost;
import com.prinevio.ichframework.livehelp.common.CameraHostProvider;
import com.prinevio.ichframework.livehelp.common.SimpleCameraHost;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.tablet.LiveHelpContainer;
import com.prinevio.ichframework.medication.anew_medication.view.MedicationMainContainer;
import com.prinevio.ichframework.myplans.ui.MyPlanProblemFragment;
import com.prinevio.ichframework.navigation.BaseContainer;
import com.prinevio.ichframework.navigation.BaseNavigationDrawer;
import com.prinevio.ichframework.navigation.NavigationDrawerLeftFragment;
import com.prinevio.ichframework.navigation.NavigationDrawerRightFragment;
import com.prinevio.ichframework.navigation.header.AppHeader;
import com.prinevio.ichframework.navigation.header.HeaderViewFragment;
import com.prinevio.ichframework.navigation.header.MedicalSummaryHeaderViewFragment;
import com.prinevio.ichframework.notification.GuidedSessionNotificationHelper;
import com.prinevio.ichframework.safepass.LocationHelper;
import com.prinevio.ichframework.socket.BadgeHelper;
import com.prinevio.ichframework.socket.SocketMsg;
import com.prinevio.ichframework.support.SupportMainFragment;
import com.prinevio.ichframework.urban.airship.AirshipHelper;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.web_socket.AppWebSocket;
import com.selbevan.MyProfile.v2.ui.MyProfileMenuFragment;
import com.selbevan.container.DashboardModuleContainerNew;
import com.selbevan.container.GuidedSessionModuleContainer;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.home.ui.GuidedActivity;
import com.selbevan.home.ui.model.DashboardPlaceHolderFragment;
import com.selbevan.medicalsummary.MedicalSummaryContainerFragment;
import com.selbevan.nutrition.ui.NutritionFragmentContainer;
import com.selbevan.patientapp.ICHApplication;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookNewMainFragment;
import com.selbevan.setting.ui.SettingMainSelectorFragment;
import com.selbevan.vitals.VitalCoreContainerFragment;

import io.socket.emitter.Emitter;

import java.lang.reflect.Type;

import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the drawer, right-drawer, camera-host and live-help refresh callbacks so other code
 * can call back into this container. Fields such as selectedFragment, moduleContainer, headerView,
 * appHeader, toolbar and drawer are inherited, not declared here.
 */
public class AppContainer extends BaseContainer
        implements BaseNavigationDrawer.NavigationDrawerCallbacks,
        NavigationDrawerRightFragment.NavigationDrawerRightCallbacks, CameraHostProvider,
        LinphoneManager.RefreshLiveHelpListener {
    /**
     * Case-sensitive value of the "channel" field that marks a web socket message as vital data;
     * wsCallback compares against it with equals.
     */
    private static final String KEY_VITALS = "Vitals";
    private static final String KEY_CHANNEL = "channel";
    private static final String TAG = "AppContainer";
    /**
     * Holds the socket returned by AppWebSocket.start so that it can be cancelled when the
     * activity is destroyed.
     */
    private WebSocket webSocket;
    /**
     * Built on the thread that constructs the activity, so messages sent from socket callbacks
     * through updateCounter run here on that thread. The message contents are not read. It
     * refreshes the inbox badge only when the inbox module is showing, and sends the badge
     * broadcast every time.
     */
    Handler badgeHandler = new Handler(msg -> {
        if (selectedFragment instanceof InboxModuleContainer) {
            ((InboxModuleContainer) moduleContainer).refreshBadge();
        }
        Utility.updateBadgeBroadcast(this);
        return true;
    });
    
    /**
     * Relays the raw lobby JSON that updateLobbyStatus places under "msg" to the dashboard helper,
     * running on the handler's thread rather than the socket's.
     */
    Handler videoLobbyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            String msg = message.getData().getString("msg");
            Utility.sendVideoLobbySocketMsgToDashboard(AppContainer.this, msg);
            return true;
        }
    });
    
    /*
     * Listener for Message Badge Count
     * */
    private Emitter.Listener onMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // A payload that is not a JSONObject, or an empty argument array, throws here and
                // is only logged by the catch below.
                JSONObject response = (JSONObject) args[0];
                parseAndUpdateMsgBadge(response);
            } catch (Exception e) {
                LogUtils.LOGE("MD_SOCKET", "onMessage() " + e.getMessage());
            }
        }
    };
    
    /*
     * Listener for Vital Message
     * */
    private Emitter.Listener onVital = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // The whole payload is forwarded as a string in a broadcast; nothing is parsed
                // here.
                JSONObject response = (JSONObject) args[0];
                LogUtils.LOGD("MD_SOCKET", "DATA on Vital Socket " + response.toString());
                Utility.sendSocketVitalBraodcast(AppContainer.this, response.toString());
            } catch (Exception e) {
                LogUtils.LOGE("MD_SOCKET", "onVital() " + e.getMessage());
            }
        }
    };
    
    /*
     * Listener for SafePass Message
     * */
    private Emitter.Listener onSafePassMsg = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                JSONObject response = (JSONObject) args[0];
                LogUtils.LOGD("SAFEPASS_SOCKET_FLOW", "DATA on SafePass Socket " + response.toString());
                Utility.sendSocketSafePassBraodcast(AppContainer.this, response.toString());
            } catch (Exception e) {
                LogUtils.LOGD("SAFEPASS_SOCKET_FLOW", "onSafePassMsg() " + e.getMessage());
            }
        }
    };
    /*
     * Listener for Video Lobby Message Badge Count
     * */
    private Emitter.Listener onVideoLobby = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                // The badge update runs before the log line, and parseAndUpdateVideoLobbyBadge
                // drops any payload without an "op" key.
                JSONObject response = (JSONObject) args[0];
                parseAndUpdateVideoLobbyBadge(response);
                LogUtils.LOGE("MD_SOCKET", "onVideoLobby() " + response);
            } catch (Exception e) {
                LogUtils.LOGE("MD_SOCKET", "onVideoLobby() " + e.getMessage());
            }
        }
    };
    
    /**
     * Last result received by getGuidedSession; it stays null until a response arrives.
     */
    private GuidedSession sessions;
    
    private boolean isFromLogin = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        // Tablets are held in landscape and phones in portrait, and in either case the screen can
        // still follow the sensor between the two opposite orientations.
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        
        // A signed-out user is sent to the login action built from the package name, with
        // notifications cleared. Returning right after finish skips setContentView and all setup
        // below, so this instance has no listeners and no web socket.
        if (!Utils.isLogedIn(this)) {
            Intent intent = new Intent(Utility.getPackageName(this) + ".login");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("dashboard", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            LogUtils.LOGD("AppContainer", "Launching Login Activity :: ");
            AirshipHelper.clearAllNotification(this);
            finish();
            return;
        }
        
        // The layout must be set before setUpNavigationControl, which looks up the toolbar, the
        // drawer and the drawer fragments. initHeader also needs the toolbar that step assigns, so
        // the order of these calls matters.
        setContentView(R.layout.activity_app_container);

    /* SETUP NAVIGATION CONTROLLS */
        setUpNavigationControl();
        /* INIT HEADER */
        initHeader(99);
    /* INIT DECIDED ON MODULE */
        initModule();
        
        init();
        
        checkUrbanAirshipSetup();

    /* SOCKET LISTENERS */
        initSocketListener();
        
        /* WEB SOCKET INITIALIZE FOR REAL TIME UPDATIONS */
        initWebSocket();
        
    }
    
    
    /**
     * ADD LISTENERS TO SOCKET
     */
    private void initSocketListener() {
        // Registers the listeners through base-class setters. The safe-pass listener is added only
        // when Utils reports that app type, so other builds register three.
        setMessageSocketListener(onMessage);
        setVitalSocketListener(onVital);
        setVideoLobbySocketListener(onVideoLobby);
        
        if (Utils.isSafePassApp(this))
            setSafePassSocketListener(onSafePassMsg);
        
    }
    
    /**
     * Only a message whose "channel" is exactly "Vitals" triggers the local vital broadcast:
     * {"channel":"Vitals"} broadcasts, while {"channel":"vitals"} or a message with no channel
     * does nothing. The payload itself is not passed on, and a JSON error is printed and then
     * dropped.
     */
    private AppWebSocket.WebSocketResultListener wsCallback = json -> {
        try {
            if (json.has(KEY_CHANNEL) && json.getString(KEY_CHANNEL).equals(KEY_VITALS)) {
                //send Broadcast
                Utility.sendLocalBraodcast(this, new Intent(Utility.ACTION_BROADCAST_VITAL));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    };
    
    /**
     * INTIALIZE WEB SOCKET FOR REAL TIME UPDATION OF VITALS
     */
    private void initWebSocket() {
        webSocket = new AppWebSocket(this, wsCallback).start();
    }
    
    /**
     * CHECK URBAN SETUP WHETHER SUCCESSFULL OR NOT
     * IF SUCCESSFULL THEN FINE AND GOOD
     * ELSE TRY TO INIT URBAN AIRSHIP
     */
    private void checkUrbanAirshipSetup() {
        // Calls the application's init only when shared preferences report it as not configured,
        // so a launch after a successful setup skips it.
        if (!AppSharedPref.isUrbanAirShipConfigured(getApplicationContext())) {
            LogUtils.LOGD("AppContainer", "URbanAirShip going to configure user.");
            ((ICHApplication) getApplicationContext()).initUrbanAirship();
        }
    }
    
    
    /**
     * SETUP NAVIGATION MENUS
     */
    private void setUpNavigationControl() {
        // The toolbar becomes the support action bar before the toggle below uses it. The drawer
        // fragments are found by id in the layout set in onCreate.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mNavigationDrawerFragment = (NavigationDrawerLeftFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        
        mNavigationDrawerRightFragment = (NavigationDrawerRightFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer_right);
        
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        
        // The same string resource is used for both the open and the close accessibility text.
        // Opening the drawer hides the keyboard; closing it adds nothing beyond the default
        // behaviour.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.common_open_on_phone, R.string.common_open_on_phone) {
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                closeKeyboard();
            }
            
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
            
        };
        
        drawer.addDrawerListener(actionBarDrawerToggle);
        // syncState matches the toggle icon to the drawer's current state, although the navigation
        // icon is cleared again at the end of this method.
        actionBarDrawerToggle.syncState();
        
        // The left drawer fragment is given the drawer layout here, unconditionally. The right one
        // is set up only under the conditions in setupLiveHelpDrawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, drawer);
        
        setupLiveHelpDrawer();
        
        // swallow touches on the content layout
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);
        // Returning true consumes any touch that reaches the coordinator layout itself, so it does
        // not fall through to views behind the content.
        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        
        toolbar.setNavigationIcon(null);
    }
    
    /**
     * The right drawer is set up only if its fragment exists in the layout and tech support is
     * available. Failures are only logged, which leaves the left drawer working.
     */
    private void setupLiveHelpDrawer() {
        try {
            if (mNavigationDrawerRightFragment != null && AppSharedPref.isTechSupportAvailable(this)) {
                mNavigationDrawerRightFragment.setUp(R.id.navigation_drawer_right, drawer);
            }
        } catch (Exception e) {
            LogUtils.LOGE("AppContainer", "setupLiveHelpDrawer() " + e.getMessage());
        }
    }
    
    @Override
    public void onNavigationDrawerRightItemSelected(int position) {
    
    }
    
    
    /*
     * INITIALIZE MODULE
     * ON DECIDED MODULE ID
     * */
    private void initModule() {
        // Without a "module_id" extra the default 98 is used, so a plain launch opens that module.
        // Item selection ends by toggling the drawer, so closeDrawer then shuts it again for
        // startup.
        mLastSelectedModuleId = getIntent().getIntExtra("module_id", 98);
        onNavigationDrawerItemSelected(mLastSelectedModuleId);
        closeDrawer();
    }
    
    
    /*
     * SETUP HEADER VIEW
     * ON REQUESTED MODULE ID
     * IF DASHBOARD REQUESTED THEN SETUP DASHBOARD HEADER VIEW
     * ELSE HEADER VIEW
     * */
    @Override
    public void initHeader(int moduleId) {
        
        // Colour is reset on every call, before the branch chooses which header to build.
        toolbar.setBackgroundColor(getResources().getColor(R.color.module_background));
    	/*
         * MEDICAL SUMMARY IS A COMPLETE DIFFERENT HEADER
    	 * AND OTHER MENU ARE COMMON AND ONE ON ANOTHER LOOK
    	 * SO NEW HEADER CLASS
    	 * */
        
        if (moduleId == 98 || moduleId == 151) {
            // Ids 98 and 151 both get an AppHeader. For 151 it hides the profile bar and locks the
            // drawer closed; for 98 it unlocks the drawer. Example: initHeader(151) calls
            // disableProfileBar(true) and lockDrawer(true).
            AppHeader header = new AppHeader();
            header.setAppMenuListener(true, menuListener);
            header.disableProfileBar(moduleId == 151);
            lockDrawer(moduleId == 151);
            addHeader(header);
            
            if (!Utils.isTablet(getApplicationContext()))
                toolbar.setNavigationIcon(null);
            
        } else if (moduleId == 111) {
            // Id 111 gets its own header type, tagged with the module id and with the left menu
            // hidden.
            headerView = new MedicalSummaryHeaderViewFragment();
            ((MedicalSummaryHeaderViewFragment) headerView).setCurentModuleTag(moduleId);
            ((MedicalSummaryHeaderViewFragment) headerView).hideLeftMenu();
            
            // On tablets no header fragment is added, here or in the else branch, yet headerView
            // is still replaced. Later setActionListener calls therefore target the new,
            // unattached object.
            if (!Utils.isTablet(getApplicationContext()))
                addHeader(headerView);
        
        } else {
            headerView = new HeaderViewFragment();
            headerView.setCurentModuleTag(moduleId);
            headerView.hideLeftMenu();
            toolbar.setBackgroundColor(getResources().getColor(R.color.module_background));
            
            if (!Utils.isTablet(getApplicationContext()))
                addHeader(headerView);
        }
    }
    
    /**
     * A value of true locks the drawer closed and false unlocks it; a null drawer is ignored.
     */
    private void lockDrawer(boolean enable) {
        if (drawer == null) return;
        
        if (enable)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        else
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }
    
    /*
     * LOAD UP DRAWER VIEW ON SELECTION OF
     * MODULE BY USER
     * */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // The header is rebuilt first because each case below hands the new headerView, or
        // appHeader for 98, to its fragment.
        initHeader(position);
        
        mLastSelectedModuleId = position;
        Utility.hideAddHocIconHeader(getApplicationContext());
        
        // Ids without a case, such as 151, leave selectedFragment at its previous value. The
        // header is still rebuilt and moduleContainer is still reassigned below.
        switch (position) {
            // Id 98 resets the session notification and uses appHeader instead of headerView. It
            // adds no right menu and no action listener, then asks for the guided session.
            case 98: // dashboard
                GuidedSessionNotificationHelper.resetSessionNotification(this);
                selectedFragment = new DashboardModuleContainerNew();
                selectedFragment.setHeaderView(appHeader);
                pushDashboard(selectedFragment);
                LogUtils.LOGD("GUIDANCE_FLOW", "AppContainer " + "DASHBOARD");
                callGuidedSession();
                break;
            
            case 99: // my health plan
                // The remaining cases share one pattern: create the fragment, give it headerView,
                // replace the content, add the right menu, then let the fragment receive header
                // actions. Case 100 is the one that skips addRightMenu.
                selectedFragment = MyPlanProblemFragment.Companion.newInstance();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            
            case 100: // vitals
                selectedFragment = new VitalCoreContainerFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                headerView.setActionListener(selectedFragment);
                break;
            
            case 101: // health tracker
                selectedFragment = new HealthTrackerContainerFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            
            case 102: // medication
                selectedFragment = new MedicationMainContainer();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            
            case 103: // graphs
                selectedFragment = new ProgressGraphModuleContainer();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            case 104: // education
                // Tablets get the tile manager, which is told the content container id, while
                // phones get the plain manager.
                if (Utils.isTablet(this))
                    selectedFragment = new DynEducationTileManagerFragment(R.id.container);
                else
                    selectedFragment = new DynEducationManagerFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                
                break;
            
            case 105: // calendar
                selectedFragment = new CalendarMainFragmentEx();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            
            case 106: // settings
                selectedFragment = new SettingMainSelectorFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            
            case 107: // support
                selectedFragment = new SupportMainFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            
            case 111: // medical summary
                selectedFragment = new MedicalSummaryContainerFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                // Medical summary also registers itself as the header's action target through
                // setAction, which the other cases do not call.
                headerView.setAction(((MedicalSummaryContainerFragment) selectedFragment));
                break;
            
            case 120: // scrapbook
                selectedFragment = new ScrapbookNewMainFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            
            case 122: // community
                selectedFragment = new CommunityContainer();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            case 124: // live help
                selectedFragment = new LiveHelpContainer();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            
            case 126: // profile
                selectedFragment = new MyProfileMenuFragment();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            case 112: // nutrition
                selectedFragment = new NutritionFragmentContainer();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            
            case 1102: // medication opened from dashboard
                // Same fragment as 102, but with "isFromDashboard" set to true in its arguments.
                selectedFragment = new MedicationMainContainer();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromDashboard", true);
                selectedFragment.setArguments(bundle);
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
            case 113: // inbox
                selectedFragment = new InboxModuleContainer();
                selectedFragment.setHeaderView(headerView);
                pushDashboard(selectedFragment);
                addRightMenu();
                headerView.setActionListener(selectedFragment);
                break;
        }
        
        // Keeps both references pointing at the same fragment; badgeHandler tests one and casts
        // the other.
        moduleContainer = selectedFragment;
        
        // The drawer flips after every selection: if the drawer fragment is visible it closes,
        // otherwise it opens.
        toggleDrawer();
    }
    
    @Override
    public void toggleDrawer() {
        // The visibility of the left drawer fragment decides the direction of the toggle.
        if (drawer == null) return;
        if (mNavigationDrawerFragment.isVisible())
            drawer.closeDrawer(GravityCompat.START);
        else
            drawer.openDrawer(GravityCompat.START);
    }
    
    
    /**
     * Overiden method to get {@link CameraHost}
     *
     * @return {@link CameraHost}
     */
    @Override
    public CameraHost getCameraHost() {
        // A new SimpleCameraHost is created on every call; nothing is cached.
        return new SimpleCameraHost(this);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Replace/invoke fragment to load content from container.
     *
     * @param dash
     */
    
    private void pushDashboard(Fragment dash) {
        // Only a DashboardPlaceHolderFragment hides the current headerView first. That happens in
        // its own committed transaction, before the replace.
        if (dash instanceof DashboardPlaceHolderFragment && headerView != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(headerView);
            transaction.commit();
        }
        replaceFragment(dash);
    }
    
    /**
     * replace the fragment
     *
     * @param fragment
     */
    private void replaceFragment(Fragment fragment) {
        // A null fragment is ignored, so nothing is replaced.
        if (fragment == null) {
            return;
        }
        
        try {
            // The class name is only the fragment tag. The replace is never added to the back
            // stack, so the back-stack count in onBackPressed only counts entries pushed by the
            // fragments themselves. It is committed allowing state loss, so a module chosen while
            // the home is stopped (the session screen's Close sends the dashboard) still shows.
            String backStateName = fragment.getClass().getName();
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().replace(R.id.container, fragment, backStateName).commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.LOGE("GUIDANCE_FLOW", "replaceFragment() :: "+e.getMessage());
        }
    }
    
    @Override
    public void onBackPressed() {
        // On a tablet, id 151 ignores back and 98 finishes. Any other id pops a back-stack entry,
        // or selects 98 through the drawer when the stack is empty; for example, on 105 with count
        // 0, back opens 98. On a phone the choice depends on the fragment type: the dashboard
        // closes an open drawer before finishing, and the guided-session container ignores back.
        boolean isTablet = Utils.isTablet(getApplicationContext());
        int count = getSupportFragmentManager().getBackStackEntryCount();
        
        if (isTablet) {
            if (mLastSelectedModuleId == 151) return;
            
            if (mLastSelectedModuleId == 98)
                finish();
            else {
                if (count >= 1)
                    getSupportFragmentManager().popBackStack();
                else
                    mNavigationDrawerFragment.selectItem(98);
            }
        } else {
            if (selectedFragment instanceof DashboardModuleContainerNew) {
                if (mNavigationDrawerFragment != null && mNavigationDrawerFragment.isDrawerOpen())
                    closeDrawer();
                else
                    finish();
            } else if (selectedFragment instanceof GuidedSessionModuleContainer) {
                return;
            } else {
                if (count >= 1)
                    getSupportFragmentManager().popBackStack();
                else
                    mNavigationDrawerFragment.selectItem(98);
            }
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void reloadLiveHelpFragmentForCall() {
        // A fresh HeaderViewFragment is swapped in first, so headerView points at the new header
        // before it is handed to the live-help fragment.
        initWithAllowingStateLoss(124);
        LiveHelpContainer liveHelpContainer = new LiveHelpContainer();
        liveHelpContainer.setHeaderView(headerView);
        // Unlike replaceFragment, this commit has no tag and leaves selectedFragment and
        // moduleContainer unchanged.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, liveHelpContainer)
                .commitAllowingStateLoss();
        addRightMenu();
        headerView.setActionListener(liveHelpContainer);
    }
    
    /**
     * Initilize different container objects without loosing the frgament state and replace the fragment.
     *
     * @param moduleId : Integer value representing the module id.
     */
    @Override
    protected void initWithAllowingStateLoss(int moduleId) {
        FragmentManager manager = getSupportFragmentManager();
        // Only 98 gets an AppHeader; every other id, 124 included, gets a plain HeaderViewFragment
        // in headerContainer. Both commits allow state loss, so they still run after the state has
        // been saved.
        if (moduleId == 98) {
            appHeader = new AppHeader();
            manager.beginTransaction().replace(R.id.headerContainer, appHeader).commitAllowingStateLoss();
        } else {
            headerView = new HeaderViewFragment();
            manager.beginTransaction().replace(R.id.headerContainer, headerView).commitAllowingStateLoss();
        }
    }
    
    @Override
    public void onRefreshLiveHelp() {
        reloadLastFragmentOnPostCall();
    }
    
    private void reloadLastFragmentOnPostCall() {
        // After a call, live help (124) is rebuilt in place, and any other module is reselected by
        // its id through the base class.
        if (mLastSelectedModuleId == 124) {
            reloadLiveHelpFragmentForCall();
        } else {
            selectModule(mLastSelectedModuleId);
        }
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        AppSharedPref.setGuidedSessionCalling(this, true);
        callGuidedSession();
        LogUtils.LOGD("GUIDANCE_FLOW", "AppContainer " + "onResume");
    }
    
    private static int counter = 1;
    
    
    /*
     * PARSING MSG SOCKET AND UPDATING BADGE COUNT
     * PARSING MESSANGE AND UPDATING ACCORDINGLY
     * */
    private void parseAndUpdateMsgBadge(JSONObject response) {
        // A null payload is ignored before any parsing happens.
        if (response == null)
            return;
        
        // The TypeToken carries no generic arguments, so it resolves to SocketMsg itself. Gson
        // reads the JSON string into that type.
        Type listType = new TypeToken<SocketMsg>() {
        }.getType();
        SocketMsg socketMsg = new Gson().fromJson(response.toString(), listType);
        
        updateCounter(socketMsg);
    }
    
    /*
     * PARSING MSG SOCKET FOR VIDEO LOBBY UPDATE
     * */
    private void parseAndUpdateVideoLobbyBadge(JSONObject response) {
        if (response == null)
            return;
        // Payloads without an "op" key are dropped.
        if (response.has("op"))
            updateLobbyStatus(response.toString());
    }
    
    private void updateCounter(SocketMsg msg) {
        BadgeHelper badgeHelper = BadgeHelper.getInstance();
        // The count lives in the shared BadgeHelper singleton and goes up even when no module is
        // showing. Only the handler notification waits until selectedFragment is set.
        badgeHelper.increaseMsgCount(msg);
        
        LogUtils.LOGD("MD_SOCKET", "Badge MSG Count :: " + badgeHelper.getMsgCount(msg.getFrom()));
        if (selectedFragment != null) {
            // The sender is put in the bundle, although badgeHandler does not read it.
            Message message = new Message();
            Bundle msgBundle = new Bundle();
            msgBundle.putString("msg", msg.getFrom());
            message.setData(msgBundle);
            badgeHandler.sendMessage(message);
        }
    }
    
    private void updateLobbyStatus(String response) {
        // Lobby updates are relayed only once a module container exists; earlier ones are dropped.
        if (moduleContainer != null) {
            Message message = new Message();
            Bundle msgBundle = new Bundle();
            msgBundle.putString("msg", response);
            message.setData(msgBundle);
            videoLobbyHandler.sendMessage(message);
        }
    }
    
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // The location service is bound on every start, while onStop unbinds it only when Utils
        // reports contact tracing.
        LocationHelper.getInstance(this).bindService(this);
    }
    
    @Override
    public void onStop() {
        if (Utils.isContactracing(this)) {
            // Release the client
            LocationHelper.getInstance(this).unbindService(this);
        }
        super.onStop();
    }
    
    /**
     * PERFORM THE DESTROY TASKS
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        /* CANCEL THE WEB SOCKET INITIALIZED (none when onCreate sent a signed-out user to login) */
        if (webSocket != null)
            webSocket.cancel();
        LogUtils.LOGD("GUIDANCE_FLOW", "AppContainer " + "onDestroy");
    }
    
    private void getGuidedSession() {
        // Passes false as the first argument. The callback runs whenever the response arrives,
        // which may be after the user has left the screen.
        new HTHelper().getGuidanceSessionData(false, AppContainer.this, new HTHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object result) {
                sessions = (GuidedSession) result;
                // GuidedActivity starts only when a session with at least one module arrives while
                // the calling flag is set. Starting it clears the flag, and errors are ignored.
                if (sessions == null || sessions.getModules() == null || sessions.getModules().size() == 0)
                    return;
                ((ICHApplication) getApplicationContext()).setGuidedSessionData(sessions);
                // the reminder alarm rings every 15 minutes while the session waits
                AppSharedPref.setGuidedSessionMsg(AppContainer.this, sessions.getSessionHeader());
                // Session data is cached in the application and the alarm is scheduled before the
                // calling-flag check, so both happen even when no screen is started.
                new GuidedSessionNotificationHelper(AppContainer.this).scheduleAlarm();
                // When the flag has already been cleared, for example by the other request made
                // during the same resume, the data is stored but no screen is opened.
                if (!AppSharedPref.isGuidedSessionCalling(AppContainer.this))
                    return;
                Intent intent = new Intent(AppContainer.this, GuidedActivity.class);
                startActivity(intent);
                AppSharedPref.setGuidedSessionCalling(AppContainer.this, false);
            }
            
            @Override
            public void onError(String error) {
            
            }
        });
    }
    
    /**
     * This runs from onResume and when the dashboard is selected, so starting on the dashboard
     * requests the session twice. onResume sets the calling flag, and the first request that
     * returns modules clears it as it starts GuidedActivity, so one session screen opens a resume.
     */
    public void callGuidedSession() {
        getGuidedSession();
    }
}
