/*
 * Hosts a guided session: it takes the session from the application's cache, or fetches it through
 * HTHelper when the cache is null or has no modules, and hands it to a master step fragment and a
 * detail question fragment. The two fragments talk to each other only through this container's
 * ICommunicator callbacks. The screen switches between a welcome panel and a question panel with a
 * progress bar, depending on session flags, completed steps and the save-for-later state. Progress
 * comes from the IProgressChangeListener callback and from a broadcast keyed by step id. Two
 * receivers and a preference listener live from onCreate to onDestroy.
 */
package com.selbevan.container;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.guidedsession.CommunicationSharedPrefHelper;
import com.prinevio.ichframework.model.Disclaimer;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.ui.DisclaimerDialog;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;
import com.selbevan.guided.session.DetailQuestionFragment;
import com.selbevan.guided.session.GuidedSessionModuleFragment;
import com.selbevan.guided.session.ICommunicator;
import com.selbevan.guided.session.IProgressChangeListener;
import com.selbevan.guided.session.fragments.GuidedDashboardVitalFragment;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.ICHApplication;
import com.selbevan.patientapp.R;

import java.util.Objects;

import org.json.JSONException;

public class GuidedSessionModuleContainer extends ModuleContainer implements ICommunicator, IProgressChangeListener {

    private static final String TAG = "GuidedSessionModuleContainer";
    /**
     * Null until the cache or the network callback supplies a session; every view update reads it,
     * so methods reached before data arrives check it for null.
     */
    private GuidedSession sessions;
    private GuidedSessionModuleFragment stepFragment;
    private DetailQuestionFragment detailFragment;
    /**
     * Captured in onAttach and kept after onDestroy, so the unregister calls there still have a
     * context.
     */
    private Context ctx;
    private ProgressBar setpPbar;
    private TextView tvPogress;
    private TextView txtViewHeader;
    private TextView txtHeaderPan;
    private View progress_view;
    private View welcomeView;
    private View questionView;
    private ImageView logo;
    private LinearLayout masterContainer;
    /**
     * Local broadcast action that makes the container check the disclaimer again.
     */
    public static final String BROADCAST_ACTION_SESSION_DISCLAIMER_CHECK = "BROADCAST_ACTION_SESSION_DISCLAIMER_CHECK";
    /**
     * Null until registerPrefChangeListener runs, and cleared after it is unregistered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctx is set in onAttach, which runs before onCreate, so the receivers and listener
        // registered here have a non-null context. All three are removed in onDestroy.
        registerDisclaimerCheckBroadcastReceiver();
        LogUtils.LOGD("SAFE_PASS_FLOW", "onCreate ,GuidedSessionModuleContainer");

        sessions = ((ICHApplication) Objects.requireNonNull(getContext()).getApplicationContext()).getGuidedSessionData();
        // A cached session with a null or empty module list is refetched. The fragments still
        // receive the stale session in initViews, and they get it again when the callback arrives.
        if (sessions == null || sessions.getModules() == null || sessions.getModules().size() == 0) {
            getGuidedSession();
        }
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_GUIDED_SESSION);
        registerGuidedProgressUpdateBroadcastReceiver();
        registerPrefChangeListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: initViews ends with updateUi, which may show the welcome panel.
        // checkStepAndHide then overrides it when any step is already complete.
        View view = inflater.inflate(R.layout.guided_session_module_container_new, container, false);
        initViews(view);
        checkStepAndHide();
        checkDisclamer();
        return view;
    }

    private void initViews(View view) {
        masterContainer = view.findViewById(R.id.master_container);
        welcomeView = view.findViewById(R.id.welcome_container);
        questionView = view.findViewById(R.id.question_container);
        logo = view.findViewById(R.id.logo_view);
        progress_view = view.findViewById(R.id.progress_container);
        setpPbar = view.findViewById(R.id.pbar);
        // The header text is looked up inside welcomeView, not the whole layout, so it must be a
        // child of the welcome container.
        txtViewHeader = welcomeView.findViewById(R.id.txtViewSessionHeader);
        TextView txtThanks = welcomeView.findViewById(R.id.txtViewWelcomeMsg);


        txtHeaderPan = view.findViewById(R.id.txtHeaderPan);
        tvPogress = view.findViewById(R.id.tvProgress);
        View leaveSessionView = view.findViewById(R.id.close_guided_session);

        TextView btnGetStart = view.findViewById(R.id.btnGetStart);
        // Get Started only switches the panels; it sends no request.
        btnGetStart.setOnClickListener(v -> toggleWelcomeView(false));
        // New fragment instances are made on each view creation. Each is wired back to this
        // container, which relays between them and owns the progress bar.
        detailFragment = new DetailQuestionFragment();
        detailFragment.setListener(this);
        detailFragment.setProgressListener(this);

        stepFragment = new GuidedSessionModuleFragment();
        stepFragment.setListener(this);
        stepFragment.setLeaveSessionView(leaveSessionView);
        // Both fragments share the same leave-session view from the container's layout.
        detailFragment.setLeaveSessionView(leaveSessionView);

        // For a cached session the master list is hidden when navigation is off and both fragments
        // get their data before they are added. The network path does the same.
        if (sessions != null) {
            if (!sessions.isShowNavigation()) {
                masterContainer.setVisibility(View.GONE);
            }
            stepFragment.setData(sessions);
            detailFragment.setSteps(sessions);
        }
        // A static field on GuidedDashboardVitalFragment, reset to 0 each time this view is built.
        GuidedDashboardVitalFragment.bleHRValue = 0;
        // Both are added with replace and the same TAG. commitAllowingStateLoss lets the commit go
        // through even after the activity has saved its state.
        addFragment(detailFragment, R.id.detail_question_container);
        addFragment(stepFragment, R.id.master_container);
        leaveSessionView.setOnClickListener(v -> {

            // For a medication module the user is asked to confirm leaving. In other modules the
            // decision is passed to CommunicationSharedPrefHelper.checkGSValidInput.
            if (CommunicationSharedPrefHelper.isMedicationModule(ctx)) {
                showDialog();
            } else {
                CommunicationSharedPrefHelper.checkGSValidInput(ctx);
            }

        });
        // checkSaveForLaterFlow runs after updateUi, so a pending save-for-later keeps the welcome
        // panel hidden even when the session asks to show it.
        updateUi();
        checkSaveForLaterFlow();
    }

    private void loadBrandImage() {
        UserModel data = UserPreference.getUserData(ctx);
        // A null, empty or whitespace-only brand URL (for example "  ") falls back to the bundled
        // logo drawable.
        if (data != null && data.getBrandUrl() != null && !data.getBrandUrl().trim().isEmpty()) {
            String url = data.getBrandUrl();
            ImageLoaderUtils.INSTANCE.loadImage(url, logo);
        } else {
            logo.setBackgroundResource(R.drawable.ic_cigna_logo);
        }
    }

    /**
     * Opened from the leave-session button in medication modules, and from the preference listener
     * when CMD_FLOW_FOR_SAVE_FOR_LATER is written.
     */
    private void showDialog() {
        View customview = getLayoutInflater().inflate(R.layout.leave_session_alert_view, null, false);
        CustomizeAlertDialog alertDialog = new CustomizeAlertDialog(ctx, customview);

        /**
         * This button closes the dialog and keeps the user in the session.
         */
        TextView positiveButton = customview.findViewById(R.id.txtPositiveButton);
        positiveButton.setText(ctx.getResources().getString(R.string.alert_noo));
        positiveButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            CommunicationSharedPrefHelper.setLaveForLaterInProgress(ctx, false);
        });

        /**
         *
         * When user press save for later button then the save for later request is sent
         * and the dashboard tile is updated.
         */
        TextView negativeButton = customview.findViewById(R.id.txtNegativeButton);
        negativeButton.setText(ctx.getResources().getString(R.string.alert_yess));
        negativeButton.setOnClickListener(v -> {
            alertDialog.dismiss();
            // The dashboard flags are set and the tile refreshed before the UI moves to the
            // guidance fragment. The in-progress flag is set before the save-for-later request is
            // sent.
            AppSharedPref.setShowGuidedDashboardTile(ctx, true);
            GuidedDashboardVitalFragment.isSaveForLaterBroadcastSending =true;
            AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx, false);
            Utility.updateDashboardTile(ctx);
            toggleWelcomeView(false);
            detailFragment.addGuidanceFragment();
            CommunicationSharedPrefHelper.setLaveForLaterInProgress(ctx, true);
            Utility.sendSaveForLater( ctx,null);
        });
        alertDialog.showDialog();
    }

    private void addFragment(Fragment fragment, int id) {
        // Uses the activity's fragment manager, not a child manager, so the fragments are added at
        // activity level. requireNonNull throws if the fragment is detached.
        FragmentManager fm = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        ft.replace(id, fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onFromMasetToDetail(Object object) {
        if (detailFragment != null) {
            detailFragment.update((HTmodule) object);
        }
    }

    @Override
    public void onDeatilToMaster(Object object) {
        if (stepFragment != null) {
            stepFragment.update(object);
        }

    }

    private void getGuidedSession() {
        HTHelper htHelper = new HTHelper();
        // When the callback returns a session, it repeats initViews' data wiring and then runs the
        // same visibility checks as view creation. A null result or an error leaves the screen as
        // initViews set it.
        htHelper.getGuidanceSessionData(true, ctx, new HTHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object msg) {
                sessions = (GuidedSession) msg;
                if (sessions != null) {
                    // checkStepAndHide and checkSaveForLaterFlow run after updateUi, so progress or
                    // a pending save-for-later keeps the welcome view hidden.
                    if (!sessions.isShowNavigation()) {
                        masterContainer.setVisibility(View.GONE);
                    }
                    stepFragment.setData(sessions);
                    detailFragment.setSteps(sessions);
                    updateUi();
                    checkStepAndHide();
                    checkSaveForLaterFlow();
                }
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    private void checkStepAndHide() {
        // Once any step is complete, the welcome message is skipped and the question panel is
        // shown.
        if (sessions != null && sessions.isAnyStepComplete()) {
            toggleWelcomeView(false);
        }
    }

    private void updateUi() {
        // With no session, only the welcome panel is hidden; the question panel keeps whatever
        // visibility the layout gives it.
        if (sessions == null) {
            welcomeView.setVisibility(View.GONE);
        } else {

            StringBuilder targetMsg = new StringBuilder();
            // Builds the hello string, then ", ", then the user's first name. This requires stored
            // user data, or getFirstName is called on null.
            targetMsg.append(ctx.getString(R.string.hello)).append(", ").append(UserPreference.getUserData(ctx).getFirstName());
            txtViewHeader.setText(targetMsg.toString());
            loadBrandImage();
            if (txtHeaderPan != null) {
                txtHeaderPan.setText(sessions.getSessionHeader());
            }
            toggleWelcomeView(sessions.isShowWelcomeMessage());
        }
    }

    /**
     * The two states are mutually exclusive: welcome plus logo, or questions plus progress bar.
     */
    private void toggleWelcomeView(boolean showWelcome) {
        if (showWelcome) {
            welcomeView.setVisibility(View.VISIBLE);
            questionView.setVisibility(View.GONE);
            logo.setVisibility(View.VISIBLE);
            progress_view.setVisibility(View.GONE);
        } else {
            welcomeView.setVisibility(View.GONE);
            questionView.setVisibility(View.VISIBLE);
            logo.setVisibility(View.GONE);
            progress_view.setVisibility(View.VISIBLE);
        }
    }

    private void checkDisclamer() {
        // The disclaimer is offered only outside the doctor app, when the user's flag asks for it,
        // and only if the health tracker disclaimer has both text and type.
        if (!AppSharedPref.isDoctorApp(ctx) && UserPreference.getUserData(ctx).isShowSymptomDisclaimer()) {
            Disclaimer disclaimer = UserPreference.getUserData(ctx).getDisclaimers().getHealthTrackerDisclaimer();
            if (disclaimer.getText() != null && disclaimer.getType() != null) {
                showGuidanceDisclaimer(disclaimer);
            }
        }
    }

    /**
     * Accepting keeps the dialog open until the server confirms. Rejecting re-enables the
     * dashboard tile, marks the session incomplete and closes the activity.
     */
    private void showGuidanceDisclaimer(Disclaimer disclaimer) {
        DisclaimerDialog disclaimerDialog = new DisclaimerDialog(ctx, disclaimer, new DisclaimerDialog.OnDialogButtonClickListener() {
            @Override
            public void acceptButtonClick(Dialog dialog) {
                updateDisclaimer(disclaimer.getId(), dialog);
            }

            @Override
            public void rejectButtonClick(Dialog dialog) {
                AppSharedPref.setShowGuidedDashboardTile(ctx.getApplicationContext(), true);
                AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx.getApplicationContext(), false);
                Utility.updateDashboardTile(ctx);
                Objects.requireNonNull(getActivity()).finish();
            }
        });
        disclaimerDialog.showDisclaimerDialog();
    }

    private void updateDisclaimer(String disclaimerId, Dialog dialog) {
        UserWebService.getInstance(ctx).putDisclaimer(true, response -> {
            try {
                // Only a response whose "success" field equals 1 clears the local flag and
                // dismisses the dialog. Any other reply leaves the dialog open, so the user can
                // accept again.
                if (response != null && response.has("success") && response.getInt("success") == 1) {
                    LogUtils.LOGD("Disclaimer put response", response.getInt("success") + "");

                    // getActivity is read inside the callback and can be null if the response
                    // arrives after the fragment detaches.
                    UserModel userModel = UserPreference.getUserData(getActivity());
                    userModel.setShowSymptomDisclaimer(false);
                    UserPreference.setUserData(getActivity(), userModel);
                    dialog.dismiss();
                }
            } catch (JSONException e) {
                // A parse failure is only printed; the dialog stays open.
                e.printStackTrace();
            }
        }, disclaimerId);
    }

    final BroadcastReceiver disclaimerCheckBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-runs the same checks as view creation, so a broadcast shows the disclaimer only
            // if the stored user data still asks for it.
            checkDisclamer();
        }
    };

    void registerDisclaimerCheckBroadcastReceiver() {
        IntentFilter guidedDisclaimerIntentFilter =
                new IntentFilter(BROADCAST_ACTION_SESSION_DISCLAIMER_CHECK);
        // Registered with LocalBroadcastManager, so only broadcasts sent in this app through the
        // same manager reach it.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(disclaimerCheckBroadcastReceiver, guidedDisclaimerIntentFilter);
    }

    void unRegisterDisclaimerCheckBroadcastReceiver() {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(disclaimerCheckBroadcastReceiver);
    }


    @Override
    public void onDestroy() {
        // Each registration from onCreate is undone here, using the same receiver and listener
        // instances.
        super.onDestroy();
        unRegisterDisclaimerCheckBroadcastReceiver();
        unregisterGuidedProgressUpdateBroadcastReceiver();
        unregisterPrefChangeListener();
    }

    @Override
    public void onProgressChange(String msg_id) {
        LogUtils.LOGE("GUIDANCE_FLOW", "Going to update progress :: ");
        LogUtils.LOGE("GUIDANCE_FLOW", "Current progress :: " + setpPbar.getProgress());
        int newProgress = sessions.getStepSProgress(msg_id);
        LogUtils.LOGE("GUIDANCE_FLOW", "Now progress :: " + newProgress);
        // The completion text appears only at exactly 100; for example 99 hides it and 100 shows
        // it.
        if (newProgress == 100) {
            tvPogress.setVisibility(View.VISIBLE);
        } else {
            tvPogress.setVisibility(View.GONE);
        }
        setpPbar.setProgress(newProgress);
    }

    /*
     * This receiver used to receive update request from model to update progress bar.
     * */
    final BroadcastReceiver guidedSessionProgressUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("NOTIFICATION_TEST", "RECEIVED NOTIFICATION BROADCAST FOR : GUIDED_PROGRESS");
            int current_progress = setpPbar.getProgress();
            LogUtils.LOGE("GUIDANCE_FLOW", "Current progress :: " + current_progress);
            LogUtils.LOGE("GUIDANCE_FLOW", "Now progress :: " + current_progress);
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();

            // Only the GUIDED_SESSION_PROGRESS_UPDATE action, compared ignoring case, updates the
            // bar. Intents with any other action pass through with no effect.
            if (!"GUIDED_REQUIRED_QUESTION_UPDATE".equalsIgnoreCase(action)
                    && "GUIDED_SESSION_PROGRESS_UPDATE".equalsIgnoreCase(action)) {
                if (bundle != null) {
                    // The step id comes from the "stepId" extra. The session computes the new
                    // value from it, so a missing extra passes null to getStepSProgress.
                    String msg_id = (String) bundle.get("stepId");
                    LogUtils.LOGD("NOTIFICATION_TEST", "MSG_ID  : " + msg_id);
                    if (sessions != null) {
                        int newProgress = sessions.getStepSProgress(msg_id);
                        GuidedSessionModuleContainer.this.setpPbar.setProgress(newProgress);
                        if (newProgress == 100) {
                            tvPogress.setVisibility(View.VISIBLE);
                        } else {
                            tvPogress.setVisibility(View.GONE);
                        }
                    }
                }
            }


        }
    };


    private void registerGuidedProgressUpdateBroadcastReceiver() {
        // The actions this receiver listens to are decided inside
        // Utility.registerBroadcastGuidedProgressUpdate.
        Utility.registerBroadcastGuidedProgressUpdate(ctx, guidedSessionProgressUpdateBroadcastReceiver);
    }

    private void unregisterGuidedProgressUpdateBroadcastReceiver() {
        Utility.unRegisterBroadcastListener(ctx, guidedSessionProgressUpdateBroadcastReceiver);
    }

    private void registerGuidedRequiredQuestionEnableeBroadcastReceiver() {
        Utility.registerBroadcastGuidedProgressUpdate(ctx, guidedSessionProgressUpdateBroadcastReceiver);
    }

    private void checkSaveForLaterFlow() {
        // When a save-for-later is pending, the question panel is shown instead of the welcome
        // panel.
        if (Utility.isSaveForLater(ctx)) {
            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "isSaveForLater() true");
            toggleWelcomeView(false);
        }
    }

    private void registerPrefChangeListener() {
        // The listener is kept in a field so the same instance can be passed to unregister in
        // onDestroy. Writing CMD_FLOW_FOR_SAVE_FOR_LATER opens the leave-session dialog.
        prefChangeListener = (sharedPreferences, key) -> {
            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "prefChangeListener GuidedSessionModuleContainer cmd " + key);
            // Any other key written to the same preferences is only logged.
            if ("CMD_FLOW_FOR_SAVE_FOR_LATER".equals(key)) {
                showDialog();
            }

        };
        CommunicationSharedPrefHelper.registerPrefChangeListener(ctx, prefChangeListener);
    }

    private void unregisterPrefChangeListener() {
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "unregisterPrefChangeListener GuidedSessionModuleContainer");
        CommunicationSharedPrefHelper.unRegisterPrefChangeListener(ctx, prefChangeListener);
        // Cleared so the released listener is not held once the container is destroyed.
        prefChangeListener = null;
    }

}
