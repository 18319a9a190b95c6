/*
 * Backs a list of dashboard tiles, one per DirectiveDashboardModel. getView reuses rows through a
 * ViewHolder and styles each row by its type. Information tiles lose their image and title.
 * Redirection tiles get an icon and colours chosen from the module name and priority. Clicking a
 * tile with a module name sends a local "MODULE_LAUNCH_ACTION" intent carrying a
 * BaseNavigationAdapter module id. Caretaker mode, read from the stored user's isViewingPatient,
 * has three effects: it removes the first "Messages"-titled tile from the list, hides those tiles'
 * descriptions, and blocks four modules with a toast.
 */
package com.selbevan.dashboard.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.prinevio.framework.v2.model.DirectiveDashboardModel;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.utils.Utility;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

public class DirectiveDashboardAdapter extends BaseAdapter {

    public static final int ACTIVE_TILE = 0;
    public static final int INACTIVE_TILE = 1;
    /**
     * Module names are matched case-insensitively against getRedirectionModule() in both
     * setRedirectionOnList and setColorImageForRedirectionModule. A new module needs a branch in
     * each, or it gets no module_id and no icon.
     */
    public static final String HEALTH_TRACKER_REDIRECTION = "HealthTracker";
    public static final String MEDICATION_REDIRECTION = "Medications";
    public static final String MYCOMMUNITY_REDIRECTION = "Community";
    public static final String MYINBOX_REDIRECTION = "messages";
    public static final String MEDICAL_DIARY_REDIRECTION = "MedicalDiary";
    public static final String MYSCRAPBOOK_REDIRECTION = "Scrapbook";
    public static final String EDUCATION_REDIRECTION = "resources";
    public static final String LIVEHELP_REDIRECTION = "LiveHelp";
    public static final String CALENDER_REDIRECTION = "Calendar";
    public static final String MYPROFILE_REDIRECTION = "Profile";
    public static final String NUTRITION_REDIRECTION = "Nutrition";
    public static final String SETTING_REDIRECTION = "Settings";
    public static final String VITALS_REDIRECTION = "Vitals";
    /**
     * Matched case-insensitively against model.getType(). A tile of any other type gets neither
     * branch's styling in getView and keeps whatever state its recycled row had.
     */
    public static final String REDIRECTION_TILE = "Redirection";
    public static final String INFORMATIONAL_TILE = "Information";

    Typeface fontLtCn;
    /**
     * Written by the constructors, isCareTakerMode and refresh. It is read when rows are drawn and
     * when tiles are clicked.
     */
    boolean caretakerMode = false;

    private Context context;
    LayoutInflater inflater;

    /**
     * Held by reference, so checkMessageTilesInCaregiverMode removes tiles from the caller's own
     * list.
     */
    private ArrayList<DirectiveDashboardModel> directiveDashboardModelList;

    public DirectiveDashboardAdapter(Context context, ArrayList<DirectiveDashboardModel> directiveDashboardModelList) {
        this.context = context;
        this.directiveDashboardModelList = directiveDashboardModelList;
        inflater = LayoutInflater.from(context);
        // The order matters. isCareTakerMode must set the flag first, or the removal pass would
        // see the default false and keep the Messages tile.
        isCareTakerMode();
        checkMessageTilesInCaregiverMode();
    }


    public DirectiveDashboardAdapter(Context context, ArrayList<DirectiveDashboardModel> directiveDashboardModelList, boolean caretakerMode) {
        this.context = context;
        this.directiveDashboardModelList = directiveDashboardModelList;
        // Takes the mode as given and skips the Messages removal. A click still calls
        // isCareTakerMode, which replaces this flag with the stored user's state.
        this.caretakerMode = caretakerMode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return directiveDashboardModelList.size();
    }

    @Override
    public DirectiveDashboardModel getItem(int position) {
        return directiveDashboardModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        fontLtCn = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom-LtCn.ttf");
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.directive_dashboard_list_item, null);
            holder.titleTv = (TextView) convertView.findViewById(R.id.directiveDashboardTitle);
            holder.titleTv.setTypeface(fontLtCn);
            holder.descriptionTv = (TextView) convertView.findViewById(R.id.directiveDescription);
            holder.descriptionTv.setTypeface(fontLtCn);
            holder.directiveDashboardImage = (ImageView) convertView.findViewById(R.id.directiveDashboardListImage);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.imagelayout);
            holder.mainLayout = (CardView) convertView.findViewById(R.id.directive_layout_list_top_con);
            holder.childLayout = (RelativeLayout) convertView.findViewById(R.id.childlayout);
            // The holder rides in the row's tag, so recycled rows reuse these lookups instead of
            // searching the layout again.
            convertView.setTag(holder);


        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DirectiveDashboardModel model = getItem(position);
        // The description is always set. The title text is only set on the redirection path below,
        // so other rows may show a recycled title if it stays visible.
        holder.descriptionTv.setText(model.getDescriptionText());

        if (model.getType().equalsIgnoreCase(INFORMATIONAL_TILE)) {

            setInfomationTile(holder.directiveDashboardImage,holder.imageLayout, holder.titleTv, model.getPriority());
        } else if (model.getType().equalsIgnoreCase(REDIRECTION_TILE)) {
            // These views are made visible again first, because a recycled row may come from an
            // Information tile that hid them.
            holder.imageLayout.setVisibility(View.VISIBLE);
            holder.directiveDashboardImage.setVisibility(View.VISIBLE);
            holder.titleTv.setVisibility(View.VISIBLE);

            setColorImageForRedirectionModule(model.getPriority(), model.getRedirectionModule(), holder.directiveDashboardImage, holder.titleTv);
            // This runs after the module styling so the priority can override it. For example,
            // with priority 1 and "Medications", isLight is false, so the big icon is used. The
            // title first gets my_medication_color, and then setPriorityTile turns it white.
            setPriorityTile(model.getPriority(), holder.mainLayout, holder.descriptionTv, holder.titleTv, holder.childLayout);

            // Titles of length 0 or 1 hide the title, such as "" or "A". This decides the final
            // visibility after setPriorityTile and setImages may have shown it.
            if (model.getTitle().length() > 1) {
                holder.titleTv.setText(model.getTitle());
                holder.titleTv.setVisibility(View.VISIBLE);
            } else {
                holder.titleTv.setVisibility(View.GONE);
            }
        }

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies to every tile type. Any model whose module name is longer than one
                // character starts a redirection, Information tiles included.
                if (model.getRedirectionModule().length() > 1) {
                    setRedirectionOnList(model.getRedirectionModule());
                }

            }
        });
        // This runs last, so the caretaker rule decides the description's final visibility over
        // anything set above.
        checkMessageTilesInCaregiverMode(model, holder.descriptionTv);
        return convertView;
    }

    /**
     * In caretaker mode, tiles titled "Messages" (in any case) have the given view hidden. Every
     * other path resets it to VISIBLE, since rows are recycled between tiles.
     */
    private void checkMessageTilesInCaregiverMode(DirectiveDashboardModel model, View view) {
        if (caretakerMode) {
            String title = model.getTitle();
            if (title != null && title.equalsIgnoreCase("Messages")) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the icon, its container and the title. The priority argument does not affect the
     * result.
     */
    private void setInfomationTile(ImageView directiveDashboardImage,LinearLayout imageLayout,TextView title, int pririty) {
        directiveDashboardImage.setVisibility(View.GONE);
        imageLayout.setVisibility(View.GONE);
        title.setVisibility(View.GONE);
    }

    /**
     * The first view is the tile's CardView. Priority 1 gives a light app-colour background with
     * white description and title. Priority 0 gives a white background, a dark grey description
     * and a visible title. Any other value removes the background and makes the description white.
     * Padding is 30 pixels on every side in all three cases.
     */
    private void setPriorityTile(int priority, View decscription, TextView description, TextView title, RelativeLayout child) {
        if (priority == 1) {
            decscription.setBackgroundResource(R.drawable.background_view_round_light_appcolor_rounded_view);
            description.setTextColor(context.getResources().getColor(R.color.white));
            title.setTextColor(context.getResources().getColor(R.color.white));
            child.setPadding(30, 30, 30, 30);
        } else if (priority == 0) {
            decscription.setBackgroundResource(R.drawable.background_view_rounded_white_color_view_b);
            description.setTextColor(context.getResources().getColor(R.color.dashboard_dark_gray));
            title.setVisibility(View.VISIBLE);
            child.setPadding(30, 30, 30, 30);
        } else {
            decscription.setBackground(null);
            description.setTextColor(context.getResources().getColor(R.color.white));
            child.setPadding(30, 30, 30, 30);
            title.setVisibility(View.VISIBLE);
        }

    }

    private void setRedirectionOnList(String redirectionModule) {
        // The mode is re-read at click time, so a change in the stored user applies even to an
        // adapter built earlier.
        isCareTakerMode();
        Intent intent = new Intent("MODULE_LAUNCH_ACTION");

        if (redirectionModule.equalsIgnoreCase(HEALTH_TRACKER_REDIRECTION)) {
            intent.putExtra("module_id", BaseNavigationAdapter.TAG_HEALTH_TRACKER);
        } else if (redirectionModule.equalsIgnoreCase(MEDICATION_REDIRECTION)) {
            intent.putExtra("module_id", BaseNavigationAdapter.TAG_MY_MEDICATION);
        } else if (redirectionModule.equalsIgnoreCase(MYCOMMUNITY_REDIRECTION)) {
            // Community, messages, Scrapbook and LiveHelp are blocked in caretaker mode. They show
            // the caretaker toast and return before any broadcast is sent.
            if (caretakerMode) {
                Toast.makeText(context, context.getString(R.string.caretaker_mode_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("module_id", BaseNavigationAdapter.TAG_MY_COMMUNITY);
        } else if (redirectionModule.equalsIgnoreCase(MYINBOX_REDIRECTION)) {
            if (caretakerMode) {
                Toast.makeText(context, context.getString(R.string.caretaker_mode_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the inbox redirection adds isShowThread alongside its module id.
            intent.putExtra("isShowThread",true);
            intent.putExtra("module_id", BaseNavigationAdapter.TAG_MY_INBOX);
        } else if (redirectionModule.equalsIgnoreCase(MEDICAL_DIARY_REDIRECTION)) {
            intent.putExtra("module_id", BaseNavigationAdapter.TAG_MEDICAL_DIARY);
        } else if (redirectionModule.equalsIgnoreCase(MYSCRAPBOOK_REDIRECTION)) {
            if (caretakerMode) {
                Toast.makeText(context, context.getString(R.string.caretaker_mode_toast), Toast.LENGTH_SHORT).show();
                return;

            }
            intent.putExtra("module_id", BaseNavigationAdapter.TAG_MY_SCRAPBOOK);
        } else if (redirectionModule.equalsIgnoreCase(EDUCATION_REDIRECTION)) {
            intent.putExtra("module_id", BaseNavigationAdapter.TAG_RESOURCES);
        } else if (redirectionModule.equalsIgnoreCase(LIVEHELP_REDIRECTION)) {
            if (caretakerMode) {
                Toast.makeText(context, context.getString(R.string.caretaker_mode_toast), Toast.LENGTH_SHORT).show();
                return;
            }
            intent.putExtra("module_id", BaseNavigationAdapter.TAG_LIVE_HELP);
        } else if (redirectionModule.equalsIgnoreCase(CALENDER_REDIRECTION)) {
            intent.putExtra("module_id", BaseNavigationAdapter.TAG_CALENDAR);
        } else if (redirectionModule.equalsIgnoreCase(MYPROFILE_REDIRECTION)) {
            intent.putExtra("module_id", BaseNavigationAdapter.TAG_MY_PROFILE);
        } else if (redirectionModule.equalsIgnoreCase(SETTING_REDIRECTION)) {
            intent.putExtra("module_id", BaseNavigationAdapter.TAG_SETTINGS);
        } else if (redirectionModule.equalsIgnoreCase(NUTRITION_REDIRECTION)) {
            intent.putExtra("module_id", BaseNavigationAdapter.TAG_NUTRITION);
        } else if (redirectionModule.equalsIgnoreCase(VITALS_REDIRECTION)) {
            intent.putExtra("module_id", BaseNavigationAdapter.TAG_VITAL);
        }

        // Module names not matched above are broadcast without a module_id extra.
        Utility.sendLocalBraodcast(context, intent);

    }

    /**
     * Sets the flag to the stored user's isViewingPatient value and returns true only when it is
     * set. If there is no stored user, the flag keeps its previous value and the method returns
     * false.
     */
    private boolean isCareTakerMode() {
        UserModel userModel = UserPreference.getUserData(context);
        if (userModel != null) {
            if (userModel.isViewingPatient()) {
                caretakerMode = true;
                return true;
            } else {
                caretakerMode = false;
            }
        }

        return false;
    }

    private void setColorImageForRedirectionModule(int priority, String redirectionModule, ImageView directiveDashboardImage, TextView title) {

        // Priorities 0 and 2 use the draw_icon_ drawables. Priority 1, and any other value, uses
        // the large icons. Settings uses settings_icon either way. An unmatched module changes
        // neither the icon nor the title colour.
        boolean isLight = (priority == 0 || priority == 2) ? true : false;


        if (redirectionModule.equalsIgnoreCase(HEALTH_TRACKER_REDIRECTION)) {
            if (isLight) {
                setImages(priority, R.drawable.draw_icon_healthtarcker, R.color.health_tracker_color, directiveDashboardImage, title);

            } else {
                setImages(priority, R.drawable.health_tracker_icon_big, R.color.health_tracker_color, directiveDashboardImage, title);

            }
        } else if (redirectionModule.equalsIgnoreCase(MEDICATION_REDIRECTION)) {
            if (isLight) {
                setImages(priority, R.drawable.draw_icon_medication, R.color.my_medication_color, directiveDashboardImage, title);

            } else {
                setImages(priority, R.drawable.my_medication_icon_big, R.color.my_medication_color, directiveDashboardImage, title);

            }
        } else if (redirectionModule.equalsIgnoreCase(MYCOMMUNITY_REDIRECTION)) {
            if (isLight) {
                setImages(priority, R.drawable.draw_icon_community, R.color.my_community_color, directiveDashboardImage, title);

            } else {
                setImages(priority, R.drawable.my_community_icon_big, R.color.my_community_color, directiveDashboardImage, title);

            }
        } else if (redirectionModule.equalsIgnoreCase(MYINBOX_REDIRECTION)) {
            if (isLight) {
                setImages(priority, R.drawable.draw_icon_messages, R.color.my_inbox_color, directiveDashboardImage, title);

            } else {
                setImages(priority, R.drawable.my_inbox_message, R.color.my_inbox_color, directiveDashboardImage, title);

            }
        } else if (redirectionModule.equalsIgnoreCase(NUTRITION_REDIRECTION)) {
            if (isLight) {
                setImages(priority, R.drawable.draw_icon_nutrition, R.color.nutrition_activity_color, directiveDashboardImage, title);

            } else {
                setImages(priority, R.drawable.nutrition_activity_icon, R.color.nutrition_activity_color, directiveDashboardImage, title);

            }
        } else if (redirectionModule.equalsIgnoreCase(MEDICAL_DIARY_REDIRECTION)) {
            if (isLight) {
                setImages(priority, R.drawable.draw_icon_medicalsummary, R.color.my_diary_color, directiveDashboardImage, title);

            } else {

                setImages(priority, R.drawable.my_diary_icon_big, R.color.my_diary_color, directiveDashboardImage, title);

            }
        } else if (redirectionModule.equalsIgnoreCase(MYSCRAPBOOK_REDIRECTION)) {
            if (isLight) {
                setImages(priority, R.drawable.draw_icon_scrapbook, R.color.scrapbook_color_code, directiveDashboardImage, title);

            } else {

                setImages(priority, R.drawable.my_scrapbook_header_2, R.color.scrapbook_color_code, directiveDashboardImage, title);

            }

        } else if (redirectionModule.equalsIgnoreCase(EDUCATION_REDIRECTION)) {
            if (isLight) {
                setImages(priority, R.drawable.draw_icon_resources, R.color.education_color, directiveDashboardImage, title);

            } else {
                setImages(priority, R.drawable.education_icon_big, R.color.education_color, directiveDashboardImage, title);

            }
        } else if (redirectionModule.equalsIgnoreCase(LIVEHELP_REDIRECTION)) {
            if (isLight) {
                setImages(priority, R.drawable.draw_icon_livehelp, R.color.live_help_color, directiveDashboardImage, title);

            } else {
                setImages(priority, R.drawable.live_help_icon_big, R.color.live_help_color, directiveDashboardImage, title);

            }

        } else if (redirectionModule.equalsIgnoreCase(CALENDER_REDIRECTION)) {
            if (isLight) {
                setImages(priority, R.drawable.draw_icon_calender, R.color.calender_color, directiveDashboardImage, title);

            } else {
                setImages(priority, R.drawable.mycal_calendar, R.color.calender_color, directiveDashboardImage, title);

            }

        } else if (redirectionModule.equalsIgnoreCase(MYPROFILE_REDIRECTION)) {
            if (isLight) {
                setImages(priority, R.drawable.draw_icon_profile, R.color.my_profile_color, directiveDashboardImage, title);

            } else {
                setImages(priority, R.drawable.my_profile_icon_big, R.color.my_profile_color, directiveDashboardImage, title);

            }


        } else if (redirectionModule.equalsIgnoreCase(SETTING_REDIRECTION)) {
            if (isLight) {
                setImages(priority, R.drawable.settings_icon, R.color.settings_color, directiveDashboardImage, title);

            } else {
                setImages(priority, R.drawable.settings_icon, R.color.settings_color, directiveDashboardImage, title);

            }
        }


    }

    private void setImages(int priority, int image, int textColor, ImageView directiveDashboardImage, TextView title) {
        // A 0 id is never a valid resource, so the call is skipped and the previous background
        // stays.
        if (image != 0) {
            directiveDashboardImage.setBackgroundResource(image);
        }
        title.setTextColor(context.getResources().getColor(textColor));

        // Priority 2 overrides the module colour just applied, making the title white and visible.
        if (priority == 2) {
            title.setTextColor(context.getResources().getColor(R.color.white));
            title.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The mode is recomputed first so the removal pass uses it. notifyDataSetChanged comes last so
     * the list redraws with the new count.
     */
    public void refresh() {
        isCareTakerMode();
        checkMessageTilesInCaregiverMode();
        notifyDataSetChanged();

    }

    private void checkMessageTilesInCaregiverMode() {
        if (caretakerMode) {
            // Only the first "Messages" tile is removed. The break also ends the loop before the
            // for-each iterator would fail on the changed list. Leaving caretaker mode does not
            // restore a removed tile.
            for (DirectiveDashboardModel model : directiveDashboardModelList) {
                String title = model.getTitle();
                if (title != null && title.equalsIgnoreCase("Messages")) {
                    directiveDashboardModelList.remove(model);
                    break;
                }
            }
        }

    }

    /**
     * Caches one row's child views, stored in the row's tag by getView.
     */
    public class ViewHolder {
        TextView titleTv;
        TextView descriptionTv;
        ImageView directiveDashboardImage;
        LinearLayout imageLayout;
        CardView mainLayout;
        RelativeLayout childLayout;
    }
}
