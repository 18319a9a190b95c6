/*
 * Builds the app's top header bar and keeps it in sync with user data and broadcasts. During
 * creation it inflates one layout and wires either the tablet views (profile picture, name, title,
 * sign-out, drawer container) or only the phone menu icon. Broadcast receivers refresh the message
 * badge, the profile picture, the menu container and the ad-hoc icon. The registrations follow the
 * fragment lifecycle. The context saved in onAttach is needed by the receiver registration in
 * onCreate and by every user-data lookup afterwards.
 */
package com.prinevio.ichframework.navigation.header;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.ChangeUserFragment;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.navigation.ProfileImageHelper;
import com.prinevio.ichframework.navigation.model.CoreContainerActivity;
import com.prinevio.ichframework.socket.BadgeHelper;
import com.prinevio.ichframework.utils.CustomizeDialogFragment;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

public class AppHeader extends HeaderView implements FeedbackInterface {
    public static final String TAG = "AppHeader";
    public static final String ACTION_MENU_ICON_CHANGE = "HeaderMenuChangeAction";
    public static final String KEY_ALL = "KEY_ALL";

    public FrameLayout messageLayout;
    public TextView userName = null;
    public ImageView profileImg;
    public TextView signOut = null;
    public LinearLayout profileBarLayout = null;
    ProfileImageHelper helper;
    /**
     * Replaced on every view build by registerBadgeUpdaterBroadcastListener, which first
     * unregisters the previous instance so receivers do not stack up.
     */
    protected AppHeader.BadgeUpdateBroadcastListener badgeUpdateListener = null;
    private TextView badgeCount;
    private CoreContainerActivity.IDrawerHeaderActionListener menuListener;
    /**
     * When true, tapping the tablet profile bar shows the guided-session leave dialog instead of
     * the tools popup; set through disableProfileBar.
     */
    private boolean isDisableProfile = false;

    String brandUrl = "";
    /**
     * Set in onAttach and used for every preference lookup and image load; calls made before
     * attach see null here.
     */
    private Context ctx = null;

    /**
     * Registered in onCreate on tablets only and unregistered in onDestroy; each broadcast
     * schedules a picture reload one second later rather than loading at once.
     */
    public BroadcastReceiver updateProfileImageBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtils.LOGD("ImageLoaderUtils", "updateProfileImageBroadcast called from AppHeader");
                profileImageHandlerForTab.sendEmptyMessageDelayed(0, 1000);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
    };

    /**
     * Chooses the picture from the stored user: the caregiver image URL while a patient is being
     * viewed, otherwise the user's own image URL.
     */
    Handler profileImageHandlerForTab = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            UserModel userModel = UserPreference.getUserData(ctx);
            if (userModel.isViewingPatient()) {
                ImageLoaderUtils.INSTANCE.setProfilePic(ctx, profileImg, userModel.getCareGiverImageUrl());
            } else {
                ImageLoaderUtils.INSTANCE.setProfilePic(ctx, profileImg, userModel.getImageURL());
            }
            return true;
        }
    });

    /**
     * Fired five seconds after setCurrentUser posts to it, and reloads the tablet picture from the
     * user's own image URL.
     */
    Handler profilePicHandler = new Handler(message -> {
        LogUtils.LOGD("AppHeader", "set image through handler");
        setProfilePicForTablet();
        return true;
    });
    private View addHocIcon;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View view = inflator.inflate(R.layout.fragment_dashboard_header_view_layout, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        brandLogo = view.findViewById(R.id.brandLogo);
        messageLayout = view.findViewById(R.id.messageLayout);
        badgeCount = view.findViewById(R.id.badgeCount);
        filterLayout = view.findViewById(R.id.filterLayout);
        filterBadgeCount = view.findViewById(R.id.filterBadgeCount);


        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(iFilterListener!=null){
                    iFilterListener.onFilterClick();
                }
            }
        });

        // The layout resource is shared, but only the tablet branch looks up profileImg, userName,
        // moduleTitle, appMenu and drawerMenuContainer. On phones these stay null, which is why
        // later methods check them before use.
        if (getResources().getBoolean(R.bool.IS_TABLET)) {
            initTabView(view);
        } else {
            initMobileView(view);
        }

        initBrandLogo(view.getContext());

        // The inbox opens through a drawer-action broadcast carrying the inbox tag, not through a
        // direct call.
        messageLayout.setOnClickListener(v -> Utility.navigationDrawerActionBroadcast(ctx, BaseNavigationAdapter.TAG_MY_INBOX));

        // A new listener is registered each time the view is built, after the previous one is
        // unregistered. The count is then read straight away so the badge is correct before the first
        // broadcast arrives.
        registerBadgeUpdaterBroadcastListener();
        getMsgBadgecount();

        // The view is cast to ImageView in showHideAddHocIcon, so the layout must give this id to
        // an ImageView.
        addHocIcon = view.findViewById(R.id.addhoc_ht_img);
        addHocIcon.setOnClickListener(onAddHocIconClick);
    }

    /**
     * Leaves the logo unchanged when no user is stored or the user has no brand URL.
     */
    public void initBrandLogo(Context ctx) {
        UserModel userModel = UserPreference.getUserData(ctx);
        if (userModel == null) return;
        brandUrl = userModel.getBrandUrl();
        if (brandUrl != null) setBrandLogo(brandLogo, brandUrl);
    }
    /**
     * Reads the shared message count and caps its display: 120 and 99 both show "99+", 98 shows
     * "98", and 0 hides the badge entirely.
     */
    private void getMsgBadgecount() {
        int messageOrNotificationCount = BadgeHelper.getInstance().getMsgAllCount();
        LogUtils.LOGD("MD_SOCKET", "msg badge navigation" + messageOrNotificationCount);
        String countText;
        if (messageOrNotificationCount > 98) {
            countText = "99+";
        } else {
            countText = String.valueOf(messageOrNotificationCount);
        }
        if (countText == null || countText.equals("0") || countText.length() == 0) {
            badgeCount.setVisibility(View.GONE);
        } else {
            badgeCount.setText(countText);
            badgeCount.setVisibility(View.VISIBLE);
        }
    }

    private void initMobileView(View view) {
        appMenuIcon = view.findViewById(R.id.imgMenu);
        appMenuIcon.setOnClickListener(drawerMenuClickListener);

    }

    private void initTabView(View view) {
        profileImg = view.findViewById(R.id.profileimg_header);
        profileBarLayout = view.findViewById(R.id.profile_container);
        userName = view.findViewById(R.id.user_name);
        moduleTitle = view.findViewById(R.id.header_title);
        signOut = view.findViewById(R.id.signOut);
        // Sign-out only exists on tablets, so this listener is only wired in the tablet layout.
        signOut.setOnClickListener(signOutClickListner);


        // The default picture is set first so the image view is not empty while the stored URL
        // loads; setProfilePicForTablet at the end loads the same URL again.
        Utils.setDefaultProfilePic(view.getContext(), profileImg);
        setProfileImage(profileImg);
        appMenu = view.findViewById(R.id.menu);
        appMenuIcon = view.findViewById(R.id.imgMenu);
        drawerMenuContainer = view.findViewById(R.id.menu_container);
        setUserName();
        profileBarLayout.setOnClickListener(view1 -> {
            if (isDisableProfile) Utility.showGuidedSessionLeaveDialog(ctx);
            else showTools(view1);
        });
        setChangeUserTv(profileImg, userName);

        drawerMenuContainer.setOnClickListener(drawerMenuClickListener);

        setProfilePicForTablet();
    }

    private void setUserName() {
        setUserName(userName);

    }


    public void setProfileImage(ImageView profileImage) {
        // Returns silently when the view is missing (phone layout) or the fragment has not been
        // attached yet.
        if (profileImage == null) return;
        if (ctx == null) return;
        String url = UserPreference.getUserData(ctx).getImageURL();
        ImageLoaderUtils.INSTANCE.setProfilePic(ctx, profileImage, url);
    }

    private void setProfilePicForTablet() {
        UserModel userModel = UserPreference.getUserData(ctx);
        if (userModel != null) {
            String imgUrl = userModel.getImageURL();
            ImageLoaderUtils.INSTANCE.setProfilePic(ctx, profileImg, imgUrl);
        }
    }

    public void setSupportButtonClickListener(View.OnClickListener listener) {
        supportButtonOnClickListener = listener;
    }

    /**
     * The popup receives this header as its callback, which lets it call back into
     * showChangeUserDialog; it is anchored to the profile bar.
     */
    protected void showTools(View view) {
        HeaderToolsOptionPopUp popUp = new HeaderToolsOptionPopUp(getActivity(), "", this);
        popUp.show(profileBarLayout);
    }

    @Override
    public void showChangeUserDialog() {
        // Wraps the change-user content in a generic dialog fragment with a title and close icon,
        // then hands the wrapper to the inner fragment.
        ChangeUserFragment dialog = ChangeUserFragment.newInstance(true);
        CustomizeDialogFragment customizeDialogFragment = new CustomizeDialogFragment(dialog);
        customizeDialogFragment.show(getActivity().getSupportFragmentManager(), "Dialog");
        customizeDialogFragment.setTitle(getActivity().getString(R.string.people_i_take_care_of_));
        customizeDialogFragment.setCloseIcon(true);
        dialog.notifyDialogFragment(customizeDialogFragment);
    }

    /**
     * Registered on the activity, not through LocalBroadcastManager, so senders must use a normal
     * broadcast with the action set up in registerBroadcastChangerUser.
     */
    BroadcastReceiver changeUserBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                intent.getBooleanExtra("changeUser", false);
                setChangeUserTv(profileImg, userName);
            } catch (Exception e) {
                LogUtils.LOGE(TAG, e.getMessage());
            }
        }
    };

    @Override
    public void initHeader(int titleId, HeaderMenuActions listener, int color) {
        // The listener is stored even on phones, where moduleTitle is null and the method returns
        // straight after.
        this.listener = listener;
        if (moduleTitle == null) return;

        // A positive resource id sets title text and colour. Zero or a negative id blanks the
        // title but leaves it visible and keeps the previous colour.
        if (titleId > 0) {
            moduleTitle.setText(titleId);
            moduleTitle.setVisibility(View.VISIBLE);
            moduleTitle.setTextColor(color);
        } else {
            moduleTitle.setText("");
            moduleTitle.setVisibility(View.VISIBLE);
        }
    }

    public void setModuleTitleLogo(int imageLogoId) {
        if (moduleTitle == null) return;
        moduleTitle.setVisibility(View.VISIBLE);
        moduleTitle.setText("");
    }

    /**
     * Shared by the phone menu icon and the tablet drawer container; clicks are ignored until
     * setAppMenuListener supplies a listener.
     */
    View.OnClickListener drawerMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (menuListener != null) menuListener.onMenuClick(view);
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The change-user receiver is only registered while the fragment is resumed, so each
        // onResume must be matched by the onPause unregistration.
        registerBroadcastChangerUser();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterBroadcastChangerUser();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void registerBroadcastChangerUser() {
        IntentFilter filter = new IntentFilter("com.selbevan.broadcasts.ChangeUsernameFragment");
        getActivity().registerReceiver(changeUserBroadcast, filter);
    }

    private void unRegisterBroadcastChangerUser() {
        getActivity().unregisterReceiver(changeUserBroadcast);
    }

    public void setChangeUserTv(ImageView imageView, TextView textView) {
        UserPreference.getUserData(ctx).isViewingPatient();
    }

    private void setCareGiver(ImageView imageView, TextView textView) {
        String patientFullName = UserPreference.getUserData(ctx).getPatientName();
        setProfileNameWithGreeting(patientFullName, textView);
        setCareGiverProfileImage(imageView);
    }

    public void setCurrentUser(ImageView imageView, TextView textView) {
        String fullName = UserPreference.getUserData(ctx).getFullName();
        setProfileNameWithGreeting(fullName, textView);
        // The picture refresh is delayed by five seconds through profilePicHandler, while the
        // greeting text is applied immediately.
        profilePicHandler.sendEmptyMessageDelayed(0, 5000);
    }

    public void setCareGiverProfileImage(ImageView imageView) {
        String imageURL = UserPreference.getUserData(ctx).getCareGiverImageUrl();
        if (imageView == null) return;

        ImageLoaderUtils.INSTANCE.setProfilePic(ctx, imageView, imageURL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result only when a profile image helper has been set on this header.
        if (helper != null) {
            helper.updateProfileImage(requestCode, resultCode, data);
        }
    }

    public void setAppMenuListener(boolean showMenu, CoreContainerActivity.IDrawerHeaderActionListener mMenuListener) {
        this.menuListener = mMenuListener;
    }

    public void setMenuIcon(int res_id, int color) {
        if (appMenu != null) {
            // Places the drawable above the text (the top slot of the relative compound
            // drawables); only tablets have appMenu.
            appMenu.setCompoundDrawablesRelativeWithIntrinsicBounds(0, res_id, 0, 0);
            appMenu.setTextColor(color);
        }
    }

    /**
     * Any header registered in onCreate receives this local broadcast in mMenuIconChangeReceiver;
     * true shows the tablet drawer container and false hides it.
     */
    public static void showHideMenuIconActionBroadcast(Context ctx, boolean isShow) {
        Intent intent = new Intent(AppHeader.ACTION_MENU_ICON_CHANGE);
        intent.putExtra("isShowMenuIcon", isShow);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    private BroadcastReceiver mMenuIconChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // One receiver handles two actions. The ad-hoc action toggles the ad-hoc icon. Any
            // other action received here is treated as a menu change, and a missing extra means
            // "show".
            if (intent.getAction().equalsIgnoreCase("ACTION_SHOW_ADDHOC_ICON")) {
                boolean isShowIcon = intent.getBooleanExtra("isShowAddHocIcon", false);
                String iconURL = intent.getStringExtra("image");
                showHideAddHocIcon(isShowIcon, iconURL);
            } else {
                boolean isShow = intent.getBooleanExtra("isShowMenuIcon", true);
                LogUtils.LOGD(TAG, "Menu Icon change message received " + isShow);
                if (drawerMenuContainer != null) {
                    if (isShow) { // show Icon
                        drawerMenuContainer.setVisibility(View.VISIBLE);
                    } else { // hide icon
                        drawerMenuContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    private void registerMenuIconChangeReciever() {
        IntentFilter filter = new IntentFilter(ACTION_MENU_ICON_CHANGE);
        filter.addAction("ACTION_SHOW_ADDHOC_ICON");
        // Needs ctx, so it depends on onAttach having run before onCreate.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMenuIconChangeReceiver, filter);
    }

    private void unRegisterMenuIconChangeReciever() {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mMenuIconChangeReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.isTablet(ctx)) {
            Utility.registerBroadcastProfileImageUpdate(getActivity(), updateProfileImageBroadcast);
        }
        registerMenuIconChangeReciever();
    }

    @Override
    public void onDestroy() {
        // Releases the receivers registered in onCreate and onCreateView; the profile-image
        // receiver exists only on tablets, matching the check in onCreate.
        unRegisterMenuIconChangeReciever();
        unRegisterBadgeBroadcastListener();
        super.onDestroy();
        if (Utils.isTablet(ctx)) {
            Utility.unRegisterBroadcastProfileImageUpdate(getActivity(), updateProfileImageBroadcast);
        }
    }

    private View.OnClickListener signOutClickListner = view -> {
        Utility.logout(getActivity());
    };

    public void disableProfileBar(boolean flag) {
        isDisableProfile = flag;
    }

    public void unRegisterBadgeBroadcastListener() {
        Utility.unRegisterBadgeUpdaterBroadcastListener(getActivity(), badgeUpdateListener);
    }

    public void registerBadgeUpdaterBroadcastListener() {
        // Unregisters the earlier listener first, so rebuilding the view keeps a single active
        // badge receiver.
        if (badgeUpdateListener != null) unRegisterBadgeBroadcastListener();
        badgeUpdateListener = new AppHeader.BadgeUpdateBroadcastListener();
        Utility.registerBadgeUpdaterBroadcastListener(getActivity(), badgeUpdateListener);
    }

    public class BadgeUpdateBroadcastListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the shared count instead of using intent extras, so every broadcast shows
            // the current total.
            getMsgBadgecount();
        }
    }

    View.OnClickListener onAddHocIconClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utility.sendShowAddHocQuestionBroadcast(v.getContext());
        }
    };

    /**
     * Returns when the view has not been built yet; a null or empty image keeps whatever picture
     * the icon already shows.
     */
    private void showHideAddHocIcon(boolean isShow, String image) {
        if (addHocIcon == null) return;

        addHocIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (image != null && image.length() > 0) {
            Utils.setImageWithoutDefault((ImageView) addHocIcon, image);
        }
    }

}
