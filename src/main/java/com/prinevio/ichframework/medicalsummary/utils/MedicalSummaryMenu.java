package com.prinevio.ichframework.medicalsummary.utils;

import android.app.Activity;
import android.view.View;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.fragment.ModuleInterchangePopupWindows;
import com.prinevio.ichframework.medicalsummary.model.MenuItems;
import com.prinevio.ichframework.model.PatientTabsModel;

import java.util.HashMap;
import java.util.List;

/**
 * The medical summary's action menus. Action ids: 10 download the summary as a PDF; in the doctor
 * app 9 call the patient, 5 add a note, 25 activate and 26 deactivate the patient. The phone menu
 * lists the patient's modules first, by their menu ids.
 */
public class MedicalSummaryMenu {
    public static final int ACTION_ADD_NOTE = 5;
    public static final int ACTION_CALL = 9;
    public static final int ACTION_PDF = 10;
    public static final int ACTION_ACTIVATE = 25;
    public static final int ACTION_DEACTIVATE = 26;

    /**
     * The phone menu: the modules of tabs (by the ids and icons of menuItems), then the actions.
     */
    public void showAlertMenuAction(Activity activity, View anchor, HashMap<String, MenuItems> menuItems,
                                    List<PatientTabsModel> tabs,
                                    ModuleInterchangePopupWindows.OnActionItemClickListener listener, boolean isActive) {
        ModuleInterchangePopupWindows popup = new ModuleInterchangePopupWindows(activity);
        for (PatientTabsModel tab : tabs) {
            MenuItems item = menuItems.get(tab.getKey());
            if (item != null) {
                popup.addActionItem(item.getId(), tab.getTitle(), item.getDrawable());
            }
        }
        addActions(activity, popup, isActive);
        popup.setOnActionItemClickListener(listener);
        popup.show(anchor);
    }

    /**
     * The tablet menu: the actions only (the modules are tabs there).
     */
    public void showTabletAlertMenuAction(Activity activity, View anchor,
                                          ModuleInterchangePopupWindows.OnActionItemClickListener listener, boolean isActive) {
        ModuleInterchangePopupWindows popup = new ModuleInterchangePopupWindows(activity);
        addActions(activity, popup, isActive);
        popup.setOnActionItemClickListener(listener);
        popup.show(anchor);
    }

    private void addActions(Activity activity, ModuleInterchangePopupWindows popup, boolean isActive) {
        popup.addActionItem(ACTION_PDF, activity.getString(R.string.ms_download_pdf), 0);
        if (AppSharedPref.isDoctorApp(activity)) {
            popup.addActionItem(ACTION_CALL, activity.getString(R.string.ms_call_patient), 0);
            popup.addActionItem(ACTION_ADD_NOTE, activity.getString(R.string.ms_add_note), 0);
            if (isActive) {
                popup.addActionItem(ACTION_DEACTIVATE, activity.getString(R.string.ms_deactivate_patient), 0);
            } else {
                popup.addActionItem(ACTION_ACTIVATE, activity.getString(R.string.ms_activate_patient), 0);
            }
        }
    }
}
