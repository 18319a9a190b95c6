package com.prinevio.ichframework.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;

/**
 * The right drawer (live help), shown when the user has the live-help module. The container sets
 * it up with the drawer layout and opens or closes it from the header.
 */
public class NavigationDrawerRightFragment extends Fragment {

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    private int mRightMenuId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.navigation_drawer_right, container, false);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
    }

    /**
     * Remembers which menu the drawer shows (the container passes the live-help menu).
     */
    public void updateRightMenu(int menuId) {
        mRightMenuId = menuId;
    }

    public void toggleDrawer() {
        if (mDrawerLayout == null || mFragmentContainerView == null) return;
        if (mDrawerLayout.isDrawerOpen(mFragmentContainerView)) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        } else {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }
    }

    public interface NavigationDrawerRightCallbacks {
        void onNavigationDrawerRightItemSelected(int position);
    }
}
