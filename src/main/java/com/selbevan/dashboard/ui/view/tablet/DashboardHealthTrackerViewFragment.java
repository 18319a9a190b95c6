/*
 * Shows one dashboard module as a tablet tile, picked by the "moduleTag" fragment argument, and
 * keeps the tile's title, description, icon and badge count up to date. onCreateView inflates the
 * tile layout and fills it through the DashboardTile helpers. It then registers two receivers: one
 * redraws the badge, the other reapplies the module details from stored user data. onDestroyView
 * unregisters both, so they live only as long as the view. A tap on the tile either shows the
 * caretaker-mode dialog or broadcasts a launch request, and a tap on the info icon shows the
 * module's stored info.
 */
package com.selbevan.dashboard.ui.view.tablet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;

import java.util.HashMap;

public class DashboardHealthTrackerViewFragment extends DashboardTile implements View.OnClickListener {

    /**
     * Stays 0 when the arguments lack "moduleTag"; the receivers and click handlers then still run
     * with this value.
     */
    int moduleTag = 0;

    private View.OnClickListener htModuleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The null check skips the info popup when the tag is unmapped or the stored module
            // map lacks the entry; the lookup runs again for the call itself.
            if(getModuleInfoByTag(moduleTag)!=null){
                Utils.showModuleInfo(getActivity(),v, getModuleInfoByTag(moduleTag));
            }
        }
    };
    /**
     * Each broadcast re-reads the stored badge data and redraws the count for the current tag.
     */
    public BroadcastReceiver badgeUpdateListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBadge();
        }
    };

    /**
     * Reapplies only the title, colour, description and icon from the latest module map; the badge
     * and the info icon are not refreshed here.
     */
    public BroadcastReceiver updateNavigationBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setModuleByTag(moduleTag);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.dashboard_module_tile_layout, container, false);
        // Runs before the receivers are registered because their handlers write to views that stay
        // null until initModuleView binds them.
        init(view);
        registerBadgeUpdaterListener();
        Utility.registerBroadcastRefreshNavigationitems(getActivity(),updateNavigationBroadcast);
        return view ;
    }

    private void init(View view) {
        initModuleView(view);
        // Without the argument the tile keeps the layout's defaults, but both click listeners are
        // still attached below.
        if (getArguments() != null && getArguments().containsKey("moduleTag")) {
            moduleTag = getArguments().getInt("moduleTag");
            setModuleByTag(moduleTag);
            initModuleInfo(moduleTag,moduleInfoView);
            initModuleBadge(badgecount,moduleTag);
        }
        // The whole tile container acts as the launch button; the info icon gets its own listener,
        // so its taps show info instead of launching.
        container.setOnClickListener(this);
        moduleInfoView.setOnClickListener(htModuleClickListener);
    }

    @Override
    public void onClick(View view) {
        // A true result from isBlockedInCaretakerMode leads to the caretaker-mode dialog, not to a launch.
        if(Utils.isBlockedInCaretakerMode(moduleTag,getActivity())){
            // Both dialog strings come from the framework's resources, not the app's R class.
            Utils.showCustomDialog(getActivity(),getActivity().getString(com.prinevio.ichframework.R.string.access_denied),getActivity().getString(com.prinevio.ichframework.R.string.you_are_in_caretaker_mode));
        }else {
            // Sends the tile's tag as the module id in a local broadcast; nothing is launched
            // directly from this fragment.
            launchModuleByID(view.getContext(),moduleTag);
        }
    }

    // Maps a dashboard tile tag to its module entry in the user's module map
    protected Modules getModuleInfoByTag(int tag){
        Modules modules = null;
        HashMap<String, Modules> hashmoduleinfo = UserPreference.getUserData(getActivity()).getModulesHashMap();
        // A null module map makes this return null, and the info click then does nothing.
        if (hashmoduleinfo != null) {
            // The keys must match those used by DashboardTile.setModuleByTag; for example
            // TAG_MY_SCRAPBOOK reads "diary" and TAG_LIVE_HELP reads "video". A tag matching no
            // branch returns null.
            if (tag == BaseNavigationAdapter.TAG_HEALTH_TRACKER) {
                modules = hashmoduleinfo.get("healthcheck");
            } else if (tag == BaseNavigationAdapter.TAG_VITAL) {
                modules = hashmoduleinfo.get("vitals");
            } else if (tag == BaseNavigationAdapter.TAG_RESOURCES) {
                modules = hashmoduleinfo.get("education");
            } else if (tag == BaseNavigationAdapter.TAG_MY_MEDICATION) {
                modules = hashmoduleinfo.get("mymedication");
            } else if (tag == BaseNavigationAdapter.TAG_CALENDAR) {
                modules = hashmoduleinfo.get("calendar");
            } else if (tag == BaseNavigationAdapter.TAG_MY_PROFILE) {
                modules = hashmoduleinfo.get("profile");
            } else if (tag == BaseNavigationAdapter.TAG_MEDICAL_DIARY) {
                modules = hashmoduleinfo.get("medicaldiary");
            } else if (tag == BaseNavigationAdapter.TAG_MY_INBOX) {
                modules = hashmoduleinfo.get("inbox");
            } else if (tag == BaseNavigationAdapter.TAG_NUTRITION) {
                modules = hashmoduleinfo.get("nutrition");
            } else if (tag == BaseNavigationAdapter.TAG_MY_COMMUNITY) {
                modules = hashmoduleinfo.get("community");
            } else if (tag == BaseNavigationAdapter.TAG_MY_SCRAPBOOK) {
                modules = hashmoduleinfo.get("diary");
            } else if (tag == BaseNavigationAdapter.TAG_LIVE_HELP) {
                modules = hashmoduleinfo.get("video");
            } else if (tag == BaseNavigationAdapter.TAG_CARE_PLAN) {
                modules = hashmoduleinfo.get("carePlan");
            } else if (tag == BaseNavigationAdapter.TAG_SUPPORT) {
                modules = hashmoduleinfo.get("support");
            } else if (tag == BaseNavigationAdapter.TAG_SETTINGS) {
                modules = hashmoduleinfo.get("settings");
            }
        }
        return modules;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registrations in onCreateView, so each view's receivers are removed
        // before a recreated view registers new ones.
        unRegisterBadgeUpdaterListener();
        Utility.unRegisterBroadcastRefreshNavigationitems(getActivity(),updateNavigationBroadcast);
    }
    private void registerBadgeUpdaterListener() {
        Utility.registerBadgeUpdaterBroadcastListener(getActivity(), badgeUpdateListener);
    }

    private void unRegisterBadgeUpdaterListener(){
        Utility.unRegisterLocalBroadcastReciever(getActivity(),badgeUpdateListener);
    }

    private void updateBadge() {
        // Uses the int overload, which looks the badge up by tag in stored badge data.
        initModuleBadge(badgecount,moduleTag);
    }

}
