/*
 * Fragment that wires its screen to the shared app header and to back navigation. A header is
 * attached either directly through setHeaderView or through initHeader, which looks up the header
 * fragment hosted in R.id.headerContainer. Either way, this fragment is registered as the header's
 * listener, and the empty header callbacks here are left for subclasses to override. The header
 * also supplies the goals filter icon and the filter badge view that setFilterBadgeCount later
 * updates. One HeaderBackActionCallback serves both the toolbar arrow set up by enableBackAction
 * and the hardware back key hooked in onResume. Module titles and info text come from the user's
 * module list in UserPreference, and ctx is only set in onAttach, so the title checks need an
 * attached fragment.
 */
package com.prinevio.ichframework.navigation.header;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.myplans.callback.IFilterListener;
import com.prinevio.ichframework.navigation.BaseAppHeader;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.utils.InfoActionPopup;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class ModuleContainer extends Fragment implements HeaderMenuActions, HeaderViewAction {

    private static final String TAG = "ModuleContainer";
    protected Context ctx;
    private LinearLayout progressBarLayout;
    /**
     * Both flags are filled in onAttach from the device type and the stored app flag, and stay
     * false before that; subclasses read them.
     */
    protected boolean isTab = false;
    protected boolean isDoc;
    public HeaderViewAction action = null;
    private boolean isBackActionEnable = false;
    /**
     * Header registered by setHeaderView(HeaderViewFragment); the two three- and four-argument
     * setHeader calls, setHeaderTitleColor and hideRightMenu all act on it.
     */
    private HeaderViewFragment moduleHeader;
    /**
     * Set only by setHeaderView(BaseAppHeader) and read only by setHeader(String, int), which
     * silently does nothing while it is null.
     */
    private BaseAppHeader appHeader;
    /**
     * Single back handler shared by the toolbar arrow and the hardware back key; while it is null,
     * the back key is not consumed here.
     */
    private HeaderBackActionCallback backActionListener;
    private IFilterListener filterListener;
    /**
     * Badge view copied from whichever header last ran a titled setup; it stays null until then,
     * so setFilterBadgeCount does nothing before any setup.
     */
    private TextView tvFilterBadgeCount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the title comparisons in setHeader and initHeader, which therefore need this
        // fragment to be attached first.
        ctx = context;
        isTab = Utils.isTablet(ctx);
        isDoc=AppSharedPref.isDoctorApp(ctx);
    }

    public void setHeaderView(HeaderViewFragment headerViewFragment) {
        moduleHeader = headerViewFragment;
        // Registers this fragment for the header's view actions, so subclasses receive them by
        // overriding the empty callbacks below.
        moduleHeader.setActionListener(this);
    }

    public void setHeaderView(BaseAppHeader headerView) {
        // A null header is ignored, and the previously registered one stays in place.
        if (headerView == null)
            return;
        appHeader = headerView;
        appHeader.setActionListener(this);
    }

    public void setHeader(String title, int drawableResId) {
        if (appHeader != null) {
            appHeader.setHeader(title, drawableResId);
        }
    }

    public void setHeader(int headerType, String title, int rightActionLayoutShowText) {
        // Returns when no HeaderViewFragment has been set; the title check below also needs ctx
        // from onAttach.
        if (moduleHeader == null || !(moduleHeader instanceof HeaderViewFragment)) {
            return;
        }
        // The badge reference is taken before setup so that later setFilterBadgeCount calls reach
        // this header.
        tvFilterBadgeCount=moduleHeader.filterBadgeCount;
        // Compared case-insensitively with the localized goals string; if that resource reads
        // "Goals", a title of "GOALS" shows the filter icon, while any other or null title hides
        // it. filterListener is handed over now, so setFilterListener must be called before this.
        if (title != null && title.equalsIgnoreCase(ctx.getString(R.string.goals))) {
            moduleHeader.isShowFilterIcon(true);
            moduleHeader.setFilterListener(filterListener);
        } else {
            moduleHeader.isShowFilterIcon(false);
        }

        moduleHeader.setupHeader(headerType, title, rightActionLayoutShowText);
    }

    public void setHeaderTitleColor(int titleColor) {
        // No null check, so this is only valid after setHeaderView(HeaderViewFragment) has run.
        moduleHeader.setTitleColor(titleColor);
    }

    public void setHeader(int headerType, String title, int rightActionLayoutShowText, boolean isShowInfo) {
        // Acts only when the registered header is a MedicalSummaryHeaderViewFragment; with any
        // other header, the call is ignored.
        if (moduleHeader == null || !(moduleHeader instanceof MedicalSummaryHeaderViewFragment)) {
            return;
        }
        ((MedicalSummaryHeaderViewFragment) moduleHeader).setupHeader(headerType, title, rightActionLayoutShowText, isShowInfo);
    }

    public void hideRightMenu() {
        if (moduleHeader == null || !(moduleHeader instanceof HeaderViewFragment)) {
            return;
        }
        moduleHeader.hideRightMenu();
    }

    public void initHeader(int currentMenuPos, HeaderMenuActions headerActionListener, int rightActionLayoutShowText) {
        // The instanceof test is false only for null, so a null listener makes this method a
        // no-op.
        if (headerActionListener instanceof HeaderMenuActions) {
            // Uses the header fragment hosted in R.id.headerContainer and does nothing if none is
            // there. getActivity() is dereferenced, so call this only while attached.
            BaseAppHeader frag = (BaseAppHeader) getActivity().getSupportFragmentManager().findFragmentById(R.id.headerContainer);
            if (frag != null) {
                frag.initHeader(currentMenuPos, headerActionListener, rightActionLayoutShowText);
                // Registered after init so that this fragment becomes the header's listener for
                // the newly set-up state.
                frag.setListener(this);
            }
        }
    }

    public void initHeader(int currentMenuPos, int title, HeaderMenuActions headerActionListener, int rightActionLayoutShowText, boolean isShowInfo) {
        if (headerActionListener instanceof HeaderMenuActions) {
            BaseAppHeader frag = (BaseAppHeader) getActivity().getSupportFragmentManager().findFragmentById(R.id.headerContainer);
            if (frag != null) {
                // With the info button, the menu position is passed on; without it, the title-only
                // overload is used and currentMenuPos is ignored.
                if (isShowInfo)
                    frag.initHeader(currentMenuPos, title, headerActionListener, rightActionLayoutShowText);
                else
                    frag.initHeader(title, headerActionListener, rightActionLayoutShowText);
                frag.setListener(this);
                // The flag is stored on the header after init, whichever overload ran.
                frag.isShowInfo(isShowInfo);
            }
        }
    }

    public void initHeader(int currentMenuPos, String title, HeaderMenuActions headerActionListener, int rightActionLayoutShowText, boolean isShowInfo) {
        if (headerActionListener instanceof HeaderMenuActions) {
            BaseAppHeader frag = (BaseAppHeader) getActivity().getSupportFragmentManager().findFragmentById(R.id.headerContainer);
            if (frag != null) {
                // Same choice as the int-title overload: a menu position goes on only when the
                // info button is shown.
                if (isShowInfo)
                    frag.initHeader(currentMenuPos, title, headerActionListener, rightActionLayoutShowText);
                else
                    frag.initHeader(title, headerActionListener, rightActionLayoutShowText);
                frag.setListener(this);
                frag.isShowInfo(isShowInfo);
            }
        }
    }

    public void initHeader(int currentMenuPos, int title, HeaderMenuActions headerActionListener, int rightActionLayoutShowText) {
        if (headerActionListener instanceof HeaderMenuActions) {
            BaseAppHeader frag = (BaseAppHeader) getActivity().getSupportFragmentManager().findFragmentById(R.id.headerContainer);
            if (frag != null) {
                frag.initHeader(currentMenuPos, title, headerActionListener, rightActionLayoutShowText);
                frag.setListener(this);
            }
        }
    }

    public void initHeader(int currentMenuPos, String title, HeaderMenuActions headerActionListener, int rightActionLayoutShowText) {
        if (headerActionListener instanceof HeaderMenuActions) {
            BaseAppHeader frag = (BaseAppHeader) getActivity().getSupportFragmentManager().findFragmentById(R.id.headerContainer);
            if (frag != null) {
                frag.initHeader(currentMenuPos, title, headerActionListener, rightActionLayoutShowText);
                tvFilterBadgeCount=frag.filterBadgeCount;
                // Unlike setHeader, there is no null guard here, so a null title throws; a title
                // equal to the goals string ignoring case shows the filter icon.
                if (title.equalsIgnoreCase(ctx.getString(R.string.goals))) {
                    frag.isShowFilterIcon(true);
                    // filterListener is passed first, and then setListener(this) registers this
                    // fragment as well, in that order.
                    frag.setListener(filterListener);
                } else {
                    frag.isShowFilterIcon(false);
                }
                frag.setListener(this);
            }
        }
    }

    @Override
    public void onTitleViewSelected() {

    }

    @Override
    public void onLeftMenuSelected() {

    }

    @Override
    public void onRightMenuSelected() {

    }

    public void showModuleInfoPopup(Context ctx, View view, String key) {
        // The module is looked up in the cached user data by key, for example the key of a module
        // tile.
        HashMap<String, Modules> modulesHashMap = UserPreference.getUserData(ctx).getModulesHashMap();
        // With no module map, nothing happens and the view keeps its visibility; a key missing
        // from the map yields null, which hides the view below.
        if (modulesHashMap != null) {
            showModuleInfoPopup(view, modulesHashMap.get(key));
        }
    }

    protected void showModuleInfoPopup(View view, Modules module) {
        // A missing module hides the anchor view instead of showing an empty popup.
        if (module == null) {
            view.setVisibility(View.GONE);
            return;
        }

        view.setVisibility(View.VISIBLE);
        // The info text and training video are shown in a popup anchored to the view; any failure
        // is only logged, and the view stays visible.
        try {
            String info = module.getInfo();
            String videoUrl = module.getTrainingVideo();
            InfoActionPopup ipp = new InfoActionPopup(getActivity(), info, videoUrl);
            ipp.show(view);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "showModuleInfoPopup()" + e.getMessage());
        }
    }

    public void setActionListener(HeaderViewAction headerViewAction) {
        action = headerViewAction;
    }

    public void setProgressBarLayout(View view) {
        // Must be given an inflated root that contains R.id.common_layout before
        // show/hideProgressBar run, since those use the field unchecked.
        progressBarLayout = view.findViewById(R.id.common_layout);
    }

    public void showProgressBar() {
        // The current visibility is checked so repeated calls don't reset it.
        if (progressBarLayout.getVisibility() != View.VISIBLE)
            progressBarLayout.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        if (progressBarLayout.getVisibility() != View.GONE)
            progressBarLayout.setVisibility(View.GONE);
    }

    public void setIsBackActionEnable(boolean isBackActionEnable) {
        this.isBackActionEnable = isBackActionEnable;
    }

    public boolean enableBackAction(final Toolbar toolbar, final FragmentActivity activity, HeaderBackActionCallback backActionCallback, int backArrowIcon) {
        // Always returns true, even when the toolbar is null and no arrow was installed; the
        // callback is stored either way.
        setBackActionListener(backActionCallback);
        enableBackAction(toolbar, activity, backArrowIcon);
        return true;
    }

    public boolean enableBackAction(final Toolbar toolbar, final FragmentActivity activity, int backArrowIcon) {
        // Passes false on entry, while the arrow's click handler and doBack pass true.
        AppHeader.showHideMenuIconActionBroadcast(getContext(), false);
        if (toolbar != null) {
            toolbar.setNavigationIcon(backArrowIcon);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        toolbar.setEnabled(true);
                        // The arrow icon is cleared on every click, but the callback and the true
                        // broadcast run only when a back listener is set.
                        toolbar.setNavigationIcon(null);
                        if (backActionListener != null) {
                            backActionListener.onBackAction();
                            AppHeader.showHideMenuIconActionBroadcast(getContext(), true);
                            toolbar.setNavigationIcon(null);
                        }
                    }
                }
            });
            // True only when a toolbar was given and the arrow installed.
            return true;
        }

        return false;
    }

    public void setBackActionListener(HeaderBackActionCallback backActionCallback) {
        backActionListener = backActionCallback;
    }

    @Override
    public void onInfoClick(ImageView imageView) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-hooked on every resume, so the view regains focus and keeps receiving key events
        // after returning to this screen.
        handleBackButton();
    }

    private void handleBackButton() {
        // getView() must be non-null here, which means the fragment has to create a view.
        ModuleContainer.this.getView().setFocusableInTouchMode(true);
        ModuleContainer.this.getView().requestFocus();
        ModuleContainer.this.getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_UP is handled, so one press triggers doBack once; the down event
                // returns false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    return doBack();
                } else {
                    return false;
                }
            }
        });
    }

    private boolean doBack() {
        // Returning false leaves the back key unconsumed so the activity's default handling runs;
        // the broadcast goes out before the callback.
        if (backActionListener != null) {
            AppHeader.showHideMenuIconActionBroadcast(getContext(), true);
            backActionListener.onBackAction();
            return true;
        }
        return false;
    }

    public interface HeaderBackActionCallback {
        void onBackAction();
    }

    public String getInboxMsgTitle(Context ctx) {
        // Each of these getters passes a BaseNavigationAdapter tag to getModuleTitle, and the
        // tag's type picks the overload.
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_MY_INBOX);
    }

    public String getHTTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_HEALTH_TRACKER);
    }

    public String getMedicationTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_MY_MEDICATION);
    }

    public String getMedicalSummaryTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_MEDICAL_DIARY);
    }

    public String getNutritionTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_NUTRITION);
    }

    public String getResourcesTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_RESOURCES);
    }

    public String getCommunityTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_MY_COMMUNITY);
    }

    public String getCalendarTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_CALENDAR);
    }

    public String getScrapboohTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_MY_SCRAPBOOK);
    }

    public String getVitalTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_VITAL);
    }

    public String getCarePlanTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_CARE_PLAN);
    }

    public String getLiveHelpTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_LIVE_HELP);
    }

    public String getMyProfileTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_MY_PROFILE);
    }

    public String getSettingTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_SETTINGS);
    }

    public String getSupportTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_SUPPORT);
    }

    public String getReportTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_REPORT);
    }

    public String getTaskManagerTitle(Context ctx) {
        return getModuleTitle(ctx, BaseNavigationAdapter.TAG_TASKMANAGER);
    }

    public String getModuleTitle(Context ctx, String key) {
        // A linear scan in which the first module whose key matches ignoring case wins, so the key
        // "INBOX" finds a stored "inbox"; with no match it returns null, which callers must
        // handle.
        ArrayList<Modules> moduleses = UserPreference.getUserData(ctx).getModules();
        for (int i = 0; i < moduleses.size(); i++) {
            Modules module = moduleses.get(i);
            if(module.getKey().equalsIgnoreCase(key)) {
                return module.getTitle();
            }
        }
        return null;
    }

    // maps a drawer item id to the title of the module with the matching key
    private String getModuleTitle(Context ctx, int key) {
        ArrayList<Modules> moduleses = UserPreference.getUserData(ctx).getModules();
        for (int i = 0; i < moduleses.size(); i++) {
            Modules module = moduleses.get(i);
            // Each branch pairs one fixed module key with one tag, so for a given tag only modules
            // with that key match; the first match in list order is returned, and null when none
            // is found.
            if(module.getKey().equalsIgnoreCase("inbox") && key == BaseNavigationAdapter.TAG_MY_INBOX) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("healthcheck") && key == BaseNavigationAdapter.TAG_HEALTH_TRACKER) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("mymedication") && key == BaseNavigationAdapter.TAG_MY_MEDICATION) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("medicaldiary") && key == BaseNavigationAdapter.TAG_MEDICAL_DIARY) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("nutrition") && key == BaseNavigationAdapter.TAG_NUTRITION) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("education") && key == BaseNavigationAdapter.TAG_RESOURCES) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("community") && key == BaseNavigationAdapter.TAG_MY_COMMUNITY) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("calendar") && key == BaseNavigationAdapter.TAG_CALENDAR) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("diary") && key == BaseNavigationAdapter.TAG_MY_SCRAPBOOK) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("vitals") && key == BaseNavigationAdapter.TAG_VITAL) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("carePlan") && key == BaseNavigationAdapter.TAG_CARE_PLAN) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("video") && key == BaseNavigationAdapter.TAG_LIVE_HELP) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("profile") && key == BaseNavigationAdapter.TAG_MY_PROFILE) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("settings") && key == BaseNavigationAdapter.TAG_SETTINGS) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("support") && key == BaseNavigationAdapter.TAG_SUPPORT) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("reports") && key == BaseNavigationAdapter.TAG_REPORT) {
                return module.getTitle();
            } else if(module.getKey().equalsIgnoreCase("taskManager") && key == BaseNavigationAdapter.TAG_TASKMANAGER) {
                return module.getTitle();
            }
        }
        return null;
    }

    public void setFilterListener(IFilterListener filterListener) {
        // Stored only; it reaches a header when a goals title is next set up.
        this.filterListener = filterListener;
    }

    public void setFilterBadgeCount(int i) {
        if (tvFilterBadgeCount != null) {
            // A count of 3 shows the badge with "3", while 0 or a negative count hides it; the
            // text is updated in every case.
            tvFilterBadgeCount.setVisibility(i > 0 ? View.VISIBLE : View.GONE);
            tvFilterBadgeCount.setText(String.valueOf(i));
        }
    }

    @Override
    public void onHeaderInfoSelected(View anchorView) {
    }

}
