package com.prinevio.ichframework.navigation.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.dashboard.helper.DashboardHelper;
import com.prinevio.ichframework.dashboard.helper.IDashboardCallback;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.navigation.CoreBaseFragment;
import com.prinevio.ichframework.navigation.NavigationDrawerLeftFragment;
import com.prinevio.ichframework.navigation.NavigationDrawerRightFragment;
import com.prinevio.ichframework.navigation.header.AppHeader;
import com.prinevio.ichframework.navigation.header.HeaderViewFragment;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;

import java.util.HashMap;

/**
 * The activity that hosts the modules: the toolbar, the left (modules) and right (live help)
 * drawers, the header in R.id.headerContainer and the module in front. Headers, popups and cards
 * open a module with the MODULE_LAUNCH_ACTION broadcast and open the drawers with the
 * NAVIGATION_*_DRAWER_ACTION broadcasts; init() starts listening to them.
 */
public class CoreContainerActivity extends BaseFrameworkActivity {
    private static final String TAG = "CoreContainerActivity";
    public static final String HEADER_TAG = "header";

    public int mLastSelectedModuleId = BaseNavigationAdapter.TAG_DASHBOARD;
    public DrawerLayout drawer;
    public Toolbar toolbar;
    public NavigationDrawerLeftFragment mNavigationDrawerFragment;
    public NavigationDrawerRightFragment mNavigationDrawerRightFragment;
    public HeaderViewFragment headerView;
    public AppHeader appHeader;
    public ModuleContainer moduleContainer;
    private boolean isNavigationReceiverRegistered;

    /**
     * Senders use both LocalBroadcastManager and Context.sendBroadcast for these actions, so the
     * receiver is registered both ways.
     */
    private final BroadcastReceiver mNavigationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CoreBaseFragment.MODULE_LAUNCH_ACTION.equals(action)) {
                selectModule(intent.getIntExtra("module_id", BaseNavigationAdapter.TAG_DASHBOARD));
            } else if (CoreBaseFragment.NAVIGATION_LEFT_DRAWER_ACTION.equals(action)) {
                toggleDrawer();
            } else if (CoreBaseFragment.NAVIGATION_RIGHT_DRAWER_ACTION.equals(action)) {
                toggleRightDrawer();
            }
        }
    };

    public void init() {
        if (isNavigationReceiverRegistered) return;
        IntentFilter filter = new IntentFilter(CoreBaseFragment.MODULE_LAUNCH_ACTION);
        filter.addAction(CoreBaseFragment.NAVIGATION_LEFT_DRAWER_ACTION);
        filter.addAction(CoreBaseFragment.NAVIGATION_RIGHT_DRAWER_ACTION);
        Utility.registerLocalBroadcastReciever(this, mNavigationReceiver, filter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mNavigationReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 a receiver registered at run time is exported: only senders holding the
            // app's own signature permission reach it.
            registerReceiver(mNavigationReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        isNavigationReceiverRegistered = true;
    }

    @Override
    protected void onDestroy() {
        if (isNavigationReceiverRegistered) {
            Utility.unRegisterLocalBroadcastReciever(this, mNavigationReceiver);
            unregisterReceiver(mNavigationReceiver);
            isNavigationReceiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Builds the header of a module; the container that knows its modules overrides it.
     */
    public void initHeader(int moduleId) {
    }

    /**
     * Puts the header into R.id.headerContainer under the tag "header". The dashboard's AppHeader
     * is also kept in appHeader, which the dashboard module listens to.
     */
    public void addHeader(Fragment header) {
        if (header == null) return;
        if (header instanceof AppHeader) {
            appHeader = (AppHeader) header;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.headerContainer, header, HEADER_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Opens a module as a tap on its drawer row does.
     */
    public void selectModule(int moduleId) {
        if (mNavigationDrawerFragment != null) {
            mNavigationDrawerFragment.selectItem(moduleId);
        }
    }

    public void closeDrawer() {
        if (drawer != null) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    public void toggleDrawer() {
        if (drawer == null) return;
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    public void toggleRightDrawer() {
        if (mNavigationDrawerRightFragment != null) {
            mNavigationDrawerRightFragment.toggleDrawer();
        }
    }

    /**
     * Indexes the stored user's modules by key (UserModel.modulesHashMap), which the module
     * screens read for their titles, info text and tutorial videos.
     */
    public void getModuleInfo(boolean showProgress) {
        UserModel user = UserPreference.getUserData(this);
        if (user == null || user.getModules() == null) return;
        HashMap<String, Modules> modulesHashMap = new HashMap<>();
        for (Modules module : user.getModules()) {
            if (module != null && module.getKey() != null) {
                modulesHashMap.put(module.getKey(), module);
            }
        }
        user.setModulesHashMap(modulesHashMap);
        UserPreference.setUserData(this, user);
        LogUtils.LOGD(TAG, "getModuleInfo() modules " + modulesHashMap.size());
    }

    /**
     * Asks the server for the modules' unread counts (kept by DashboardHelper for the tiles and
     * live help), then has the screens that show badges (drawer, headers, inbox) refresh them.
     */
    public void sendBadgeUpdateRequest(final Context context) {
        new DashboardHelper().getModuleTileBadge(context, new IDashboardCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                if (mNavigationDrawerFragment != null) {
                    mNavigationDrawerFragment.updateBadge();
                }
                Utility.updateBadgeBroadcast(context);
            }

            @Override
            public void onError(String message) {
                LogUtils.LOGE(TAG, "sendBadgeUpdateRequest() " + message);
            }
        });
    }

    public interface IDrawerHeaderActionListener {
        void onMenuClick(View v);
    }
}
