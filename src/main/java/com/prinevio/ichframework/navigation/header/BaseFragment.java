/*
 * Base fragment that links a screen to its header and manages a shared progress overlay. On each
 * resume it registers itself as the action listener of the AppHeader it holds, so header clicks
 * reach the visible screen. That only happens when the activity is a BaseContainer and a header
 * was supplied earlier through setHeaderView. The title-setting overloads forward only when the
 * stored header is a HeaderViewFragment and do nothing otherwise. The progress methods depend on
 * setProgressBarLayout having been called with the screen's root view.
 */
package com.prinevio.ichframework.navigation.header;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.navigation.BaseContainer;
import com.prinevio.ichframework.navigation.CoreBaseFragment;
import com.prinevio.ichframework.utils.ModuleTutorialUtils;

/**
 * Extended basic CoreBaseFragment with header methods.
 */

public class BaseFragment extends CoreBaseFragment {
    private BaseHeaderFragment header = null;

    private AppHeader appHeader = null;
    public LinearLayout progressBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        // initHeader runs before super.onResume, so the header already points at this fragment by
        // the time the base resume logic runs.
        initHeader();
        super.onResume();

    }

    public void initHeader() {
        if (getActivity() == null) return;
        // getAppHeader only returns the field, so this re-attaches a header set earlier through
        // setHeaderView(AppHeader); it never creates or finds one.
        if (getActivity() instanceof BaseContainer) {
            appHeader = getAppHeader();
            if (appHeader == null) return;
            appHeader.setActionListener(this);
        }
    }

    public void setHeader(String title, int color) {
        if (this.header == null) return;
        if (this.header instanceof HeaderViewFragment) {
            ((HeaderViewFragment) this.header).setupHeader(title, color);
        }
    }

    public void setHeader(int resourceId, String title, int color) {
        // Does nothing when no header view was set or when it is not a HeaderViewFragment; the
        // same guard applies to every title overload below.
        if (this.header == null) return;
        if (this.header instanceof HeaderViewFragment) {
            ((HeaderViewFragment) this.header).setupHeader(resourceId, title, color);
        }
    }

    /**
     * Update Tablet view based on id/color.
     */
    public void setTabHeader(int resourceId, String title, int color) {
        if (this.header == null) return;
        if (this.header instanceof HeaderViewFragment) {
            ((HeaderViewFragment) this.header).setupHeader(resourceId, title, color);
        }
    }


    public void setHeader(int resourceId, String title, int color, int drawableId) {
        if (this.header == null) return;
        if (this.header instanceof HeaderViewFragment) {
            ((HeaderViewFragment) this.header).setupHeader(resourceId, title, color);
        }
    }


    public void setHeader(String title, int color, int arrowId) {
        if (this.header == null) return;
        if (this.header instanceof HeaderViewFragment) {
            ((HeaderViewFragment) this.header).setupHeader(title, color, arrowId);
        }
    }

    /**
     * To Setup title with logo Image.
     *
     * @param title Module Title.
     * @param resId Image to be displayed.
     */
    public void setHeaderTitleWithImage(String title, int resId) {
        if (this.header == null) return;
        if (this.header instanceof HeaderViewFragment) {
            ((HeaderViewFragment) this.header).setupHeaderWithImage(title, resId);
        }
    }

    public void setHeaderView(BaseHeaderFragment header) {
        // Unlike the AppHeader overload, this one has no null guard, so callers must pass a
        // non-null header.
        this.header = header;
        this.header.setActionListener(this);
    }

    public void setHeaderView(AppHeader header) {
        if (header == null) return;
        this.appHeader = header;
        this.appHeader.setActionListener(this);
    }

    public BaseHeaderFragment getHeaderFragment() {
        return this.header;
    }

    public AppHeader getAppHeader() {
        return this.appHeader;
    }

    @Override
    public void onLeftMenuSelected() {

    }

    @Override
    public void onRightMenuSelected() {
        // Sent as a normal activity broadcast with the same action string that CoreHeaderFragment
        // sends locally.
        Intent intent = new Intent("NAVIGATION_RIGHT_DRAWER_ACTION");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onHeaderInfoSelected(View view) {

    }

    @Override
    public void onTitleViewSelected() {

    }


    public void showProgressBar() {
        // progressBarLayout stays null until setProgressBarLayout runs, so that call must come
        // before any show or hide.
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }

    }

    public void hideProgressBar() {
        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }

    }

    public LinearLayout getProgressBarLayout() {
        return progressBarLayout;
    }

    public void setProgressBarLayout(View v) {
        // Looks up the overlay by the common_layout id inside the given view, which must therefore
        // contain that layout.
        progressBarLayout = v.findViewById(R.id.common_layout);
    }

    public void loadTutorialOverlay(Context context, String tutorialVideoID, int labelResourceID) {

    }

    public void loadTutorialVideo(Context context, String tutorialVideoID, int labelResourceID) {
        // Each call creates a new helper and starts the training video with the given video id and
        // label.
        new ModuleTutorialUtils().startTrainingVideo(context, tutorialVideoID, labelResourceID);
    }
}
