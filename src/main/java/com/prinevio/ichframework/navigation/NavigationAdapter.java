package com.prinevio.ichframework.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.socket.BadgeHelper;

import java.util.ArrayList;

/**
 * The left drawer's module list: the dashboard first, then each module the server enabled for the
 * user (UserModel.modules), in the server's order. A tap hands the module id to the listener.
 */
public class NavigationAdapter extends BaseNavigationAdapter {

    public NavigationAdapter(FragmentActivity activity) {
        context = activity;
        setNavigationItems(buildItems());
        updateBadge();
    }

    /**
     * Module keys as the server names them, with the drawer id each opens (the ids
     * ModuleContainer.getModuleTitle pairs with the same keys).
     */
    static int getModuleId(String key) {
        if (key == null) return -1;
        switch (key.toLowerCase()) {
            case "careplan": return TAG_CARE_PLAN;
            case "vitals": return TAG_VITAL;
            case "healthcheck": return TAG_HEALTH_TRACKER;
            case "mymedication": return TAG_MY_MEDICATION;
            case "education": return TAG_RESOURCES;
            case "calendar": return TAG_CALENDAR;
            case "settings": return TAG_SETTINGS;
            case "support": return TAG_SUPPORT;
            case "medicaldiary": return TAG_MEDICAL_DIARY;
            case "nutrition": return TAG_NUTRITION;
            case "inbox": return TAG_MY_INBOX;
            case "diary": return TAG_MY_SCRAPBOOK;
            case "community": return TAG_MY_COMMUNITY;
            case "video": return TAG_LIVE_HELP;
            case "profile": return TAG_MY_PROFILE;
            default: return -1;
        }
    }

    /**
     * Built from the stored user, so after a change of user (caregiver and patient) the list
     * follows the modules of the one now shown.
     */
    private ArrayList<NavigationItem> buildItems() {
        ArrayList<NavigationItem> items = new ArrayList<>();
        items.add(getNavigationItem(TAG_DASHBOARD, context.getString(R.string.nav_dashboard), R.drawable.nav_icon_module));
        UserModel user = UserPreference.getUserData(context);
        if (user == null || user.getModules() == null) return items;
        for (Modules module : user.getModules()) {
            int id = getModuleId(module.getKey());
            if (id < 0) continue;
            items.add(getNavigationItem(id, module.getTitle(), R.drawable.nav_icon_module));
        }
        return items;
    }

    public void setOnNavigationClickListener(INavigationItemClickListener listener) {
        onClick = listener;
    }

    public void changeCareTakerMode(boolean isCareTaker) {
        setNavigationItems(buildItems());
        updateBadge();
    }

    /**
     * The inbox row shows the unread count the socket and the inbox keep in BadgeHelper.
     */
    public void updateBadge() {
        setInboxCount(String.valueOf(BadgeHelper.getInstance().getMsgAllCount()));
        refresh();
    }

    @Override
    public NavigationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.navigation_item_row, parent, false);
        return new NavigationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NavigationViewHolder holder, int position) {
        setupValues(holder, position);
        final int id = moduleList.get(position).getId();
        holder.container.setOnClickListener(v -> {
            if (onClick != null) onClick.onNavigationItemclick(id);
        });
    }

    @Override
    public int getItemCount() {
        return moduleList == null ? 0 : moduleList.size();
    }
}
