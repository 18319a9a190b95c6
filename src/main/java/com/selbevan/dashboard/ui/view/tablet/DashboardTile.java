/*
 * Base fragment for dashboard tiles that binds the tile's views, fills them for a module tag,
 * shows badge counts and requests module launches. A subclass must call initModuleView on the
 * inflated root before any setter, because the view fields are null until then. setModuleByTag
 * picks the title string, colour and icon from app resources through a chain of tag checks, and
 * takes the description from the user's stored module map. Badge counts come from stored Badge
 * data, and a launch is only a local broadcast of "MODULE_LAUNCH_ACTION" carrying the tag as
 * "module_id".
 */
package com.selbevan.dashboard.ui.view.tablet;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.dashboard.model.Badge;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;

import java.util.HashMap;

public class DashboardTile extends Fragment {

    /**
     * These view fields are null until initModuleView runs; subclasses read them directly.
     */
    protected LinearLayout container = null;
    protected ImageView imgModule;
    protected ImageView moduleInfoView = null;
    protected TextView moduleTitle;
    /**
     * badgecount is the view the badge helpers write into; subTitle holds the module description.
     */
    protected TextView subTitle, badgecount;

    protected void launchModuleByID(Context context, int moduleID) {
        // Whatever receives this action reads the "module_id" extra; it carries the same tag value
        // used by setModuleByTag.
        Intent intent = new Intent("MODULE_LAUNCH_ACTION");
        intent.putExtra("module_id", moduleID);
        Utility.sendLocalBraodcast(context, intent);
    }

    protected void initModuleView(View root) {
        // The root must contain these ids with matching view types; a different type fails the
        // cast with ClassCastException.
        container = (LinearLayout) root.findViewById(R.id.container);
        moduleInfoView = (ImageView) root.findViewById(R.id.info_icon);
        imgModule = (ImageView) root.findViewById(R.id.imgModule);
        moduleTitle = (TextView) root.findViewById(R.id.txtTitle);
        subTitle = (TextView) root.findViewById(R.id.txtSubTitle);
        badgecount = (TextView) root.findViewById(R.id.ht_badge_count);

    }

    protected void setModuleByTag(int tag) {
        // The map is read fresh on every call, so a call after a navigation refresh shows the
        // latest descriptions.
        HashMap<String, Modules> hashmoduleinfo = UserPreference.getUserData(getActivity()).getModulesHashMap();
        // Each branch pairs a title string, a colour, a map key and a drawable; for example
        // TAG_VITAL gives the vitals title in vital_module_color with the "vitals" entry's
        // description. A tag matching no branch leaves the views unchanged.
        if (tag == BaseNavigationAdapter.TAG_HEALTH_TRACKER) {
            setModuleInfo(R.string.health_tracker, R.color.health_tracker_color,getModuleDiscription(hashmoduleinfo,"healthcheck"),R.drawable.healthcheck_logo);
        } else if (tag == BaseNavigationAdapter.TAG_VITAL) {
            setModuleInfo(R.string.vitals, R.color.vital_module_color, getModuleDiscription(hashmoduleinfo,"vitals"), R.drawable.draw_icon_vitals);
        } else if (tag == BaseNavigationAdapter.TAG_RESOURCES) {
            setModuleInfo(R.string.education_new,R.color.education_color,getModuleDiscription(hashmoduleinfo,"education"),R.drawable.draw_icon_resources);
        } else if (tag == BaseNavigationAdapter.TAG_MY_MEDICATION) {
            setModuleInfo(R.string.dashboard_mymedication_title, R.color.my_medication_color,getModuleDiscription(hashmoduleinfo,"mymedication"), R.drawable.draw_icon_medication);
        } else if (tag == BaseNavigationAdapter.TAG_CALENDAR) {
            setModuleInfo(R.string.calender, R.color.my_calender_text_color_blue, getModuleDiscription(hashmoduleinfo,"calendar"), R.drawable.draw_icon_calender);
        } else if (tag == BaseNavigationAdapter.TAG_MY_PROFILE) {
            setModuleInfo(R.string.profile, R.color.my_profile_color, getModuleDiscription(hashmoduleinfo,"profile"), R.drawable.draw_icon_profile);
        } else if (tag == BaseNavigationAdapter.TAG_MEDICAL_DIARY) {
            setModuleInfo(R.string.medical_summary, R.color.my_diary_color, getModuleDiscription(hashmoduleinfo,"medicaldiary"), R.drawable.draw_icon_medicalsummary);
        } else if (tag == BaseNavigationAdapter.TAG_MY_INBOX) {
            setModuleInfo(R.string.dashboard_my_inbox_title, R.color.my_inbox_color, getModuleDiscription(hashmoduleinfo,"inbox"), R.drawable.draw_icon_messages);
        } else if (tag == BaseNavigationAdapter.TAG_NUTRITION) {
            setModuleInfo(R.string.nutrition, R.color.nutrition_activity_color, getModuleDiscription(hashmoduleinfo,"nutrition"), R.drawable.draw_icon_nutrition);
        } else if (tag == BaseNavigationAdapter.TAG_MY_COMMUNITY) {
            setModuleInfo(R.string.community, R.color.my_community_color, getModuleDiscription(hashmoduleinfo,"community"), R.drawable.draw_icon_community);
        } else if (tag == BaseNavigationAdapter.TAG_MY_SCRAPBOOK) {
            setModuleInfo(R.string.scrapbook, R.color.scrapbook_titlebar_color, getModuleDiscription(hashmoduleinfo,"diary"), R.drawable.draw_icon_scrapbook);
        } else if (tag == BaseNavigationAdapter.TAG_LIVE_HELP) {
            setModuleInfo(R.string.live_help, R.color.live_help_color,getModuleDiscription(hashmoduleinfo,"video"), R.drawable.draw_icon_livehelp);
        } else if (tag == BaseNavigationAdapter.TAG_CARE_PLAN) {
            setModuleInfo(R.string.careplan, R.color.care_plan_color,getModuleDiscription(hashmoduleinfo,"carePlan"),R.drawable.draw_icon_careplan);
        } else if (tag == BaseNavigationAdapter.TAG_SUPPORT) {
            setModuleInfo(R.string.support, R.color.support_moudle_color,getModuleDiscription(hashmoduleinfo,"support"), R.drawable.draw_icon_support);
        } else if (tag == BaseNavigationAdapter.TAG_SETTINGS) {
            setModuleInfo(R.string.setting_title, R.color.app_color,getModuleDiscription(hashmoduleinfo,"settings"), R.drawable.draw_icon_settings);
        }
    }

    protected String getModuleDiscription(HashMap<String, Modules> hashmoduleinfo,String moduleName) {
        // Starts empty, so a module missing from the map blanks the subtitle instead of leaving
        // old text.
        String discription="";
        // Returns the stored entry's description as is; this method adds no fallback text.
        if(hashmoduleinfo.containsKey(moduleName)) {
            Modules module=hashmoduleinfo.get(moduleName);
            discription=module.getDescription();
        }
        return discription;
    }

    protected void setModuleInfo(int moduleTitleID, int moduleTitleColorID, String subTitle, int imageResourceID) {
        moduleTitle.setText(moduleTitleID);
        moduleTitle.setTextColor(getResources().getColor(moduleTitleColorID));
        // The explicit "this." is needed because the parameter named subTitle hides the field.
        this.subTitle.setText(subTitle);
        imgModule.setImageResource(imageResourceID);
    }

    /**
     * This overload takes the subtitle as a string resource id rather than as text, and sets the
     * same title, colour and icon views.
     */
    protected void setModuleInfo(int moduleTitleID, int moduleTitleColorID, int subTitle, int imageResourceID, int moduleInfoColorID) {
        moduleTitle.setText(moduleTitleID);
        moduleTitle.setTextColor(getResources().getColor(moduleTitleColorID));
        this.subTitle.setText(subTitle);
        imgModule.setImageResource(imageResourceID);
    }

    protected void initModuleInfo(int tag,ImageView infoView){
        // Hands the activity, tag and icon view to Utils, which sets how the info icon is shown
        // for this module.
        Utils.setIsShowModuleInfo(getActivity(),tag,infoView);
    }

    protected void initModuleBadge(TextView processingBadgeCount,String moduleTag) {
        // The string overload passes the badge value and the target view straight to Utils, which
        // updates the count view.
        Utils.updateBdgeCountView(processingBadgeCount,moduleTag);
    }

    protected void initModuleBadge(TextView processingBadgeCount,int tag) {
        // Reads the stored Badge through the application context; a null result leaves the count
        // view untouched.
        Badge badge= AppSharedPref.getModuleBadge(getActivity().getApplicationContext());
        if(badge!=null){
            // Only these seven tags have a badge; any other tag, such as TAG_NUTRITION, falls
            // through the switch and leaves the count view as it is.
            switch(tag){
                case BaseNavigationAdapter.TAG_HEALTH_TRACKER:
                    initModuleBadge(processingBadgeCount,badge.getHealthtrackerdBadge());
                    break;
                case BaseNavigationAdapter.TAG_VITAL:
                    initModuleBadge(processingBadgeCount,badge.getVitalsBadge());
                    break;
                case BaseNavigationAdapter.TAG_RESOURCES:
                    initModuleBadge(processingBadgeCount,badge.getResourcesBadge());
                    break;
                case BaseNavigationAdapter.TAG_MY_INBOX:
                    initModuleBadge(processingBadgeCount,badge.getMessagesBadge());
                    break;
                case BaseNavigationAdapter.TAG_CALENDAR:
                    initModuleBadge(processingBadgeCount,badge.getCalendarBadge());
                    break;
                case BaseNavigationAdapter.TAG_MY_PROFILE:
                    initModuleBadge(processingBadgeCount,badge.getProfileBadge());
                    break;
                case BaseNavigationAdapter.TAG_MY_MEDICATION:
                    initModuleBadge(processingBadgeCount,badge.getMedicationsBadge());
                    break;
            }
        }
    }

    protected void initModuleBadge(TextView processingBadgeCount,int tag, String moduleTag) {
        // Forwards only the string value, so this call behaves the same as the two-argument string
        // overload.
        initModuleBadge(processingBadgeCount,moduleTag);
    }
}
