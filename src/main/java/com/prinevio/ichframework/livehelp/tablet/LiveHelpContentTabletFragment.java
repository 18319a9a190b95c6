/*
 * Shows the tablet live help screen as a tabbed pager: contacts, recents and, when the "debug"
 * shared preference is true, a dial pad. While resumed it is registered as a Linphone listener,
 * and it reacts only to registration changes by redrawing the status icon and text and the dial
 * pad call buttons. The last instance to create a view is reachable through a static getter so
 * other code can refresh its status or invite count. The debug flag is read separately for the
 * offscreen limit, tab icons, labels, page count and page 2's fragment, so all of these agree only
 * while the flag stays unchanged.
 */
package com.prinevio.ichframework.livehelp.tablet;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.PublicForum;
import com.prinevio.ichframework.community.ui.SlidingTabLayout;
import com.prinevio.ichframework.dashboard.model.Badge;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.livehelp.common.NonScrollingViewPager;
import com.prinevio.ichframework.livehelp.fragments.ContactListFragment;
import com.prinevio.ichframework.livehelp.fragments.DialPadFragment;
import com.prinevio.ichframework.livehelp.fragments.HistorySimpleFragment;
import com.prinevio.ichframework.livehelp.fragments.LiveHelpInviteFragment;
import com.prinevio.ichframework.livehelp.interfaces.LinphoneSimpleListener;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.restcomm.RestcommService;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.MyCommunityUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneAuthInfo;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallStats;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneContent;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListener;
import org.linphone.core.LinphoneEvent;
import org.linphone.core.LinphoneFriend;
import org.linphone.core.LinphoneFriendList;
import org.linphone.core.LinphoneInfoMessage;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.Reason;
import org.linphone.core.SubscriptionState;

/**
 * Most LinphoneCoreListener methods below have empty bodies; only registrationState does work, and
 * history clicks open the dial pad.
 */
public class LiveHelpContentTabletFragment extends Fragment implements LinphoneCoreListener,
        LinphoneSimpleListener.LinphoneOnRegistrationStateChangedListener, HistorySimpleFragment.OnHistoryItemClickListner {
    private Typeface mTf_Md, mTf_Bd, mTf_Lt;
    private SlidingTabLayout mSlidingTabLayout;
    private NonScrollingViewPager mViewPager;
    private MyAdapter mFragmentStatePagerAdapter;

    private ContactListFragment contactListFragment;
    private LiveHelpInviteFragment liveHelpInviteFragment;
    private HistorySimpleFragment historySimpleFragment;
    private DialPadFragment dialPadFragment;

    private ImageButton mCheckStatusIB;
    private TextView mStatusTV;

    /**
     * Set in onCreateView and cleared in onDestroy, so getInstance returns null before the first
     * view and after destruction.
     */
    private static LiveHelpContentTabletFragment mInstance;

    public static LiveHelpContentTabletFragment getInstance() {
        return mInstance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_help_content_fragment_layout, container, false);
        // The adapter is made once per fragment instance and kept across view recreation, together
        // with the child fragments it has cached.
        if (mFragmentStatePagerAdapter == null) {
            mFragmentStatePagerAdapter = new MyAdapter(getChildFragmentManager());
        }
        mInstance = this;
        // Typefaces are loaded from assets again on each view creation; the medium face goes to
        // the title and the bold face to the status and tab text.
        mTf_Md = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        mTf_Lt = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTCom_Lt.ttf");
        mTf_Bd = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf");
        TextView titleTV = (TextView) view.findViewById(R.id.live_help_title);
        titleTV.setTypeface(mTf_Md);
        mCheckStatusIB = (ImageButton) view.findViewById(R.id.iv_check_status);
        mStatusTV = (TextView) view.findViewById(R.id.tv_status);
        mStatusTV.setTypeface(mTf_Bd);
        mViewPager = (NonScrollingViewPager) view.findViewById(R.id.live_help_view_pager);
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.live_help_sliding_tab_layout);
        mSlidingTabLayout.setCustomTabView(R.layout.custom_tab_view, R.id.tabText);
        mSlidingTabLayout.setBackgroundColor(getResources().getColor(R.color.transparent_black));
        mSlidingTabLayout.setTextColorId(getResources().getColor(R.color.live_help_color));
        mSlidingTabLayout.setTabTextViewSize(16);
        mSlidingTabLayout.setTabTextViewTypeFace(mTf_Bd);
        // The limit is at least the page count minus one in both modes, so every tab's fragment
        // stays attached once created.
        if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")){
            mViewPager.setOffscreenPageLimit(3);
        }else {
            mViewPager.setOffscreenPageLimit(2);
        }
        mViewPager.setAdapter(mFragmentStatePagerAdapter);
        mSlidingTabLayout.setOnPageChangeListener(new PageSelectionListener());
        // Icons and labels must line up with getItem positions and getCount: two entries normally,
        // three with the debug flag.
        ArrayList<Integer> drawableIds = new ArrayList<>();
        drawableIds.add(R.drawable.live_help_icon_group);
        drawableIds.add(R.drawable.live_help_icon_recent);
        if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")){
            drawableIds.add(R.drawable.live_help_icon_dial_pad);
        }
        mSlidingTabLayout.setDrawAblesIds(drawableIds);
        ArrayList<String> labels = new ArrayList<>();
        labels.add(getResources().getString(R.string.contactList));
        labels.add(getResources().getString(R.string.Recents));
        if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")){
            labels.add(getResources().getString(R.string.Dial_Pad));
        }
        mSlidingTabLayout.setLables(labels);
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.live_help_tab_select));
        // First paint of the status uses a null registration state; registration callbacks redraw
        // it later with the actual state.
        LiveHelpUtil.setStatus(getActivity(), null, mCheckStatusIB, mStatusTV);
        return view;
    }

    private class PageSelectionListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Selecting the contacts tab reloads the list; the field is still null until the
            // adapter has created page 0.
            if(position == 0 && contactListFragment != null){
                contactListFragment.loadContacts();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * getItem stores each page in an outer field and returns the same instance on later calls, so
     * other methods can reach the pages directly.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    if(contactListFragment == null){
                        contactListFragment = new ContactListFragment();
                        // The contact list receives this fragment's own arguments bundle.
                        contactListFragment.setArguments(getArguments());
                    }
                    fragment = contactListFragment;
                    break;
                case 1:
                    if(historySimpleFragment == null){
                        historySimpleFragment = new HistorySimpleFragment();
                    }
                    // The click listener is set on every getItem call, including when the cached
                    // instance is returned again.
                    historySimpleFragment.setOnHistoryItemClickListner(LiveHelpContentTabletFragment.this);
                    fragment = historySimpleFragment;
                    break;
                // getCount returns 3 only with the debug flag, so position 2 is the dial pad
                // unless the flag reads false here; then the invite fragment is returned.
                case 2:
                    if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(),"debug")) {
                        if (dialPadFragment == null){
                            dialPadFragment = new DialPadFragment();
                        }
                        fragment = dialPadFragment;
                    }else{
                        if(liveHelpInviteFragment == null) {
                            liveHelpInviteFragment = new LiveHelpInviteFragment();
                        }
                        fragment = liveHelpInviteFragment;
                    }
                    break;
                // Not reached while getCount returns at most 3.
                default:
                    fragment = PublicForum.messageNewInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The flag is read on every call, so the page count follows the stored preference at
            // the moment the pager asks.
            if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(),"debug")) {
                return 3;
            }else{
                return 2;
            }
        }
    }

    /**
     * Needs the views assigned in onCreateView; LiveHelpUtil maps the boolean to both the icon
     * resource and the text.
     */
    public void updateStatus(boolean isOnline) {
        mCheckStatusIB.setImageResource(LiveHelpUtil.getStatusIconResource(isOnline));
        mStatusTV.setText(LiveHelpUtil.getStatusIconText(isOnline));
    }

    public void showPendingInvitesBatchCount() {
        // A missing badge leaves the string empty, which clears the counter text.
        Badge badge = AppSharedPref.getModuleBadge(getActivity());
        String batchCountStr = "";
        if (badge != null) {
            batchCountStr = badge.getLivehelpBadge();
        }
        // The invites counter sits on the last tab
        TextView invitesCount = (TextView) mSlidingTabLayout.getSlidingTabStrip()
                .getChildAt(mSlidingTabLayout.getItemCount() - 1).findViewById(R.id.invitesCount);
        // getItemCount() - 1 is index 1, the Recents tab, with two tabs and index 2, the Dial Pad
        // tab, in debug mode.
        invitesCount.setText(batchCountStr);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no RestcommService instance the status is drawn as offline.
        boolean isOnline = (RestcommService.getInstance() != null ? RestcommService.getInstance().isOnline : false);
        updateStatus(isOnline);
        if (LinphoneManager.isInstanciated()) {
            // Removing before adding keeps repeated resumes from adding this listener a second
            // time.
            LinphoneManager.removeListener(this);
            LinphoneManager.addListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (LinphoneManager.isInstanciated()) {
            // Registration callbacks stop while paused and resume in onResume.
            LinphoneManager.removeListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so getInstance no longer returns this fragment.
        mInstance = null;
    }

    @Override
    public void authInfoRequested(LinphoneCore lc, String realm, String username, String Domain) {

    }

    @Override
    public void authenticationRequested(LinphoneCore lc, LinphoneAuthInfo authInfo, LinphoneCore.AuthMethod method) {

    }

    @Override
    public void callEncryptionChanged(LinphoneCore lc, LinphoneCall call, boolean encrypted, String authenticationToken) {

    }

    @Override
    public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State cstate, String message) {

    }

    @Override
    public void callStatsUpdated(LinphoneCore lc, LinphoneCall call, LinphoneCallStats stats) {

    }

    @Override
    public void configuringStatus(LinphoneCore lc, LinphoneCore.RemoteProvisioningState state, String message) {

    }

    @Override
    public void displayMessage(LinphoneCore lc, String message) {

    }

    @Override
    public void displayStatus(LinphoneCore lc, String message) {

    }

    @Override
    public void displayWarning(LinphoneCore lc, String message) {

    }

    @Override
    public void dtmfReceived(LinphoneCore lc, LinphoneCall call, int dtmf) {

    }

    @Override
    public void ecCalibrationStatus(LinphoneCore lc, LinphoneCore.EcCalibratorStatus status, int delay_ms, Object data) {

    }

    @Override
    public void fileTransferProgressIndication(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, int progress) {

    }

    @Override
    public void fileTransferRecv(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, byte[] buffer, int size) {

    }

    @Override
    public int fileTransferSend(LinphoneCore lc, LinphoneChatMessage message, LinphoneContent content, ByteBuffer buffer, int size) {
        // Returns 0 and leaves the buffer untouched.
        return 0;
    }

    @Override
    public void friendListCreated(LinphoneCore lc, LinphoneFriendList list) {

    }

    @Override
    public void friendListRemoved(LinphoneCore lc, LinphoneFriendList list) {

    }

    @Override
    public void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) {

    }

    @Override
    public void infoReceived(LinphoneCore lc, LinphoneCall call, LinphoneInfoMessage info) {

    }

    @Override
    public void isComposingReceived(LinphoneCore lc, LinphoneChatRoom room) {

    }

    @Override
    public void messageReceived(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message) {

    }

    @Override
    public void messageReceivedUnableToDecrypted(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message) {

    }

    @Override
    public void networkReachableChanged(LinphoneCore lc, boolean enable) {

    }

    @Override
    public void newSubscriptionRequest(LinphoneCore lc, LinphoneFriend lf, String url) {

    }

    @Override
    public void notifyPresenceReceived(LinphoneCore lc, LinphoneFriend lf) {

    }

    @Override
    public void notifyReceived(LinphoneCore lc, LinphoneCall call, LinphoneAddress from, byte[] event) {

    }

    @Override
    public void notifyReceived(LinphoneCore lc, LinphoneEvent ev, String eventName, LinphoneContent content) {

    }

    @Override
    public void publishStateChanged(LinphoneCore lc, LinphoneEvent ev, PublishState state) {

    }

    @Override
    public void show(LinphoneCore lc) {

    }

    @Override
    public void subscriptionStateChanged(LinphoneCore lc, LinphoneEvent ev, SubscriptionState state) {

    }

    @Override
    public void transferState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State cstate) {

    }

    @Override
    public void uploadProgressIndication(LinphoneCore lc, int offset, int total) {

    }

    @Override
    public void uploadStateChanged(LinphoneCore lc, LinphoneCore.LogCollectionUploadState state, String info) {

    }


    /**
     * Bad credentials get a toast; any failure is logged; then the status views and, if created,
     * the dial pad buttons are redrawn for the new state.
     */
    @Override
    public void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState cstate, String message) {
        Log.i("callback", "--registrationChanged called");
        // Because of short-circuit evaluation, cfg.getError() is called only when the state is
        // RegistrationFailed.
        if (cstate == LinphoneCore.RegistrationState.RegistrationFailed && cfg.getError() == Reason.BadCredentials) {
            Toast.makeText(getActivity(), "Registarion failed due to bad credentials", Toast.LENGTH_SHORT).show();
            LogUtils.LOGI("Registration", "Registarion failed due to bad credentials");
        }

        if (cstate == LinphoneCore.RegistrationState.RegistrationFailed) {
            LogUtils.LOGI("Registration", "Registarion failed");
        }
        LogUtils.LOGI("Registration", "registrationState( State: " + cstate.toString());
        LiveHelpUtil.setStatus(getActivity(), cstate, mCheckStatusIB, mStatusTV);
        // dialPadFragment exists only after the adapter has created page 2 in debug mode.
        if(dialPadFragment != null) {
            dialPadFragment.updateCallButtons(getActivity(), cstate);
        }
    }

    @Override
    public void onHistoryItemClicked(String name, String address, String callType, String time) {
        // Outside debug mode there is no dial pad tab, so history clicks do nothing; in debug mode
        // the name and time go to the dial pad and the pager jumps to position 2.
        if(MyCommunityUtils.getBooleanFromSharedPref(getActivity(),"debug")) {
            dialPadFragment.setAddress(name, time);
            mViewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onRegistrationStateChanged(LinphoneProxyConfig proxyConfig, LinphoneCore.RegistrationState state, String smessage) {
        LogUtils.LOGI("Registration", "onRegistrationStateChanged Registration state: " + state);
        LiveHelpUtil.setStatus(getActivity(), state, mCheckStatusIB, mStatusTV);
        if(dialPadFragment != null) {
         dialPadFragment.updateCallButtons(getActivity(), state);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OK and cancelled results with data go to every child fragment. Other result codes and
        // null data are dropped.
        if (resultCode == Activity.RESULT_OK||resultCode==Activity.RESULT_CANCELED) {
            if (data != null) {
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                if(fragments!=null){
                    for (final Fragment fragment1: fragments) {
                        if(fragment1!=null){
                            fragment1.onActivityResult(requestCode,resultCode,data);
                        }
                    }
                }
            }
        }
    }
}
