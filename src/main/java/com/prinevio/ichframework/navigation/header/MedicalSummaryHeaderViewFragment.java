/*
 * Drives a patient header: it shows the patient and doctor names, a profile picture, an
 * inactive-status indicator and a right-hand module menu. After the activity is created, it fills
 * a key-to-menu-item map and requests a tab lookup list. Only when that list arrives does it
 * request the enabled tabs, intersect the two into subList and auto-select a first module. Menu
 * picks go through doMenuAction, which forwards most ids to the inherited action listener. Two ids
 * toggle patient status instead, either by a direct API call or through a reason screen started
 * for result. Both toggle paths flip the shared isActive flag, refresh the indicator and broadcast
 * the new status.
 */
package com.prinevio.ichframework.navigation.header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.activities.UserDeactivationReasonActivity;
import com.prinevio.ichframework.medicalsummary.fragment.ModuleInterchangePopupWindows;
import com.prinevio.ichframework.medicalsummary.model.MenuItems;
import com.prinevio.ichframework.medicalsummary.model.TabsModel;
import com.prinevio.ichframework.medicalsummary.utils.MedicalSummaryMenu;
import com.prinevio.ichframework.model.PatientTabsModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedicalSummaryHeaderViewFragment extends HeaderViewFragment {
    /**
     * Set to the activity in initViews; getTabsList and the status calls read it, so they depend
     * on onCreateView having run first.
     */
    Context ctx;

    // request code for the deactivation reason screen
    public static final int DEACTIVATE_REASON_REQUEST_CODE = 1000;
    private ImageView leftMenu = null;
    private ImageView rightMenu = null;
    private ImageView profileImage = null;
    private TextView patientName = null;
    private TextView doctorNameTv = null;
    private View activePatientIndicatorIv;
    private ViewGroup headerLayout = null;
    private int moduleTag = -1;
    /**
     * Read only once, in initViews, so isHideLeftMenu must be called before the view is created;
     * later calls just change the field.
     */
    private boolean isHide = false;
    /**
     * All tab definitions from the lookup route; stays null until tabsLookupCallback parses a
     * successful response with a message array.
     */
    List<PatientTabsModel> tabsLookupList = null;
    /**
     * Tabs handed to the right popup menu; empty until the tabs response arrives, then replaced by
     * a new list on each response.
     */
    List<PatientTabsModel> subList = new ArrayList<>();
    /**
     * Patient status as last set by setMedicalSummaryHeader or flipped by a toggle path; it drives
     * the indicator and is passed to the popup menu.
     */
    private boolean isActive;
    private ImageView infoImage;
    /**
     * Maps tab keys to MenuItems holding a numeric id and an icon; lookups are exact and
     * case-sensitive HashMap matches on the server's keys.
     */
    private HashMap<String, MenuItems> drawableHashMap = new HashMap<>();
    /**
     * Id to select instead of the first tab's id when the tab list arrives; zero, the default, or
     * any negative value means use the first tab.
     */
    private int patientSummarySelectedTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medical_summary_header_view_layout, container, false);
        initViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map must be filled before the request chain starts, because tabsCallback reads it
        // when choosing the first tab.
        setDrawableHashMap();
        getTabsLookupList();
    }

    private void getTabsLookupList() {
        String url = getResources().getString(R.string.ms_tabs_lookup_route);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).getData(false, tabsLookupCallback,
                UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), url);
    }

    /**
     * Second step of the chain, called only from tabsLookupCallback once tabsLookupList is
     * non-null, which the nested loop in tabsCallback relies on.
     */
    private void getTabsList() {
        String url = ctx.getResources().getString(R.string.ms_tabs_route);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).getData(false, tabsCallback,
                UserPreference.getUserData(getActivity()).getSessionToken(), getActivity(), url);
    }

    /**
     * Proceeds only on a success flag of 1 with a message array; any other response leaves
     * tabsLookupList as it was and getTabsList is never called.
     */
    WebServiceV2.WebServiceCallback tabsLookupCallback = object -> {
        if (object != null && object.optInt(Constants.SUCCESS_KEY) == 1) {
            Gson gson = new Gson();
            Type valueType = new TypeToken<List<PatientTabsModel>>() {
            }.getType();
            if (object.optJSONArray(Constants.MESSAGE_KEY) == null)
                return;
            // The TypeToken keeps the List element type at runtime, so Gson builds
            // PatientTabsModel objects rather than generic maps.
            tabsLookupList = gson.fromJson(object.optJSONArray(Constants.MESSAGE_KEY).toString(), valueType);
            if (tabsLookupList != null) {
                getTabsList();
            }
        }
    };

    WebServiceV2.WebServiceCallback tabsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject object) {
            if (object != null && object.optInt(Constants.SUCCESS_KEY) == 1) {
                Gson gson = new Gson();
                Type valueType = new TypeToken<List<TabsModel>>() {
                }.getType();
                if (object.optJSONArray(Constants.MESSAGE_KEY) == null)
                    return;
                List<TabsModel> tabsModelList = gson.fromJson(object.optJSONArray(Constants.MESSAGE_KEY).toString(), valueType);
                if (tabsModelList != null) {
                    // A fresh list on each response means a repeated response replaces the
                    // previous menu instead of appending to it.
                    subList = new ArrayList<>();

                    // Example: with enabled keys [medication, labs, voicepro] and lookup keys
                    // [labs, medication, voicepro], subList becomes [medication, labs]. Order
                    // follows the enabled list, voicepro is dropped, and a key listed twice in the
                    // lookup list is added twice.
                    for (int i = 0; i < tabsModelList.size(); i++) {
                        for (int j = 0; j < tabsLookupList.size(); j++) {
                            // keep the lookup tabs the server enabled, except the excluded modules
                            if (tabsModelList.get(i).getKey().equals(tabsLookupList.get(j).getKey()) &&
                                    !tabsModelList.get(i).getKey().equalsIgnoreCase("voicepro") &&
                                    !tabsModelList.get(i).getKey().equalsIgnoreCase("guidedsession") &&
                            !tabsModelList.get(i).getKey().equalsIgnoreCase("healthrecord")) {
                                subList.add(tabsLookupList.get(j));
                            }
                        }
                    }

                    if (subList.size() > 0) {
                        // The right menu is made visible only when at least one tab survives the
                        // filter; otherwise its visibility stays as inflated.
                        rightMenu.setVisibility(View.VISIBLE);
                        // The first filtered tab's key selects its menu id; for example,
                        // "medication" maps to id 3.
                        MenuItems item = drawableHashMap.get(subList.get(0).getKey());
                        // A preselected id above zero wins over the first tab: if it is set to 7,
                        // the labs id is dispatched even when medication is first.
                        if (patientSummarySelectedTab > 0)
                            doMenuAction(0, patientSummarySelectedTab);
                        else
                            doMenuAction(0, item.getId());
                    }

                }
            }
        }
    };

    /**
     * The left menu and info icon share the fragment's own click listener and are told apart by
     * the tags set here, while the right menu gets a dedicated listener.
     */
    private void initViews(View view) {
        ctx = getActivity();
        leftMenu = (ImageView) view.findViewById(R.id.menuLeft);
        rightMenu = (ImageView) view.findViewById(R.id.menuRight);
        patientName = (TextView) view.findViewById(R.id.patientName);
        headerLayout = (ViewGroup) view.findViewById(R.id.headerlayout);
        this.profileImage = view.findViewById(R.id.profileImage);
        doctorNameTv = view.findViewById(R.id.doctorName);
        activePatientIndicatorIv = view.findViewById(R.id.activePatientIndicator);
        infoImage = view.findViewById(R.id.header_info);
        infoImage.setOnClickListener(this);
        leftMenu.setTag(MENU_LEFT_ACTION);
        infoImage.setTag(MENU_TITLE_ACTION_INFO);
        leftMenu.setOnClickListener(this);

        rightMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MedicalSummaryMenu menu = new MedicalSummaryMenu();
                // Each tap builds a new menu from the current subList and isActive, so it reflects
                // the latest tab response and status; a pick goes to doMenuAction.
                menu.showAlertMenuAction(getActivity(), view, drawableHashMap, subList, new ModuleInterchangePopupWindows.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(ModuleInterchangePopupWindows source, int position, int actionId) {
                        doMenuAction(position, actionId);
                    }
                }, isActive);
            }
        });

        patientName.setTag(MENU_TITLE_ACTION);
        // Applies the isHide value that was set before view creation.
        if (isHide) {
            hideLeftMenu();
        } else {
            if (this.leftMenu != null)
                this.leftMenu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only actionId chooses the branch, and nothing happens when no action listener is set,
     * including for the two status ids. Example: 25 calls the activate/deactivate API, 26 opens
     * the reason screen, and 3 goes to action.onMenuItemSelect(3).
     */
    private void doMenuAction(int position, int actionId) {
        if (action != null) {
            if (actionId == 25) {
                callActivateDeactivatePatientApi(true);
            } else if (actionId == 26) {
                callPatientAccountStatus();
            } else {
                action.onMenuItemSelect(actionId);
            }
        }
    }

    /**
     * Opens the screen to pick a reason for changing the patient account status
     */
    private void callPatientAccountStatus() {
        // Started from the fragment, so the result returns to this fragment's onActivityResult
        // with DEACTIVATE_REASON_REQUEST_CODE.
        Intent i = new Intent(ctx, UserDeactivationReasonActivity.class);
        startActivityForResult(i, DEACTIVATE_REASON_REQUEST_CODE);
    }

    @Override
    public void setupHeaderWithImage(String title, int userId) {
        if (this.patientName == null)
            return;
        patientName.setText(title);
    }

    @Override
    public void setupHeader(String title, int color) {
        if (this.patientName == null)
            return;
        this.patientName.setText(title);
        if (this.headerLayout != null)
            this.headerLayout.setBackgroundColor(color);
    }

    /**
     * The isActive stored here is the baseline that both toggle paths flip. The avatar is reset to
     * the default first, so a null imageUrl leaves the default picture.
     */
    public void setMedicalSummaryHeader(String patientNameStr, String doctorNamestr, String imageUrl, boolean isActive, String patientGenderStr) {
        this.isActive = isActive;
        if (this.patientName != null)
            this.patientName.setText(patientNameStr);
        if (this.doctorNameTv != null)
            this.doctorNameTv.setText(doctorNamestr);
        if (this.profileImage != null) {
            Utils.setDefaultProfilePic(getActivity(), profileImage);
            // A non-empty URL is loaded with a gender-based placeholder for errors, while an empty
            // one shows that placeholder directly.
            if (imageUrl != null) {
                // "Male" and "Female" are matched ignoring case, and any other value, null
                // included, falls through to the generic branch.
                if ("Male".equalsIgnoreCase(patientGenderStr)) {
                    if (!imageUrl.isEmpty()) {
                        ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(imageUrl, profileImage, R.drawable.profile_avatar_male);
                    } else {
                        profileImage.setImageResource(R.drawable.profile_avatar_male);
                    }
                } else if ("Female".equalsIgnoreCase(patientGenderStr)) {
                    if (!imageUrl.isEmpty()) {
                        ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(imageUrl, profileImage, R.drawable.profile_avatar_female);
                    } else {
                        profileImage.setImageResource(R.drawable.profile_avatar_female);
                    }
                } else {
                    if (!imageUrl.isEmpty()) {
                        ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(imageUrl, profileImage);
                    } else {
                        profileImage.setImageResource(R.drawable.ic_no_preview);
                    }
                }
            }
        }
        // The indicator is shown only when the patient is inactive and the app is the doctor app,
        // and hidden otherwise. Unlike the other views it is not null-checked, so this call
        // expects the view to exist.
        if (!isActive && AppSharedPref.isDoctorApp(getActivity())) {
            activePatientIndicatorIv.setVisibility(View.VISIBLE);
        } else {
            activePatientIndicatorIv.setVisibility(View.GONE);
        }
    }

    public void setDoctorName(String doctorNamestr) {
        if (this.doctorNameTv == null)
            return;
        else
            this.doctorNameTv.setText(doctorNamestr);
    }


    @Override
    public void setupHeader(int id, String title, int color) {
        if (this.patientName == null)
            return;
        this.patientName.setText(title);
        if (this.headerLayout != null)
            this.headerLayout.setBackgroundColor(color);
        // also apply the colour to the activity toolbar
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        if (toolbar != null)
            toolbar.setBackgroundColor(color);
    }

    @Override
    public void setupHeader(String title, int color, int imageId) {
        if (this.patientName == null)
            return;
        this.patientName.setText(title);
        if (this.headerLayout != null)
            this.headerLayout.setBackgroundColor(color);

    }

    @Override
    public void setCurentModuleTag(int moduleTag) {
        this.moduleTag = moduleTag;
    }

    @Override
    public void hideLeftMenu() {
        if (this.leftMenu != null)
            this.leftMenu.setVisibility(View.GONE);
    }

    /**
     * Pops the child back stack only while it holds more than one entry, so its last entry stays;
     * otherwise the enclosing manager's stack is popped.
     */
    public void backHandler() {
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * These ids are what tabsCallback dispatches for the first tab and what the popup menu works
     * with; a server key absent from this map has no id here.
     */
    private void setDrawableHashMap() {
        drawableHashMap.put("patientsummary", new MenuItems(1, R.drawable.ms_icon_patient_summary_phone));
        drawableHashMap.put("progressgraphs", new MenuItems(2, R.drawable.ms_drop_icon_graph));
        drawableHashMap.put("medication", new MenuItems(3, R.drawable.ms_drop_icon_medication));
        drawableHashMap.put("alerts", new MenuItems(4, R.drawable.ms_icon_alert_phone));
        drawableHashMap.put("careplan", new MenuItems(14, R.drawable.ms_care_plan_icon));
        drawableHashMap.put("timetracking", new MenuItems(15, R.drawable.ms_icon_time_tracking));
        drawableHashMap.put("cdr", new MenuItems(6, R.drawable.ms_drop_icon_cdr));
        drawableHashMap.put("healthrecord", new MenuItems(16, R.drawable.ms_drop_icon_medi));
        drawableHashMap.put("labs", new MenuItems(7, R.drawable.ms_drop_icon_labs));
        drawableHashMap.put("calendar", new MenuItems(8, R.drawable.ms_icon_calender_phone));
        drawableHashMap.put("notes", new MenuItems(5, R.drawable.ms_drop_icon_notes));
        drawableHashMap.put("healthtracker", new MenuItems(17, R.drawable.ms_drop_ht_icon));
        drawableHashMap.put("messages", new MenuItems(13, R.drawable.ms_drop_icon_msg));
        drawableHashMap.put("documents", new MenuItems(18, R.drawable.documents_icon));
        drawableHashMap.put("settings", new MenuItems(19, R.drawable.drop_icon_settings));
    }

    public void isHideLeftMenu(boolean isHide) {
        this.isHide = isHide;
    }

    /**
     * Takes effect only if called before the tabs response arrives, since the value is read only
     * in tabsCallback.
     */
    public void setPatientSummarySelectedTab(int hardCodeID) {
        this.patientSummarySelectedTab = hardCodeID;
    }

    private void callActivateDeactivatePatientApi(final boolean isApi) {
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(ctx).patientActivateDeactivate(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject object) {
                // A response can arrive after the fragment is detached; it is then ignored, so
                // neither getActivity nor the views are touched.
                if (!isAdded()) return;
                try {
                    // getInt throws JSONException when the success key is missing or not numeric;
                    // this is caught below and the status stays unchanged.
                    if (object != null && object.getInt(Constants.SUCCESS_KEY) == 1) {
                        // The flip is local and does not read the new status from the response, so
                        // isActive must match the server before the call.
                        if (isActive)
                            isActive = false;
                        else
                            isActive = true;

                        if (!isActive && AppSharedPref.isDoctorApp(getActivity())) {
                            activePatientIndicatorIv.setVisibility(View.VISIBLE);
                        } else {
                            activePatientIndicatorIv.setVisibility(View.GONE);
                        }
                        // Broadcasts the flipped value so other components can learn the new
                        // status.
                        updateBroadcast(isActive);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, isApi);
    }

    private void updateBroadcast(boolean isActive){
        Utility.updatePatientStatusBroadcast(ctx, isActive);
    }

    public int getPatientSummarySelectedTab() {
        return patientSummarySelectedTab;
    }

    /**
     * over ridden method to set Title
     */
    @Override
    public void setupHeader(int id, String title, int color, boolean isShowInfo) {
        if (this.patientName == null)
            return;
        this.patientName.setText(title);
        if (this.headerLayout != null)
            this.headerLayout.setBackgroundColor(color);
        // show or hide the info icon
        if (infoImage != null) {
            if (isShowInfo)
                infoImage.setVisibility(View.VISIBLE);
            else
                infoImage.setVisibility(View.GONE);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the reason screen flips the status; a cancel or any other request
        // code leaves it unchanged. This path flips locally without calling the activate API
        // itself.
        if (requestCode == DEACTIVATE_REASON_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                isActive = !isActive;
                if (!isActive && AppSharedPref.isDoctorApp(getActivity())) {
                    activePatientIndicatorIv.setVisibility(View.VISIBLE);
                } else {
                    activePatientIndicatorIv.setVisibility(View.GONE);
                }
                updateBroadcast(isActive);
            }
        }
    }
}
