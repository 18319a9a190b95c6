/*
 * Builds the support home screen and sets up the Zendesk SDK before anything on it is used.
 * onCreate stores the activity as ctx and calls initialiseSdk, which turns the stored user's data,
 * build environment, app type and device into ticket custom fields and a JWT identity on
 * ZendeskConfig. onCreateView then inflates the layout and getUiControls wires each card: tickets,
 * rating, FAQ, and a chooser dialog that leads to a tech request form or to care-team messaging.
 * Because onCreate runs before onCreateView, the SDK is set up before any card can be tapped, and
 * ctx is non-null by the time a listener reads it.
 */
package com.prinevio.ichframework.support;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.dashboard.coachmsg.CoachMessageNavigationHelper;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.support.view.AppSubmitRequestActivity;
import com.prinevio.ichframework.support.view.FeedbackActivity;
import com.prinevio.ichframework.support.view.MyTicketActivity;
import com.prinevio.ichframework.support.view.webservice.SupportWebservice;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.zendesk.sdk.model.access.JwtIdentity;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.sdk.support.ContactUsButtonVisibility;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class SupportMainFragment extends ModuleContainer {
    /**
     * Extra key that every activity launched from this screen reads for its title;
     * SupportMenuFragment shares the same package.
     */
    public static String EXTRA_TITLE_KEY_SUPPORT = "EXTRA_TITLE_KEY";
    /**
     * Set in onCreate from getActivity() and read later by the header setup, so it is null only
     * before onCreate runs.
     */
    Context ctx;
    /**
     * One of these two values goes into the platform custom field, picked by
     * AppSharedPref.isDoctorApp.
     */
    public static final String PLATFORM_FILED_VALUE_DOCTOR = "android_doctor";
    public static final String PLATFORM_FILED_VALUE_PATIENT = "android_patient";
    /**
     * Custom field ids used in initialiseSdk; each id is paired there with exactly one value built
     * from user, build or device data.
     */
    public static final long DEVICE_NAME = 4416471478676L;
    public static final long OS_VERSION = 4416471712916L;
    public static final long ENVIRONMENT_FILED_ID = 25306206;
    public static final long PLATFORM_FILED_ID = 24398743;
    public static final long ACCOUNT_NAME_FIELD_ID = 360017433452L;
    public static final long PARENT_ACCOUNT_NAME_FIELD_ID = 360047378292L;

    //FAQ ID
    private static final long PATIENT_FAQ_ID = 201271806;
    /**
     * Passed in pairs to the FAQ screen: the provider or patient category first, then the general
     * category.
     */
    private static final long PROVIDER_FAQ_ID = 201375906;
    private static final long GENERAL_FAQ_ID = 200086080;

    CustomizeAlertDialog dlg;
    String emailPattern = "[a-zA-Z0-9._-]+@[a-z]+\\.+[a-z]+";
    private Dialog dialog = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        initialiseSdk();
    }

    /**
     * Runs once per fragment creation, from onCreate. Any exception in the block is printed and
     * swallowed, so the screen still opens; if the failure comes before setCustomFields, neither
     * fields nor identity are set, and if it comes after, both are already applied.
     */
    void initialiseSdk() {
        try {
            // The user id becomes the JWT identity that is applied after the custom fields below.
            JwtIdentity identity = new JwtIdentity(UserPreference.getUserData(getActivity()).getId());

            String accountName = "";
            if (UserPreference.getUserData(getActivity()).getAccountName() != null) {
                // Non-word characters become underscores and the result is lowercased, e.g. "North
                // Clinic-2" becomes "north_clinic_2"; a null account name leaves the empty string.
                accountName = UserPreference.getUserData(getActivity()).getAccountName().replaceAll("\\W", "_").toLowerCase();
            }
            CustomField ticketform = new CustomField(ACCOUNT_NAME_FIELD_ID, accountName);
            String parentAccountName = UserPreference.getUserData(getActivity()).getParentAccountName();
            // Fall back to the account name when no parent account is set
            if (parentAccountName == null || parentAccountName.length() <= 0)
                parentAccountName = accountName;
            else {
                // Same normalisation as the account name, e.g. "Main Group" becomes "main_group";
                // the fallback branch reuses the already normalised account name, so both paths
                // send the same format.
                parentAccountName = UserPreference.getUserData(getActivity()).getParentAccountName().replaceAll("\\W", "_").toLowerCase();
            }
            CustomField p_ticketform = new CustomField(PARENT_ACCOUNT_NAME_FIELD_ID, parentAccountName);
            CustomField environment = null;
            // "dev" or "debug" in any letter case is sent as "development"; any other value, such
            // as "staging", is sent exactly as stored.
            if (Constants.ENVIRONMENT.equalsIgnoreCase("dev") || Constants.ENVIRONMENT.equalsIgnoreCase("debug")) {
                environment = new CustomField(ENVIRONMENT_FILED_ID, "development");
            } else {
                environment = new CustomField(ENVIRONMENT_FILED_ID, Constants.ENVIRONMENT);
            }

            CustomField platform = null;
            if (AppSharedPref.isDoctorApp(getActivity())) {
                platform = new CustomField(PLATFORM_FILED_ID, PLATFORM_FILED_VALUE_DOCTOR);
            } else {
                platform = new CustomField(PLATFORM_FILED_ID, PLATFORM_FILED_VALUE_PATIENT);
            }

            // Manufacturer value, one space, then model value, taken from the running device's
            // build info.
            String devicename = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
            CustomField deviceNnme = new CustomField(DEVICE_NAME, devicename);

            // Takes the VERSION_CODES constant whose value equals SDK_INT as the release name.
            // With no match the name is left empty.
            String osName = "Android " + Build.VERSION.RELEASE + " " + Utils.getVersionCodeName();
            CustomField oSversion = new CustomField(OS_VERSION, osName);

            // All six fields are non-null here, since every if/else above assigns its field on
            // both branches; they replace the SDK's custom field list as one set.
            ZendeskConfig.INSTANCE.setCustomFields(Arrays.asList(ticketform, p_ticketform, environment, platform, deviceNnme, oSversion));
            ZendeskConfig.INSTANCE.setIdentity(identity);

            // Org binding needs a non-null email and a non-null, non-empty account name; if either
            // is missing, the user is still identified but not linked to an organisation.
            if (UserPreference.getUserData(getActivity()).getEmail() != null && UserPreference.getUserData(getActivity()).getAccountName() != null && !UserPreference.getUserData(getActivity()).getAccountName().equals("")) {
                new UserOrgManager(getActivity()).bindUserWithOrg();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching, since the fragment manager adds the returned view itself;
        // getUiControls must run before the view is returned so the cards are live when shown.
        View view = inflater.inflate(R.layout.support_fragment_view, container, false);
        getUiControls(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only acts on phones, where the title lives in the activity's backText view and the action
     * bar title is cleared so it is not shown twice; context must be an AppCompatActivity or the
     * cast throws.
     */
    public void setHeaderName(String title, Context context) {

        if (!Utils.isTablet(getActivity())) {
            ((AppCompatActivity) context).getSupportActionBar().setTitle(null);
            TextView txtTitleHeader = getActivity().findViewById(R.id.backText);
            txtTitleHeader.setText(title);
        }
    }

    /**
     * The back button is optional in the layout and is null-checked, but the four cards are not,
     * so each must exist in support_fragment_view or setOnClickListener throws.
     */
    private void getUiControls(View view) {

        boolean tablet = Utils.isTablet(getActivity());
        RelativeLayout backButton = view.findViewById(R.id.backButton);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backHandler();
                }
            });
        }

        CardView cardSubmitRequest = view.findViewById(R.id.card_submit_request);
        cardSubmitRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the two-way chooser instead of going straight to a request form.
                showSupportChooser();
            }
        });
        CardView mBtnMyTickets = view.findViewById(R.id.fragment_main_btn_my_tickets);
        mBtnMyTickets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tickets screen gets its title through the shared extra key and is started
                // with FLAG_ACTIVITY_NEW_TASK.
                Intent intent = new Intent(getActivity(), MyTicketActivity.class);
                intent.putExtra(EXTRA_TITLE_KEY_SUPPORT, getString(R.string.My_Ticket));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        CardView mBtnRateThisApp = view.findViewById(R.id.fragment_main_btn_rate_the_app);
        mBtnRateThisApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FeedbackActivity.class);
                intent.putExtra(EXTRA_TITLE_KEY_SUPPORT, getString(R.string.fragment_main_btn_rate_the_app));
                startActivity(intent);
            }
        });

        CardView mBtnFAQ = view.findViewById(R.id.fragment_main_btn_fAQ);
        mBtnFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The FAQ screen receives its options as a Bundle under string keys, with the
                // conversations menu and contact-us button turned off.
                Intent intent = new Intent(getActivity(), FAQMainActivity.class);
                Bundle bundle = new Bundle();

                bundle.putBoolean("extra_show_conversations_menu_button", false);
                bundle.putBoolean("extra_show_conversations_menu_button", false);
                bundle.putSerializable("extra_contact_us_button_visibility", ContactUsButtonVisibility.OFF);

                // The doctor app sees provider and general categories; every other app sees
                // patient and general categories.
                if (AppSharedPref.isDoctorApp(getActivity()))
                    bundle.putLongArray("extra_category_ids", new long[]{PROVIDER_FAQ_ID, GENERAL_FAQ_ID});
                else
                    bundle.putLongArray("extra_category_ids", new long[]{PATIENT_FAQ_ID, GENERAL_FAQ_ID});


                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Tablets use initHeader with a black tint and the dark icon; phones use setHeader with
        // the white icon on the support theme colour.
        if (tablet) {
            if (Utility.isDoctorApp(getActivity())) {
                initHeader(R.drawable.draw_icon_support, getSupportTitle(ctx), SupportMainFragment.this, R.color.black);
            } else
                initHeader(R.drawable.draw_icon_support, getSupportTitle(ctx), SupportMainFragment.this, R.color.black);
        } else
            setHeader(R.drawable.draw_icon_support_white, getSupportTitle(ctx), getResources().getColor(R.color.color_support_theme));

    }

    /**
     * With more than one child entry, only the top child is popped; with zero or one, the parent
     * manager is popped instead, so the last child entry leaves together with this fragment.
     */
    public void backHandler() {
        if (getChildFragmentManager().getBackStackEntryCount() > 1)
            getChildFragmentManager().popBackStack();
        else
            getFragmentManager().popBackStack();
    }

    private void showFeedback() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.dashboard_feedback, null);

        final TextView cancelText = (TextView) layout.findViewById(R.id.cancelText);
        final TextView submitText = (TextView) layout.findViewById(R.id.submitText);
        final EditText feedbackText = (EditText) layout.findViewById(R.id.feedbackText);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(Color.TRANSPARENT);
        dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedbackText.getText().toString().length() > 0) {
                    dialog.dismiss();
                    if (Utils.isOnline(ctx)) {
                        UserWebService.getInstance(ctx).doFeedback(true, feedbackcallback, feedbackText.getText().toString(), UserPreference.getUserData(ctx).getSessionToken());
                    } else {
                        Toast.makeText(ctx, getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, R.string.plz_enter_some_text, Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    WebServiceV2.WebServiceCallback feedbackcallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null) {
                String message = response.optString("message");
                if (message.equalsIgnoreCase("Thanks")) {
                    Toast.makeText(ctx, R.string.feed_back_submitted_successfull, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ctx, R.string.plz_try_again, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ctx, getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void putEmailAddress(HashMap hashMap) {
        SupportWebservice.destroy();
        SupportWebservice.getInstance(getActivity()).putEmailAddress(true, callback, hashMap);
    }

    private WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null && response.optInt("success") == 1) {
                String message = response.optString("message");
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * The dialog is made non-cancelable, so only the close icon or one of the two choices
     * dismisses it.
     */
    private void showSupportChooser() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.support_dialog_view, null);
        LinearLayout lLayout_techRelated = (LinearLayout) view.findViewById(R.id.techRelatedLayout);
        LinearLayout lLayout_careTeam = (LinearLayout) view.findViewById(R.id.careTeamLayout);
        ImageView imgClose = view.findViewById(R.id.crossImg);

        final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(getActivity(), view).showDialog();
        customizeAlertDialog.setCancelable(false);

        lLayout_techRelated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser is dismissed before the request form starts, so it does not stay
                // behind the new activity.
                customizeAlertDialog.dismiss();
                Intent intent = new Intent(getActivity(), AppSubmitRequestActivity.class);
                intent.putExtra(EXTRA_TITLE_KEY_SUPPORT, getString(R.string.submit_request));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        lLayout_careTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation to messaging starts first and the dialog closes afterwards.
                CoachMessageNavigationHelper.navigateToMsgModule(getActivity());
                customizeAlertDialog.dismiss();
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customizeAlertDialog.dismiss();
            }
        });

        // A transparent window background lets only the inflated layout's own shape show around
        // the choices.
        customizeAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
    }

    @Override
    public void onHeaderInfoSelected(View view) {
        // Both the header info tap and the info icon tap lead here, so the two show the same
        // "support" popup.
        showModuleInfoPopup(getActivity(), view, "support");
    }

    @Override
    public void onInfoClick(ImageView view) {
        onHeaderInfoSelected(view);
    }
}
