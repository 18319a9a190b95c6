/*
 * Static helper hub for the app: session logout, in-process event signalling, a few dialogs and
 * view tweaks, document and link opening, vital and score text building, and save-for-later state.
 * Most members are thin wrappers around LocalBroadcastManager, sending one action string and
 * registering receivers with a filter on that same string. Senders and receivers therefore have to
 * agree on the constants and extra keys declared at the top of the class. Logout is the main
 * stateful flow: a static timeout flag, a server call, the shared preferences and the launch of
 * the login screen are tied together in a fixed order.
 */
package com.prinevio.ichframework.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.guidedsession.CommunicationSharedPrefHelper;
import com.prinevio.ichframework.healthtracker.model.GuidedHtChoiceOption;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.login.BaseLoginActivity;
import com.prinevio.ichframework.medicalsummary.model.Vital;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.restcomm.RestcommIncallService;
import com.prinevio.ichframework.safepass.LocationHelper;
import com.prinevio.ichframework.webview.IchWebViewActivity;
import com.urbanairship.UAirship;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so all state it keeps (the timeout flag) is shared by every caller in
 * the process.
 */
public class Utility {
    private static final String TAG = "Utility";
    /**
     * Suffix added to the package name to form the implicit action that opens the login screen,
     * giving "<package>.login" in ichLogout and doctorLogout.
     */
    public static final String LOGIN_ACTION = ".login";
    /**
     * Set by the two-argument logout and cleared by performLogout. ichLogout and doctorLogout read
     * it and pass it to the login screen under BaseLoginActivity.KEY_LOGOUT_SESSION_EXTRA.
     */
    private static boolean isSessionTimeout = false;

    /**
     * Both guided-session actions go through one receiver registered by
     * registerBroadcastGuidedProgressUpdate, so that receiver has to check the intent action to
     * tell them apart.
     */
    public static final String GUIDED_PROGRESS_UPDATE = "GUIDED_SESSION_PROGRESS_UPDATE";
    public static final String GUIDED_REQUIRED_QUESTION_UPDATE = "GUIDED_REQUIRED_QUESTION_UPDATE";
    public static final String DASHBOARD_GUIDED_SESSION_TILE = "dashboardGuidedSessionTile";
    /**
     * Public and non-final, unlike most of the constants here, so any code can reassign it.
     * registerVitalBroadcastReceiver reads its current value at registration time.
     */
    public static String ACTION_BROADCAST_VITAL = "actionBroadCastVital";

    /**
     * Save-for-later action family. sendSaveForLater picks exactly one of these per call, based on
     * the current guided-session module, so a receiver only fires when it registered the matching
     * variant.
     */
    public static String ACTION_BROADCAST_SAVE_FOR_LATER = "ACTION_BROADCAST_SAVE_FOR_LATER";
    public static String ACTION_BROADCAST_SAVE_FOR_LATER_VITAL = "ACTION_BROADCAST_SAVE_FOR_LATER_VITAL";
    public static String ACTION_BROADCAST_SAVE_FOR_LATER_TRANSITION = "ACTION_BROADCAST_SAVE_FOR_LATER_TRANSITION";
    public static String ACTION_BROADCAST_SAVE_FOR_LATER_GOAL = "ACTION_BROADCAST_SAVE_FOR_LATER_GOAL";
    public static String ACTION_BROADCAST_SAVE_FOR_LATER_ESIG = "ACTION_BROADCAST_SAVE_FOR_LATER_ESIG";
    public static String ACTION_BROADCAST_SAVE_FOR_LATER_MEDICATION = "ACTION_BROADCAST_SAVE_FOR_LATER_MEDICATION";
    public static String ACTION_BROADCAST_NEXT_BTN_FINISH = "ACTION_BROADCAST_NEXT_BTN_FINISH";

    public static final String VALIDIC_PERIPHEREAL_REMOVE_BROADCAST = "removeValidicPeripheralBroadcast";
    /**
     * Action filtered by registerProgressReceiverBroadcastReciever. Nothing in this class sends
     * it.
     */
    public static String SENDING_ATTACHMENT_PROGRESS_ACTION = "SENDING_ATTACHMENT_PROGRESS_ACTION";

    /**
     * Plan-of-care and patient-status actions, plus the extra keys their senders put into the
     * intent. Receivers read the boolean under the matching key constant.
     */
    public static final String BROADCAST_PATIENT_STATUS = "BROADCAST_PATIENT_STATUS";
    public static final String BROADCAST_TM_STATUS = "BROADCAST_TM_STATUS";
    public static final String BROADCAST_PLAN_OF_CARE_PATIENT_POPUP = "BROADCAST_PLAN_OF_CARE_PATIENT_POPUP";
    public static final String BROADCAST_PLAN_OF_CARE_STATUS = "BROADCAST_PLAN_OF_CARE_STATUS";
    public static final String BROADCAST_PLAN_OF_CARE_POPUP_SHOW_KEY = "BROADCAST_PLAN_OF_CARE_POPUP_SHOW_KEY";
    public static final String BROADCAST_PLAN_OF_CARE_STATUS_KEY = "BROADCAST_PLAN_OF_CARE_STATUS_KEY";

    public static final String ACTION_SHOW_ADDHOC_COLLECTION = "ACTION_SHOW_ADDHOC_COLLECTION";
    public static final String ACTION_SHOW_ADDHOC_ICON = "ACTION_SHOW_ADDHOC_ICON";
    public static final String MD_DASHBOARD_REFRESH_ACTION = "MD_DASHBOARD_REFRESH_ACTION";
    public static final String BROADCAST_MS_SELECT_TAB_KEY = "BROADCAST_MS_SELECT_TAB_KEY";
    public static final String MY_PLAN_BROADCAST = "MyPlanBroadCast";

    /**
     * Extra key carried by ACTION_BROADCAST_NEXT_BTN_FINISH intents built in sendNextBtnFinish.
     */
    public static final String KEY_NEXT_BTN_FINISH = "KEY_NEXT_BTN_FINISH";
    public static final String SOCKET_SAFEPASS_SOCKET_ACTION = "SOCKET_SAFEPASS_SOCKET_ACTION";
    public static final String SOCKET_VITAL_ACTION = "SOCKET_VITAL_ACTION";
    public static final String SOCKET_MSG_MD_DASHBOARD = "SOCKET_MSG_MD_DASHBOARD";
    /**
     * Extra key shared by the dashboard socket-message and video-lobby broadcasts. The payload
     * travels as a plain string.
     */
    public static final String PAYLOAD = "PAYLOAD";
    public static final String REMOVE_SOCKET_MSG_FROM_PATIENTACTION = "REMOVE_SOCKET_MSG_FROM_PATIENTACTION";
    public static final String SOCKET_VIDEO_LOBBY_MD_DASHBOARD = "SOCKET_VIDEO_LOBBY_MD_DASHBOARD";

    /**
     * Asks the navigation host to relaunch the dashboard module, through the same module-launch
     * broadcast that the drawer uses.
     */
    public static void updateDashboardBroadcast(Context context) {
        Utility.navigationDrawerActionBroadcast(context, BaseNavigationAdapter.TAG_DASHBOARD);
    }

    /**
     * Sent as a system-wide broadcast, not a local one. Only receivers registered with
     * registerBroadcastProfileImageUpdate, which uses Context.registerReceiver, will get it.
     */
    public static void updateProfileImageBroadcast(final Context context) {
        if (context == null) return;
        Intent intent = new Intent("com.selbevan.broadcasts.update_profile_image");
        context.sendBroadcast(intent);
    }

    /**
     * Local broadcast with action "MODULE_LAUNCH_ACTION" and the module id as an int extra. A null
     * context is ignored, so callers in teardown paths need no check of their own.
     */
    public static void navigationDrawerActionBroadcast(Context context, int launchModuleId) {
        if (context == null) return;
        Intent intent = new Intent("MODULE_LAUNCH_ACTION");
        intent.putExtra("module_id", launchModuleId);
        Utility.sendLocalBraodcast(context, intent);
    }

    /**
     * Immediate local logout with no server call. The timeout flag is stored first, because the
     * doctor and patient branches both read it when they build the login intent. Restcomm is
     * stopped even when the logout branch threw.
     */
    public static void logout(final Activity context, boolean isSessionTimeout) {
        Utility.isSessionTimeout = isSessionTimeout;
        try {
            if (AppSharedPref.isDoctorApp(context)) {
                Utility.doctorLogout(context);
            } else {
                ichLogout(context);
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Logout()" + e.getMessage());
        }
        if (context != null) {
            LiveHelpUtil.stopRestcomm(context);
        }
    }

    /**
     * User-initiated logout. When a Restcomm call is active it is hung up first, and performLogout
     * runs 1000 ms later on the caller's looper. new Handler() needs a Looper on the calling
     * thread, so this has to be called from the main thread or another looper thread. With no
     * active call, performLogout runs at once.
     */
    public static void logout(final Activity context) {
        if (RestcommIncallService.getInstance() != null) {
            RestcommIncallService.getInstance().performHangup();
            Handler logoutHandler = new Handler();
            logoutHandler.postDelayed(() -> performLogout(context), 1000);

        } else
            performLogout(context);
    }

    /**
     * Clears the timeout flag and turns push off before asking the server to log out. The local
     * session is cleared only inside the web-service callback, so the user stays signed in locally
     * until the server answers with success.
     */
    private static void performLogout(Activity context) {
        try {
            isSessionTimeout = false;
            Utility.setUrbanAirshipEnable(context, false);
            callLogoutWebService(context);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Logout()" + e.getMessage());
        }
        if (context != null) {
            LiveHelpUtil.stopRestcomm(context);
        }
    }

    /**
     * Writes the configured flag to preferences first and then toggles both user notifications and
     * push in the push manager. If the push calls throw, the stored flag has already changed. The
     * exception is logged and not rethrown.
     */
    public static void setUrbanAirshipEnable(Context context, boolean enable) {
        try {
            AppSharedPref.setUrbanAirShipConfigured(context.getApplicationContext(), enable);
            UAirship.shared().getPushManager().setUserNotificationsEnabled(enable);
            UAirship.shared().getPushManager().setPushEnabled(enable);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "setUrbanAirshipEnable()" + e.getMessage());
        }
    }

    /**
     * Valid only when the text parses as a JSON object. A JSON array such as "[1]" or any
     * malformed text makes the constructor throw, which gives false and prints a stack trace.
     */
    public static boolean isValidJson(String data) {
        boolean isValid = true;
        try {
            JSONObject jsonObject = new JSONObject(data);
        } catch (Exception ex) {
            isValid = false;
            ex.printStackTrace();
        }
        return isValid;
    }

    /**
     * Patient-side logout: resets guided-session and social-login flags, clears the session token,
     * then opens the login screen. The preference file is opened here when AppSharedPref has not
     * initialised it yet.
     */
    private static void ichLogout(Activity context) {
        try {
            AppSharedPref.setGuidedSessionDoNotShow(context, false);
            UserPreference.setSessionToken(context, null);
            if (AppSharedPref.mSharedPreferences == null) {
                AppSharedPref.mSharedPreferences = context.getSharedPreferences("twitter_pref", Context.MODE_PRIVATE);
            }
            // Both social-login flags are written in one editor. apply() commits them
            // asynchronously, so they are not guaranteed to be on disk before the activity switch
            // below.
            SharedPreferences.Editor editor = AppSharedPref.mSharedPreferences.edit();
            editor.putBoolean("is_facebook_loggedin", false);
            editor.putBoolean("is_twitter_loggedin", false);
            editor.apply();
            AppSharedPref.resetGuidedSessionFlag(context);
            // CLEAR_TOP together with CLEAR_TASK, followed by finishAffinity, leaves the login
            // screen as the only task content. A NameNotFoundException is swallowed, and in that
            // case no screen change happens.
            try {
                PackageInfo packI = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                Intent in1 = new Intent(packI.packageName + Utility.LOGIN_ACTION);
                in1.putExtra("dashboard", true);
                in1.putExtra(BaseLoginActivity.KEY_LOGOUT_SESSION_EXTRA, isSessionTimeout);
                in1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(in1);
                context.finishAffinity();
            } catch (PackageManager.NameNotFoundException e1) {
            }

            // The Facebook session is closed only when a current access token exists. The
            // safe-pass location updates are stopped last, after the screen switch has already
            // started.
            if (AccessToken.getCurrentAccessToken() != null)
                LoginManager.getInstance().logOut();
            stopSafePassService(context);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Logout()" + e.getMessage());
        }
    }

    private static void stopSafePassService(Activity context) {
        LocationHelper.getInstance(context).removeLocationUpdate();
    }

    private static void clearCookiesAndCache() {
        CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                Log.d("clearCookiesAndCache", "Cookie removed: " + value);
            }
        });
    }

    /**
     * Doctor-side logout: clears only the session token and opens the login screen. Unlike
     * ichLogout it adds no task-clearing flags, so it relies on finishAffinity to drop the current
     * activity stack.
     */
    public static void doctorLogout(Activity context) {
        try {
            UserPreference.setSessionToken(context, null);
            try {
                PackageInfo packI = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                Intent in1 = new Intent(packI.packageName + Utility.LOGIN_ACTION);
                in1.putExtra("dashboard", true);
                in1.putExtra(BaseLoginActivity.KEY_LOGOUT_SESSION_EXTRA, isSessionTimeout);
                context.startActivity(in1);
                context.finishAffinity();
            } catch (PackageManager.NameNotFoundException e1) {

            }


        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Logout()" + e.getMessage());
        }
    }


    public static boolean isDoctorApp(Context context) {
        return AppSharedPref.isDoctorApp(context);

    }

    /**
     * Delegates to the platform DateUtils.isToday with the device's current time zone. A null date
     * throws inside the try and yields false.
     */
    public static boolean isToday(Date mVisitedDate) {
        try {
            return android.text.format.DateUtils.isToday(mVisitedDate.getTime());
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "isToday()" + e.getMessage());
        }
        return false;
    }

    /**
     * Builds "yesterday" by subtracting one day from now with Calendar.add, which rolls across
     * month and year borders. On 1 March, for example, the target is the last day of February. The
     * date is then matched on day, month and year, so the time of day is ignored.
     */
    public static boolean isYesterday(Date date) {

        try {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date);

            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_MONTH, -1);

            // All three fields must match. Comparing the day of month alone would also match the
            // same day number in other months.
            if (cal1.get(Calendar.DAY_OF_MONTH) == yesterday.get(Calendar.DAY_OF_MONTH) &&
                    cal1.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH) &&
                    cal1.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)) {
                return true;
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "isYesterday()" + e.getMessage());
        }
        return false;
    }

    /**
     * Pairs with registerBroadcastProfileImageUpdate, which registers with the activity itself.
     * Unregistering a receiver that was never registered makes Context.unregisterReceiver throw
     * IllegalArgumentException.
     */
    public static void unRegisterBroadcastProfileImageUpdate(FragmentActivity context, BroadcastReceiver mMessageReceiver) {
        context.unregisterReceiver(mMessageReceiver);
    }

    /**
     * System-level registration for the profile-image action sent by updateProfileImageBroadcast.
     * A LocalBroadcastManager registration would not receive that broadcast.
     */
    public static void registerBroadcastProfileImageUpdate(FragmentActivity context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter("com.selbevan.broadcasts.update_profile_image");
        context.registerReceiver(mMessageReceiver, intentFilter);
    }

    /**
     * Has no null guard: a null context, view or service lookup throws. hideKeyboard is the
     * guarded variant.
     */
    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Local broadcast with action "BADGE_UPDATER_ACTION", received by
     * registerBadgeUpdaterBroadcastListener.
     */
    public static void updateBadgeBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("BADGE_UPDATER_ACTION");
        Utility.sendLocalBraodcast(context, intent);
    }

    /**
     * Same as updateBadgeBroadcast but with a caller-chosen action, so it can reach any local
     * receiver whose filter names that action.
     */
    public static void sendBadgeBroadcast(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        Utility.sendLocalBraodcast(context, intent);
    }

    /**
     * Carries the message id under "msg_id" with action "DEEP_LINK_MSG_INBOX". A null id is put as
     * a null extra.
     */
    public static void sendDeepLinkMsgBroadcast(Context context, String msgId) {
        Intent intent = new Intent("DEEP_LINK_MSG_INBOX");
        intent.putExtra("msg_id", msgId);
        Utility.sendLocalBraodcast(context, intent);
    }

    /**
     * Goes through Context.sendBroadcast, so only receivers registered with the Context see it.
     * LocalBroadcastManager registrations do not.
     */
    public static void sendSystemBroadcast(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        context.sendBroadcast(intent);
    }

    public static void registerBadgeUpdaterBroadcastListener(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter("BADGE_UPDATER_ACTION");
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    /**
     * LocalBroadcastManager.unregisterReceiver removes the receiver from every filter it was
     * registered with. That is why several unregister helpers below simply delegate here whatever
     * action they were registered for.
     */
    public static void unRegisterBadgeUpdaterBroadcastListener(Context context, BroadcastReceiver mMessageReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    /**
     * The labels are mapped the other way round from the callbacks: the negative button shows
     * "yes" and the positive button shows "no". Tapping "yes" keeps the guided tile and broadcasts
     * a dashboard refresh. Tapping "no" hides the tile without refreshing.
     */
    public static void showGuidedSessionLeaveDialog(Context ctx) {
        CustomizeAlertDialog dialog = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                AppSharedPref.setShowGuidedDashboardTile(ctx, false);
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                AppSharedPref.setShowGuidedDashboardTile(ctx, true);
                Utility.updateDashboardBroadcast(ctx);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(ctx.getString(R.string.yes));
        dialog.setPositiveButton(ctx.getString(R.string.no));
        dialog.setSubTitle(ctx.getString(R.string.guided_session_leave_msg));
        dialog.showDialog();
    }


    /**
     * Shows one line per selected choice in the form value x weight = product. For value 2 and
     * weight 1.5, String.valueOf gives "2.0", "1.5" and "3.0" before each passes through
     * Utils.removeTrailingZero. When no choice is selected, a toast is shown and the dialog is not
     * opened.
     */
    public static void showQuestionScoreDialog(Context context, ArrayList<GuidedHtChoiceOption> list) {

        final CustomizeAlertDialog dlg = new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }
        });
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The rows container is emptied before filling, so only the rows added in the loop below
        // appear.
        View view = mInflater.inflate(R.layout.score_info_view, null, false);
        LinearLayout container = view.findViewById(R.id.vieww_container);
        container.removeAllViews();
        boolean flag = false;
        // A row view is inflated for every choice, but only rows for selected choices are
        // attached. The flag records whether at least one was attached.
        for (int i = 0; i < list.size(); i++) {
            View view2 = mInflater.inflate(R.layout.score_view_weight, null, false);
            GuidedHtChoiceOption choice = list.get(i);
            if (choice.isSelected()) {
                float value = choice.getScoreValue();
                float weight = choice.getScoreWeight();
                String text_value = String.valueOf(value);
                String text_weight = String.valueOf(weight);
                String product_ = String.valueOf(value * weight);
                text_value = Utils.removeTrailingZero(text_value);
                text_weight = Utils.removeTrailingZero(text_weight);
                product_ = Utils.removeTrailingZero(product_);
                String text = text_value + "x" + text_weight + " = " + product_;
                TextView textView = view2.findViewById(R.id.txt);
                textView.setText(text);
                flag = true;
                container.addView(view2);

            }

        }
        // The inflated layout becomes the dialog content before the close listener is wired, so
        // saveButtonNew is looked up inside that same view.
        dlg.setContentView(view);
        TextView tv = view.findViewById(R.id.saveButtonNew);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });

        if (flag) {
            dlg.showDialog();
        } else {
            Toast.makeText(context, "There is no option selected", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Every local send in this class passes through here. LocalBroadcastManager delivers only
     * within this process, asynchronously on the main looper.
     */
    public static void sendLocalBraodcast(Context context, Intent intent) {
        LogUtils.LOGD("LOCAL_BROADCAST","Sending local broadcast");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
    /**
     * Takes a caller-built filter, so one receiver can listen for any set of actions. Removal goes
     * through unregisterNavigationLocalBroadcastReceiver or any other local unregister helper.
     */
    public static void registerNavigationLocalBroadcastReceiver(Context context, BroadcastReceiver mMessageReceiver, IntentFilter intentFilter) {
        LogUtils.LOGD("LOCAL_BROADCAST","registering local broadcast");
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    public static void unregisterNavigationLocalBroadcastReceiver(Context context, BroadcastReceiver mMessageReceiver) {
        LogUtils.LOGD("LOCAL_BROADCAST","registering local broadcast");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Same registration with a caller-supplied filter. It differs from
     * registerNavigationLocalBroadcastReceiver only in the missing debug log.
     */
    public static void registerLocalBroadcastReciever(Context context,BroadcastReceiver mMessageReceiver,IntentFilter intentFilter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    public static void registerProgressReceiverBroadcastReciever(Context context,BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(SENDING_ATTACHMENT_PROGRESS_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    public static void  unRegisterLocalBroadcastReciever(Context context,BroadcastReceiver mMessageReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    public static void registerPatientStatusReceiverBroadcastReceiver(Context context,BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(BROADCAST_PATIENT_STATUS);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    public static void  unRegisterPatientStatusReceiverBroadcastReceiver(Context context,BroadcastReceiver mMessageReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Opens the given activity class and passes the wanted tab under "MEDICALSUMMARY_TAB". The
     * receiving screen decides what the int means.
     */
    public static void goToMedicalSummaryTab(Context context, Class<?> targetClass, int tabId) {
        Intent in1 = new Intent(context, targetClass);
        in1.putExtra("MEDICALSUMMARY_TAB", tabId);
        context.startActivity(in1);
    }


    public static void registerMdDashboardRefreshBroadcastListener(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(MD_DASHBOARD_REFRESH_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }
    /**
     * Delegates to the badge unregister helper, which works because LocalBroadcastManager
     * unregistration is not tied to one action.
     */
    public static void  unRegisterMdDashboardRefreshBroadcastListener(Context context, BroadcastReceiver mMessageReceiver) {
        unRegisterBadgeUpdaterBroadcastListener(context,mMessageReceiver);
    }


    /**
     * Pairs with sendNavigationItemUpdateBroadcast, which sends action
     * "NAVIGATION_MODULE_UPDATER_ACTION".
     */
    public static void registerBroadcastRefreshNavigationitems(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter("NAVIGATION_MODULE_UPDATER_ACTION");
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }
    public static void  unRegisterBroadcastRefreshNavigationitems(Context context, BroadcastReceiver mMessageReceiver) {
        unRegisterBadgeUpdaterBroadcastListener(context,mMessageReceiver);
    }
    public static void sendNavigationItemUpdateBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("NAVIGATION_MODULE_UPDATER_ACTION");
        sendLocalBraodcast(context,intent);
    }

    /**
     * Sends BROADCAST_PATIENT_STATUS with the state under the literal key "KEY_ALL", received
     * through registerPatientStatusReceiverBroadcastReceiver.
     */
    public static void updatePatientStatusBroadcast(Context context, boolean isActive) {
        LogUtils.LOGD(BROADCAST_PATIENT_STATUS, "ISACTIVE " + isActive);
        Intent statusIntent = new Intent(BROADCAST_PATIENT_STATUS);
        statusIntent.putExtra("KEY_ALL", isActive);
        sendLocalBraodcast(context, statusIntent);
    }

    /**
     * Always sets the show flag to true, so receivers see this broadcast only as a request to open
     * the popup for the given patient id.
     */
    public static void showPatientPopUpPlanOfCareBroadcast(Context context, String patientId) {
        LogUtils.LOGD(BROADCAST_PLAN_OF_CARE_STATUS, "patientId " + patientId);
        Intent statusIntent = new Intent(BROADCAST_PLAN_OF_CARE_PATIENT_POPUP);
        statusIntent.putExtra(BROADCAST_PLAN_OF_CARE_POPUP_SHOW_KEY, true);
        statusIntent.putExtra("patientId", patientId);
        sendLocalBraodcast(context, statusIntent);
    }

    /**
     * The active state goes under BROADCAST_PLAN_OF_CARE_STATUS_KEY, read by receivers registered
     * through registerBroadcastPlanOfCare.
     */
    public static void updatePlanOfCareBroadcast(Context context, boolean isActive) {
        LogUtils.LOGD(BROADCAST_PLAN_OF_CARE_STATUS, "ISACTIVE " + isActive);
        Intent statusIntent = new Intent(BROADCAST_PLAN_OF_CARE_STATUS);
        statusIntent.putExtra(BROADCAST_PLAN_OF_CARE_STATUS_KEY, isActive);
        sendLocalBraodcast(context, statusIntent);
    }

    /**
     * Sends the care-plan update action, not BROADCAST_TM_STATUS. Active is encoded as a non-empty
     * source extra and inactive as an empty string, so receivers test for emptiness rather than
     * reading a boolean.
     */
    public static void updateTMBroadcast(Context context, boolean isActive) {
        LogUtils.LOGD(BROADCAST_PLAN_OF_CARE_STATUS, "ISACTIVE " + isActive);
        Intent statusIntent = new Intent("com.selbevan.careplan.update.action");
        if (isActive)
            statusIntent.putExtra("CARE_PLAN_BROADCAST_SOURCE", "Upated");
        else
            statusIntent.putExtra("CARE_PLAN_BROADCAST_SOURCE", "");
        sendLocalBraodcast(context, statusIntent);
    }

    public static void registerBroadcastMSSelectTab(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(BROADCAST_MS_SELECT_TAB_KEY);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    /**
     * Generic unregister that delegates to the badge helper. It removes the receiver from every
     * local filter it joined.
     */
    public static void unregisterBroadcast(Context context, BroadcastReceiver mMessageReceiver) {
        unRegisterBadgeUpdaterBroadcastListener(context, mMessageReceiver);
    }

    public static void registerBroadcastPlanOfCarePatientPopup(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(BROADCAST_PLAN_OF_CARE_PATIENT_POPUP);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    public static void unregisterBroadcastPlanOfCarePatientPopup(Context context, BroadcastReceiver mMessageReceiver) {
        unRegisterBadgeUpdaterBroadcastListener(context, mMessageReceiver);
    }

    public static void registerBroadcastPlanOfCare(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(BROADCAST_PLAN_OF_CARE_STATUS);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    public static void unregisterBroadcastPlanOfCare(Context context, BroadcastReceiver mMessageReceiver) {
        unRegisterBadgeUpdaterBroadcastListener(context, mMessageReceiver);
    }


    /**
     * Global broadcast whose action is the package name plus ".safePassBroadcast". If
     * getPackageName fails and returns an empty string, the action becomes just
     * ".safePassBroadcast".
     */
    public static void safePassServiceRestartBroadcastBroadcast(Context context){
            String pakagename  = getPackageName(context);
            LogUtils.LOGD("SAFE_PASS_FLOW", "packafename " + pakagename);
            Intent intent = new Intent(pakagename+".safePassBroadcast");
            context.sendBroadcast(intent);
    }
    /**
     * Applied only from API 21, where setButtonTintList exists. Both state rows are the same
     * enabled state with the same colour, so the resulting tint is that single colour. invalidate
     * forces a redraw with the new tint.
     */
    public static void setCheckBoxColor(Context context, CheckBox checkBox) {
        if (checkBox != null && context != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled},
                    new int[]{android.R.attr.state_enabled},
            };
            int[] colors = new int[]{
                    Utils.getColor(context, R.color.cigna_green), Utils.getColor(context, R.color.cigna_green)
            };
            ColorStateList myColorList = new ColorStateList(states, colors);
            checkBox.setButtonTintList(myColorList);
            checkBox.invalidate();
        }
    }

    /**
     * Maps the URL's file extension to a MIME type through the platform table. For example,
     * "file.pdf" gives "pdf" and then "application/pdf". A null URL, or an extension the table
     * does not know, gives an empty string instead of null.
     */
    public static String getMimeType(String url){
        if(url==null){
            return "";
        }
        String mimeType = "";
        // The extension is lowercased before lookup because the MIME table is keyed by lowercase
        // extensions.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
             mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        LogUtils.LOGD("MIME_TYPE", "type :: "+mimeType );
        return (mimeType!=null)?mimeType:"";
    }

    /**
     * Picks an icon by substring test in a fixed order: pdf first, then video or mp4, then audio
     * or mp3, with the document icon as fallback. "video/mp4" gets the video icon and "audio/mpeg"
     * gets the audio icon. A null or empty type also gets the document icon. It returns true on
     * every path.
     */
    public static boolean setImageType(ImageView view, String type) {
        if (type == null || type.length() == 0) {
            view.setImageResource(R.drawable.ic_doc);
            return true;
        }
        if (type.contains("pdf")) {
            view.setImageResource(R.drawable.ic_pdf_128);
        } else if (type.contains("video") || type.contains("mp4")) {
            view.setImageResource(R.drawable.ic_video);
        } else if (type.contains("audio") || type.contains("mp3")) {
            view.setImageResource(R.drawable.ic_audio);
        } else {
            view.setImageResource(R.drawable.ic_doc);
        }
        return true;

    }

    /**
     * Opens the given URL in the in-app web view screen, with no title extra.
     */
    public static void viewDocument( Context context, String docUrl) {
        Intent intent = new Intent(context, IchWebViewActivity.class);
        intent.putExtra(IchWebViewActivity.INTENT_URL, docUrl);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument overload, plus a title extra for the web view screen.
     */
    public static void viewDocument( Context context, String docUrl, String title) {
        Intent intent = new Intent(context, IchWebViewActivity.class);
        intent.putExtra(IchWebViewActivity.INTENT_URL, docUrl);
        intent.putExtra(IchWebViewActivity.INTENT_TITLE, title);
        context.startActivity(intent);
    }


    /**
     * Issues the server logout. Only a response whose success key equals 1 triggers the matching
     * doctor or patient local logout. A missing key throws JSONException, which is caught and
     * printed, and the local session then stays in place.
     */
    private static void callLogoutWebService(Activity context) {
        // The existing service instance is destroyed first, so getInstance below hands out one
        // created for this call.
        UserWebService.destroy();
        UserWebService.getInstance(context).doLogOut(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                try {
                    if (response.getInt(Constants.SUCCESS_KEY) == 1) {
                        if (AppSharedPref.isDoctorApp(context)) {
                            Utility.doctorLogout(context);
                        } else {
                            ichLogout(context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Forwards raw socket vital data as a string under "vital_data". Receivers register through
     * registerSocketVitalBroadcastReciever.
     */
    public static  void sendSocketVitalBraodcast(Context context, String vitalData) {
        Intent intent = new Intent();
        intent.setAction(SOCKET_VITAL_ACTION);
        intent.putExtra("vital_data",vitalData) ;
        sendLocalBraodcast(context,intent);
    }

    /**
     * Forwards the safe-pass socket payload as a string under "safePass_data", for receivers
     * registered through registerSocketSafePassBroadcastReciever.
     */
    public static void sendSocketSafePassBraodcast(Context context, String jsonObject) {
        Intent intent = new Intent();
        intent.setAction(SOCKET_SAFEPASS_SOCKET_ACTION);
        intent.putExtra("safePass_data",jsonObject) ;
        sendLocalBraodcast(context,intent);
    }

    public static void registerSocketSafePassBroadcastReciever(Context context,BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(SOCKET_SAFEPASS_SOCKET_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    public static void registerSocketVitalBroadcastReciever(Context context,BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(SOCKET_VITAL_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    public static void  unRegisterSocketVitalBroadcastReciever(Context context,BroadcastReceiver mMessageReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Sends the disclaimer text to the server. On success it dismisses the dialog and saves the
     * user model with the symptom disclaimer turned off, so it is not shown again.
     */
    public static void updateDisclaimer(final String disclaimer, final Dialog dlg, Context context){
        UserWebService.getInstance(context).putDisclaimer(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                try {
                    // A null response, or one without the success key, returns quietly and leaves
                    // both the dialog and the stored user data unchanged.
                    if(response == null || !response.has(Constants.SUCCESS_KEY)){
                        return;
                    }
                    if(response.getInt(Constants.SUCCESS_KEY) == 1) {
                        dlg.dismiss();
                        LogUtils.LOGD("Disclaimer put response", ""+response.getInt(Constants.SUCCESS_KEY));
                        // Read, change and write back the whole stored user model. Only the
                        // disclaimer flag is changed.
                        UserModel userData = UserPreference.getUserData(context);
                        userData.setShowSymptomDisclaimer(false);
                        UserPreference.setUserData(context, userData);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception ex) {
                    LogUtils.LOGD("Disclaimer put response", ex.getLocalizedMessage());
                }
            }
        }, disclaimer);
    }

    /**
     * Builds "<value> <unit>, <recorded> <date>". A null value or date, or the literal text "null"
     * for either, gives the never-recorded string instead. The unit must be non-null once value
     * and date are present, because it is compared before use.
     */
    public static String getVitaldateString(final Context context, final String fomattedvalue, final String unit, final String dateText) {
        if (dateText == null || "null".equals(dateText) || fomattedvalue == null || "null".equals(fomattedvalue)) {
            return context.getResources().getString(R.string.never_recorded);
        } else {
            final String recordedText = context.getResources().getString(R.string.recorded);
            String value = fomattedvalue;
            // Values in mmHg keep their text as given. Every other unit goes through
            // Utils.removeZeroFractionValue first.
            if (!unit.equalsIgnoreCase("mmHg")) {
                value = Utils.removeZeroFractionValue(fomattedvalue);
            }
            StringBuilder dateStr = new StringBuilder(value).append(" ").append(unit).append(",").append(" ").append(recordedText).append(" ");
            if (dateText != null) {
                dateStr.append(DateUtils.getUpdatedDateTime(context, dateText));
            }
            return dateStr.toString();
        }
    }

    /**
     * Same output format as the string overload, with value and unit taken already converted from
     * the Vital. Only the raw date decides between the recorded text and the never-recorded text.
     * A null converted value is written as an empty string.
     */
    public static String getVitaldateString(final Context context, Vital vital) {
        if (vital.getRawDate() != null && !"null".equals(vital.getRawDate())) {
            String value = vital.getConvertedValue(context);
            String unit = vital.getConvertedUnit(context);
            final String recordedText = context.getResources().getString(R.string.recorded);
            StringBuilder dateStr = new StringBuilder(value == null ? "" : value).append(" ").append(unit).append(",").append(" ").append(recordedText).append(" ");
            String dateText = vital.getRawDate();
            if (dateText != null) {
                dateStr.append(DateUtils.getUpdatedDateTime(context, dateText));
            }
            return dateStr.toString();
        } else {
            return context.getResources().getString(R.string.never_recorded);
        }
    }

    /**
     * Scales, rounds half up with Math.round, then scales back. For example, 3.14159 with 2 places
     * gives 314.159, then 314, then 3.14. The result is still a double, so binary representation
     * limits apply.
     */
    public static double roundAvoid(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }

    /**
     * Sends the medical-summary tab signal, with the flag under the same constant that is used as
     * the action.
     */
    public static void sendMsSelectTabBroadcast(Context context, boolean isActive) {
        LogUtils.LOGD(BROADCAST_PLAN_OF_CARE_STATUS, "ISACTIVE " + isActive);
        Intent statusIntent = new Intent(BROADCAST_MS_SELECT_TAB_KEY);
        statusIntent.putExtra(BROADCAST_MS_SELECT_TAB_KEY, isActive);
        sendLocalBraodcast(context, statusIntent);
    }

    /**
     * Multiplies by the screen density and rounds to the nearest pixel. For example, 3 dp at
     * density 1.5 gives 4.5, which rounds to 5 px.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Case-sensitive substring test anywhere in the URL, so a match in the path or query also
     * counts. A null URL throws.
     */
    static boolean isSelbevanDomainUrl(String url) {
        boolean flag = false;
        if (url.contains("icancerspace")) {
            flag = true;
        }
        return flag;
    }

    /**
     * Same case-sensitive substring rule as isSelbevanDomainUrl, with its own marker text.
     */
    static boolean isHwDomain(String url) {
        boolean flag = false;
        if (url.contains("healthwise")) {
            flag = true;
        }
        return flag;
    }

    /**
     * Uses only the context and the attachment. The URL, caption and description arguments are not
     * read.
     */
    public static void loadEducationWebViewScreenNew(Context context, String url, String capation, String desc, String attchment) {
        Utility.loadAttachment(attchment, context);
    }


    static void loadViewCustomTabHelper(Context context, String subject_link) {
        StringBuilder url = new StringBuilder();
        if (subject_link==null || subject_link.trim().isEmpty() || !Utils.isValidUrl(subject_link)) {
            url.append("https://");
        }
        url.append(subject_link);
        ViewCustomTabHelper.navigateToCustomTab(context, url.toString());
    }

    private static void openImage(Context context, String imageUrl){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(imageUrl), "image/png");
        context.startActivity(intent);
    }
    /**
     * Blank URLs are ignored. Links that contain either domain marker open straight away in a
     * custom tab. Any other link first asks the user to confirm through a dialog, and only the
     * positive button opens it.
     */
    public static void loadAttachment(final String url, final Context ctx) {

        if (url == null || url.trim().length() == 0)
            return;

        boolean isMDURL = isSelbevanDomainUrl(url);
        boolean ishw = isHwDomain(url);
        // Either marker is enough to skip the confirmation dialog.
        boolean isDomain = isMDURL || ishw;
        if (isDomain) {

            loadViewCustomTabHelper(ctx, url);
        } else {
            CustomizeAlertDialog customAlert = new CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
                @Override
                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                    if (url != null && !url.equalsIgnoreCase("")) {
                        loadViewCustomTabHelper(ctx, url);
                    } else {
                        Toast.makeText(ctx, ctx.getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();

                    }
                    dialog.dismiss();

                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                }
            });
            // The builder-style calls set up the close icon, default buttons and the warning
            // subtitle, then show the dialog in a single chain.
            customAlert.setCloseIcon().setPositiveButton().setNegativeButton().setSubTitle(ctx.getString(R.string.alert_msh_for_url_domain_type)).showDialog();
        }
    }

    /**
     * Reads the package name back through PackageManager and returns an empty string if the lookup
     * throws NameNotFoundException.
     */
    public static String  getPackageName(Context context){
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        String pakage = "";
        try {
            info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            pakage = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.LOGD(TAG, "getPackageName()  "+e.getMessage());
        }
        return pakage;
    }
    /**
     * The score row is shown only in the doctor app, when the question asks for a score and has a
     * score object. In every other case the row is hidden and its text cleared, which resets views
     * reused from an earlier question.
     */
    public static void setQuestionScore(View v, Context context, HTQuestion question) {
        final TextView score = v.findViewById(R.id.score);
        View container = v.findViewById(R.id.scoreContainer);
        if (Utility.isDoctorApp(context) && question.isShowScore() && question.getQuestionScoreObject() != null) {
            container.setVisibility(View.VISIBLE);
            String sScoreStr = context.getString(R.string.score);
            sScoreStr += " = " + Utils.removeTrailingZero(String.valueOf(question.getQuestionScore()));
            score.setText(sScoreStr);
            View iamgeView = v.findViewById(R.id.score_info_img);
            // Only pick-list questions get the info icon. Other types hide it, so a reused view
            // does not keep a stale icon.
            if (question.isPickListType()) {
                iamgeView.setVisibility(View.VISIBLE);
                // The question is stored as the view tag, and the click handler reads it back at
                // click time. It therefore uses whatever question the view was last bound to.
                iamgeView.setTag(question);
                iamgeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HTQuestion question = (HTQuestion) view.getTag();
                        ArrayList<GuidedHtChoiceOption> list = question.getPickListChoices();
                        Utility.showQuestionScoreDialog(view.getContext(), list);
                    }
                });
            } else {
                iamgeView.setVisibility(View.GONE);
            }
        } else {
            container.setVisibility(View.GONE);
            score.setText("");
        }

    }


    /**
     * Sends a dashboard socket message with the payload under PAYLOAD, for receivers added through
     * registeAddSocketMsghBroadcastListener.
     */
    public static void sendSocketMsgToPatient(Context context, String payload) {
        Intent intent = new Intent(SOCKET_MSG_MD_DASHBOARD);
        intent.putExtra(PAYLOAD, payload);
        sendLocalBraodcast(context, intent);
    }

    public static void sendVideoLobbySocketMsgToDashboard(Context context, String payload){
        Intent intent = new Intent(SOCKET_VIDEO_LOBBY_MD_DASHBOARD);
        intent.putExtra(PAYLOAD, payload);
        sendLocalBraodcast(context, intent);
    }

    /**
     * Filters on SOCKET_MSG_MD_DASHBOARD, the action used by sendSocketMsgToPatient.
     */
    public static void registeAddSocketMsghBroadcastListener(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(SOCKET_MSG_MD_DASHBOARD);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    public static void registerAddSocketVideoLobbyBroadcastListener(Context context, BroadcastReceiver mMessageReceiver){
        IntentFilter intentFilter = new IntentFilter(SOCKET_VIDEO_LOBBY_MD_DASHBOARD);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    /**
     * Filters on REMOVE_SOCKET_MSG_FROM_PATIENTACTION. Nothing in this class sends that action.
     */
    public static void registeRemoveSocketMsghBroadcastListener(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(REMOVE_SOCKET_MSG_FROM_PATIENTACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    /**
     * One filter carries both guided-session actions. Progress intents hold "stepId" and
     * required-question intents hold "enabled".
     */
    public static void registerBroadcastGuidedProgressUpdate(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GUIDED_PROGRESS_UPDATE);
        intentFilter.addAction(GUIDED_REQUIRED_QUESTION_UPDATE);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    public static void unRegisterBroadcastListener(Context context, BroadcastReceiver mMessageReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mMessageReceiver);
    }

    /**
     * The step status travels as a string under "stepId". A null context makes this a no-op.
     */
    public static void updateProgressGuidedSessionBroadcast(Context context, String status){
        if (context == null) return;
        Intent intent = new Intent(GUIDED_PROGRESS_UPDATE);
        intent.putExtra("stepId", status);
        sendLocalBraodcast(context, intent);
    }

    /**
     * Tells the guided-session host whether a required question is pending, under "enabled". A
     * null context is ignored.
     */
    public static void requiredQuestionStateBroadcast(Context context, boolean hasRequiredQuestion){
        if (context == null) return;
        Intent intent = new Intent(GUIDED_REQUIRED_QUESTION_UPDATE);
        intent.putExtra("enabled", hasRequiredQuestion);
        sendLocalBraodcast(context, intent);
    }

    public static void registerDashboardTileBroadcastListener(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(DASHBOARD_GUIDED_SESSION_TILE);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    public static void registerDashboardAddHocBroadcastListener(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(ACTION_SHOW_ADDHOC_COLLECTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }
    /**
     * Listens only for the generic save-for-later action, which sendSaveForLater uses when no
     * specific module is active.
     */
    public static void registerSaveForLaterBroadcastListener(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(ACTION_BROADCAST_SAVE_FOR_LATER);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    public static void registerSaveForLaterVitalBroadcastListener(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(ACTION_BROADCAST_SAVE_FOR_LATER_VITAL);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    /**
     * Overload for any save-for-later variant, for example ACTION_BROADCAST_SAVE_FOR_LATER_GOAL.
     * The action must match the one sendSaveForLater picks for the active module.
     */
    public static void registerSaveForLaterVitalBroadcastListener(Context context, BroadcastReceiver mMessageReceiver, String action) {
        IntentFilter intentFilter = new IntentFilter(action);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    public static void updateDashboardTile(Context context){
        Intent intent = new Intent(DASHBOARD_GUIDED_SESSION_TILE);
        sendLocalBraodcast(context,intent);
    }
    /**
     * The module checks run in a fixed order and the first match wins: vital, transition, goal,
     * e-signature, then medication. When none matches, the generic action is sent. The name
     * argument is not used.
     */
    public static void sendSaveForLater(Context ctx, String  name) {
        if (ctx == null) return;
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Sending save for later broadcast");
        String action = ACTION_BROADCAST_SAVE_FOR_LATER;

        if (CommunicationSharedPrefHelper.isVitalModule(ctx)) {
            action = ACTION_BROADCAST_SAVE_FOR_LATER_VITAL;
        } else if (CommunicationSharedPrefHelper.isGSTransitionModule(ctx)) {
            action = ACTION_BROADCAST_SAVE_FOR_LATER_TRANSITION;
        } else if (CommunicationSharedPrefHelper.isGSGoalModule(ctx)) {
            action = ACTION_BROADCAST_SAVE_FOR_LATER_GOAL;
        } else if (CommunicationSharedPrefHelper.isGSESigModule(ctx)) {
            action = ACTION_BROADCAST_SAVE_FOR_LATER_ESIG;
        }else if (CommunicationSharedPrefHelper.isMedicationModule(ctx)) {
            action = ACTION_BROADCAST_SAVE_FOR_LATER_MEDICATION;
        }
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Sending save for later broadcast action : "+action);
        Intent intent = new Intent(action);
        sendLocalBraodcast(ctx, intent);
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Save for later broadcast has been send");
    }

    public static void clearSendSaveForLater(Context ctx) {
        if (ctx == null) return;
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "clearSendSaveForLater()");
        AppSharedPref.clearSaveForLater(ctx);
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Save for later broadcast has been send");
    }

    /**
     * Reports a pending save-for-later when visited questions are stored or the explicit flag is
     * set. Either one is enough.
     */
    public static boolean isSaveForLater(Context ctx) {
        if (ctx == null) return false;
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "isSaveForLater() check ");
        return ((AppSharedPref.getQuestionsVisited(ctx) != null) ||
                AppSharedPref.isSaveForLater(ctx));
    }

    /**
     * Stores today's server-format date, without time zone, as the last visit.
     */
    public static void setLastVisitedDate(Context ctx) {
        if (ctx == null) return;
        String serverDateWithoutTimeZone = DateUtils.getServerDateWithoutTimeZoneFromNow();
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "setLastVisitedDate() " + serverDateWithoutTimeZone);
        AppSharedPref.setLastVisitedDate(ctx, serverDateWithoutTimeZone);
    }

    /**
     * Compares the stored date with today's date as plain strings, so both must come from the same
     * DateUtils format for a same-day visit to match.
     */
    public static boolean isLastVisitedQuestionToday(Context ctx){
        if (ctx == null) return false;
        String today = DateUtils.getServerDateWithoutTimeZoneFromNow();
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "setLastVisitedDate() today "+today);
        String lastVisited = AppSharedPref.getLastVisitedDate(ctx);
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "setLastVisitedDate() lastVisited "+lastVisited);
        return (lastVisited.equals(today));
    }

    /**
     * A null context is skipped. Otherwise every stored save-for-later entry is cleared, unlike
     * clearSendSaveForLater, which calls the single clear.
     */
    public static void clearAllSaveForLater(Context ctx) {
        if(ctx!=null) AppSharedPref.clearSaveForLaterAll(ctx);
    }

    public static void registerMyPlansBroadcastListener(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(MY_PLAN_BROADCAST);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    public static void sendMyPlanBroadcast(Context context) {
            Intent intent = new Intent(MY_PLAN_BROADCAST);
            sendLocalBraodcast(context,intent);
    }

    /**
     * Null-guarded version of closeKeyboard: it returns quietly when the view, the context or the
     * input service is missing.
     */
    public static void hideKeyboard(Context context, View view) {
        if(view==null || context==null) return;
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if(imm!=null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Tells listeners whether the next button should act as finish, with the flag under
     * KEY_NEXT_BTN_FINISH.
     */
    public static void sendNextBtnFinish(Context context, boolean isFinish) {
        Intent intent = new Intent(ACTION_BROADCAST_NEXT_BTN_FINISH);
        intent.putExtra(KEY_NEXT_BTN_FINISH,isFinish);
        sendLocalBraodcast(context,intent);
    }

    public static void registerNexxtBtnFinishBroadcastListener(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(ACTION_BROADCAST_NEXT_BTN_FINISH);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }


    /**
     * Saves the current step through AppSharedPref so that getLocalStep can return it later.
     */
    public static void saveLocally(Context context,String step) {
        AppSharedPref.saveLocalStep(context,step);
    }

    public static String getLocalStep(Context context) {
        return AppSharedPref.getLocalStep(context);

    }

    /**
     * Sends directly through LocalBroadcastManager and skips the debug log added by
     * sendLocalBraodcast.
     */
    public static void sendShowAddHocQuestionBroadcast(Context ctx) {
        Intent i = new Intent(ACTION_SHOW_ADDHOC_COLLECTION);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
    }



    /**
     * Carries the visibility flag and the icon image URL under "isShowAddHocIcon" and "image".
     */
    public static void showHideADDHocIconActionBroadcast(Context ctx, boolean isShowAddHocIcon, String imageUrl) {
        Intent i = new Intent(ACTION_SHOW_ADDHOC_ICON);
        i.putExtra("isShowAddHocIcon", isShowAddHocIcon);
        i.putExtra("image", imageUrl);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
    }

    /**
     * Hides the icon by sending false with an empty image URL.
     */
    public static void hideAddHocIconHeader(Context ctx) {
        showHideADDHocIconActionBroadcast(ctx,false,"");
    }

    /**
     * Rewrites every URL span in the text as a custom clickable span, then sets
     * LinkMovementMethod. Without that movement method, taps on the spans are not delivered.
     */
    public static void setLinkOnText(TextView desc_tv,final Context context){
        CharSequence sequence = desc_tv.getText();
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(),URLSpan.class);
        for (URLSpan span: urls) {
            detectLinkClick(strBuilder, span, context);
        }
        desc_tv.setText(strBuilder);
        desc_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Replaces one URL span with a ClickableSpan that opens the link through loadAttachment, so
     * links pass through the domain check and possibly the confirmation dialog. The placeholder
     * arguments are ignored further down.
     */
    public static void detectLinkClick(SpannableStringBuilder strBuilder, final URLSpan span, final Context ctx){
        // Range and flags are read before the original span is removed, because getSpanStart and
        // getSpanEnd return -1 once a span is detached.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                String attachment = span.getURL();
                LogUtils.LOGE("TEXT_UTILS", "Initial url " + attachment);
                loadEducationWebViewScreenNew(ctx, "contentType", "caption", "", attachment);
            }
        };
        // The new span takes the exact range and flags of the old one, so the linked text and its
        // behaviour at the edges stay the same.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    public static void registerVitalBroadcastReceiver(Context context, BroadcastReceiver mMessageReceiver) {
        IntentFilter intentFilter = new IntentFilter(ACTION_BROADCAST_VITAL);
        LocalBroadcastManager.getInstance(context).registerReceiver(mMessageReceiver, intentFilter);
    }

    /**
     * Returns false for every input. The context and class name are not read.
     */
    public static boolean AllowedUnauthorisedRoute(Context context, String className){
        return false;
    }

}
