package com.prinevio.ichframework.navigation.header;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.utils.MedicalSummaryMenuAction;
import com.prinevio.ichframework.myplans.callback.IFilterListener;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.socket.BadgeHelper;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;

/**
 * Header View
 */

public class HeaderViewFragment extends BaseHeaderFragment {
    private ImageView leftMenu = null, rightMenu = null;
    private TextView titleView = null, badgeCount;
    private ViewGroup headerLayout = null;
    private int moduleTag = -1;
    public MedicalSummaryMenuAction action;
    private FrameLayout messageLayout, filterLayout;

    public TextView filterBadgeCount;
    protected BadgeUpdateBroadcastListener badgeUpdateListener = null;
    private IFilterListener filterCallBack;
    /**
     * Inflate and initialize the layout with respective sub layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View headerLayout = inflater.inflate(
                R.layout.fragment_header_view_layout, container, false);
        initViews(headerLayout);
        return headerLayout;
    }

    /**
     * Initialize the all view in the layout
     *
     * @param headerLayout
     */
    private void initViews(View headerLayout) {
        leftMenu = (ImageView) headerLayout.findViewById(R.id.menuLeft);
        rightMenu = (ImageView) headerLayout.findViewById(R.id.menuRight);
        titleView = (TextView) headerLayout.findViewById(R.id.titleView);
        this.headerLayout = (ViewGroup) headerLayout.findViewById(R.id.headerlayout);
        messageLayout = (FrameLayout) headerLayout.findViewById(R.id.messageLayout);
        badgeCount = (TextView) headerLayout.findViewById(R.id.badgeCount);
        filterLayout = (FrameLayout) headerLayout.findViewById(R.id.filterLayout);
        // Tapping the filter does nothing until setFilterListener has supplied a callback.
        filterLayout.setOnClickListener(view -> {
            if (filterCallBack != null){
                filterCallBack.onFilterClick();
            }
        });
        filterBadgeCount = (TextView) headerLayout.findViewById(R.id.filterBadgeCount);

        leftMenu.setOnClickListener(this);
        rightMenu.setOnClickListener(this);
        titleView.setOnClickListener(this);
        leftMenu.setTag(MENU_LEFT_ACTION);
        rightMenu.setTag(MENU_RIGHT_ACTION);
        titleView.setTag(MENU_TITLE_ACTION);
        messageLayout.setOnClickListener((view) -> {
            Utility.navigationDrawerActionBroadcast(getActivity(),
                    BaseNavigationAdapter.TAG_MY_INBOX);
        });

        // The receiver is registered against the activity and stays registered until onDestroy,
        // not just while the view exists.
        registerBadgeUpdaterBroadcastListener();
        // Read the current count right away so the badge is correct before any broadcast arrives.
        getMsgBadgecount();

    }

    /**
     * Get all count from singleton and set to the badgeCount text view
     */
    private void getMsgBadgecount() {
        int allCount = BadgeHelper.getInstance().getMsgAllCount();
        LogUtils.LOGD("MD_SOCKET", "msg badge navigation" + allCount);
        String count = "";
        // Counts of 99 and up are shown as "99+". Example: 98 shows "98", while 99 and 150 both
        // show "99+".
        if (allCount > 98) {
            count = "99+";
        } else {
            count = String.valueOf(allCount);
        }

        // A zero count hides the badge instead of showing "0".
        if (count == null || count.equals("0") || count.length() == 0) {
            badgeCount.setVisibility(View.GONE);
        } else {
            badgeCount.setText(count);
            badgeCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These setters return without effect if they are called before onCreateView has created the
     * title view.
     */
    public void setupHeaderWithImage(String title, int iconResourceId) {
        if (titleView == null)
            return;
        titleView.setText(title);

    }

    public void setupHeader(String title, int rightIcon) {
        if (titleView == null)
            return;
        titleView.setText(title);
    }

    public void setupHeader(int leftIcon, String title, int rightIcon) {
        if (titleView == null)
            return;
        titleView.setText(title);
    }

    public void setTitleColor(int color) {
        if (titleView == null)
            return;
        titleView.setTextColor(color);
    }

    public void setupHeader(int leftIcon, String tag, int rightIcon,
                            boolean isPlusIcon) {
        if (titleView == null)
            return;
        titleView.setText(tag);
    }

    public void setupHeader(String title, int leftIcon, int rightIcon) {
        if (titleView == null)
            return;
    }

    public void setCurentModuleTag(int tag) {
        moduleTag = tag;
    }

    public void hideLeftMenu() {
        if (leftMenu != null) {
            leftMenu.setVisibility(View.GONE);
        }
    }

    public void hideRightMenu() {
        if (rightMenu != null) {
            rightMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Set action on action item selected
     *
     * @param action
     */
    public void setAction(MedicalSummaryMenuAction action) {
        this.action = action;
    }

    /**
     * Only the receiver currently held in badgeUpdateListener is removed; each register call
     * removes it before replacing that reference.
     */
    public void unRegisterBadgeBroadcastListener() {
        Utility.unRegisterBadgeUpdaterBroadcastListener(getActivity(), badgeUpdateListener);
    }

    /**
     * register Badge update listener for update the count
     */
    public void registerBadgeUpdaterBroadcastListener() {
        if (badgeUpdateListener != null) unRegisterBadgeBroadcastListener();
        badgeUpdateListener = new BadgeUpdateBroadcastListener();
        Utility.registerBadgeUpdaterBroadcastListener(getActivity(), badgeUpdateListener);
    }

    /**
     * This Method is used to show/hide filter icon;
     */

    public void isShowFilterIcon(boolean showFilter) {
        // There is no null check here, so this must only be called after onCreateView.
        if(showFilter) {
            filterLayout.setVisibility(View.VISIBLE);
        }else {
            filterLayout.setVisibility(View.GONE);
        }
    }

    public void setFilterListener(IFilterListener filterCallBack){
        this.filterCallBack = filterCallBack;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration made in initViews.
        unRegisterBadgeBroadcastListener();
    }

    /**
     * Listener for Unread message count broadcast
     */
    public class BadgeUpdateBroadcastListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The count is re-read from BadgeHelper; the intent's contents are not used.
            getMsgBadgecount();
        }
    }
}
