/*
 * Runs the app's left navigation drawer: it holds the DrawerLayout and container view passed to
 * setUp, opens, closes and toggles the drawer, and passes item choices to the host activity
 * through NavigationDrawerCallbacks. A tap in the NavigationAdapter, or a call to selectItem,
 * first tells the activity and then marks the item in the adapter. Three broadcast receivers keep
 * the drawer current: one swaps the shown name and picture between the patient and the user, one
 * reloads the profile image, and one rebuilds the adapter. setUp must run before the drawer
 * methods do anything, and the activity must implement NavigationDrawerCallbacks or onAttach
 * throws.
 */
package com.prinevio.ichframework.navigation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.lang.reflect.Field;

public class BaseNavigationDrawer extends Fragment {

    public static final String TAG = "NavigationDrawerLeftFragment";

    /**
     * Remember the position of the selected item.
     */
    protected static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    protected NavigationDrawerCallbacks mCallbacks = null;
    /**
     * The selection starts on the dashboard entry and is written out in onSaveInstanceState.
     */
    protected int mCurrentSelectedPosition = BaseNavigationAdapter.TAG_DASHBOARD;

    protected RecyclerView nav_recycleview = null;
    protected NavigationAdapter navAdapter = null;

    /**
     * The adapter calls this on a tap; it notifies the activity before updating the highlight, and
     * reads mCallbacks without a null check, so it relies on the fragment being attached.
     */
    public BaseNavigationAdapter.INavigationItemClickListener onNavigationItemClick = position -> {
        mCallbacks.onNavigationDrawerItemSelected(position);
        changeSelection(position);
    };


    /**
     * These are static, so every instance of this class shares the same three views.
     */
    public static TextView userNameText, manageProfile, logOutText;
    public ProfileImageHelper helper = null;
    public ImageView profileImage;
    protected ImageView caregiverIndicatorImage;

    /**
     * Reads the boolean extra "changeUser": when true the header shows the indicator, the patient
     * name and the caregiver image URL, otherwise the user's full name and own image; the
     * dashboard is then told to refresh. Any exception, such as missing user data, is logged and
     * the update dropped.
     */
    public BroadcastReceiver changeUserBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            try {
                boolean isCareTaker;
                isCareTaker = i.getBooleanExtra("changeUser", false);
                if (navAdapter != null)
                    navAdapter.changeCareTakerMode(isCareTaker);
                if (isCareTaker) {
                    setCurrentUser(isCareTaker, UserPreference.getUserData(getActivity()).getPatientName(),
                            UserPreference.getUserData(getActivity()).getCareGiverImageUrl());
                } else {
                    setCurrentUser(isCareTaker, UserPreference.getUserData(getActivity()).getFullName(),
                            UserPreference.getUserData(getActivity()).getImageURL());
                }
                Utils.updateDashboardBroadcast(c);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
    };

    protected Context mContext = null;
    protected DrawerLayout mDrawerLayout = null;
    protected View mFragmentContainerView = null;

    /**
     * Users of this fragment must call this method to set up the navigation drawer
     * interactions.
     *
     * @param Data         The location identifier.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int Data, DrawerLayout drawerLayout) {
        // Data is a view id looked up in the activity; isDrawerOpen and selectItem use this view
        // as the drawer to check and close.
        mFragmentContainerView = getActivity().findViewById(Data);
        mDrawerLayout = drawerLayout;
    }

    /**
     * Widens the strip along the left edge where a swipe starts dragging the drawer. It reads the
     * private mLeftDragger ViewDragHelper and its mEdgeSize field by reflection, then writes the
     * larger of the current size and the given share of display width; with a 1080 px display and
     * 0.3 the edge becomes 324 px unless it was already larger. Null arguments return at once, and
     * reflection failures are logged.
     */
    public static void setDrawerLeftEdgeSize(Activity activity, DrawerLayout drawerLayout, float displayWidthPercentage) {
        if (activity == null || drawerLayout == null) return;

        try {
            // Use reflection because mLeftDragger is private in drawer layout.
            Field mLeftDragger = drawerLayout.getClass().getDeclaredField("mLeftDragger");
            mLeftDragger.setAccessible(true);
            ViewDragHelper vdh = (ViewDragHelper) mLeftDragger.get(drawerLayout);
            Field mEdgeSize = vdh.getClass().getDeclaredField("mEdgeSize");
            mEdgeSize.setAccessible(true);
            int edge = mEdgeSize.getInt(vdh);

            Point displaySize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
            // Math.max means a small or zero percentage never shrinks the default edge.
            mEdgeSize.setInt(vdh, Math.max(edge, (int) (displaySize.x * displayWidthPercentage)));
        } catch (NoSuchFieldException e) {
            LogUtils.LOGE(TAG, "setDrawerLeftEdgeSize() " + e.getMessage());
        } catch (IllegalArgumentException e) {
            LogUtils.LOGE(TAG, "setDrawerLeftEdgeSize() " + e.getMessage());
        } catch (IllegalAccessException e) {
            LogUtils.LOGE(TAG, "setDrawerLeftEdgeSize() " + e.getMessage());
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "setDrawerLeftEdgeSize() " + e.getMessage());
        }
    }


    /**
     * This toggles rather than only opening: an open drawer is closed.
     */
    public void openDrawer() {
        if (mDrawerLayout == null)
            return;

        if (isDrawerOpen()) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }

    public boolean isDrawerOpen() {
        boolean isOpen = true;
        try {
            // Reports open only when setUp has supplied a DrawerLayout and that layout says the
            // container view is open.
            if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView)) {
            } else {
                isOpen = false;
            }
        } catch (Exception e) {

        }
        return isOpen;
    }

    /**
     * For selection from code: the callback and highlight are skipped when no activity is
     * attached, and the drawer is then closed if one has been set.
     */
    public void selectItem(int position) {
        try {
            if (mCallbacks != null) {
                mCallbacks.onNavigationDrawerItemSelected(position);
                changeSelection(position);
            }
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(mFragmentContainerView);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "selectItem() " + e.getMessage());
        }
    }

    public void changeSelection(int position) {
        if (navAdapter != null) {
            navAdapter.makeSelection(position);
        }
    }

    public void updateBadge() {
        if (navAdapter != null) {
            navAdapter.updateBadge();
        }
    }

    /**
     * isPatient only controls the caregiver indicator; the name and image are shown as given, so
     * the caller picks whose data to pass.
     */
    public void setCurrentUser(boolean isPatient, String username, String imageLink) {
        if (isPatient) {
            caregiverIndicatorImage.setVisibility(View.VISIBLE);
        } else {
            caregiverIndicatorImage.setVisibility(View.GONE);
        }
        userNameText.setText(username);
        ImageLoaderUtils.INSTANCE.setProfilePic(profileImage.getContext(), profileImage, imageLink);
    }

    public void registerBroadcastChangerUser() {
        // Only broadcasts with this exact action reach changeUserBroadcast;
        // unRegisterBroadcastChangerUser removes it from the same activity.
        IntentFilter filter = new IntentFilter("com.selbevan.broadcasts.ChangeUsernameFragment");
        getActivity().registerReceiver(changeUserBroadcast, filter);
    }

    public void unRegisterBroadcastChangerUser() {
        getActivity().unregisterReceiver(changeUserBroadcast);
    }

    public void registerBroadcastRefreshNavigationitems(BroadcastReceiver broadcastReceiver) {
        Utility.registerBroadcastRefreshNavigationitems(getActivity(), broadcastReceiver);
    }

    public void unRegisterBroadcastRefreshNavigationitems(BroadcastReceiver broadcastReceiver) {
        Utility.unRegisterBroadcastRefreshNavigationitems(getActivity(), broadcastReceiver);
    }

    /**
     * Replaces any existing adapter with a new one and wires the click listener again;
     * nav_recycleview must already be assigned.
     */
    public void setAdapter() {
        navAdapter = new NavigationAdapter(getActivity());
        navAdapter.setOnNavigationClickListener(onNavigationItemClick);
        nav_recycleview.setAdapter(navAdapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so selectItem, which checks for null, no longer reaches the old
        // activity.
        mCallbacks = null;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (helper != null) {
            // Results go to the helper when one is set, which uses them to update the profile
            // picture.
            helper.updateProfileImage(requestCode, resultCode, data);
        }
    }

    /**
     * Reloads the header picture from stored user data: the caregiver image URL while viewing a
     * patient, the user's own image URL otherwise. It is registered in onResume and removed in
     * onDestroyView, both only on non-tablet devices.
     */
    BroadcastReceiver updateProfileImageBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            LogUtils.LOGD("ImageLoaderUtils", "BaseNavigationDrawer onReceive called-->profileImage");
            try {
                UserModel userModel = UserPreference.getUserData(getActivity());
                if (userModel.isViewingPatient()) {
                    if (profileImage != null)
                        ImageLoaderUtils.INSTANCE.setProfilePic(c, profileImage, userModel.getCareGiverImageUrl());
                } else {
                    if (profileImage != null)
                        ImageLoaderUtils.INSTANCE.setProfilePic(c, profileImage, userModel.getImageURL());
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
    };

    BroadcastReceiver updateNavigationBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            try {
                // Rebuilds the navigation list on a refresh broadcast, except in the doctor app.
                if (!Utility.isDoctorApp(c)) {
                    setAdapter();
                }
            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroyView removes this receiver under the same doctor-app check.
        if (!Utility.isDoctorApp(getContext()))
            Utility.registerBroadcastRefreshNavigationitems(getActivity(), updateNavigationBroadcast);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!Utility.isDoctorApp(getContext())) {
            Utility.unRegisterBroadcastRefreshNavigationitems(getActivity(), updateNavigationBroadcast);
        }
        if (!Utils.isTablet(getActivity()))
            Utility.unRegisterBroadcastProfileImageUpdate(getActivity(), updateProfileImageBroadcast);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!Utils.isTablet(getActivity()))
            Utility.registerBroadcastProfileImageUpdate(getActivity(), updateProfileImageBroadcast);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement NavigationDrawerCallbacks; otherwise attaching
            // fails with this message.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }


    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }
}
