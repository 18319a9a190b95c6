/*
 * Shows one transition step of a guided session and joins in the session's save-for-later
 * handshake. onCreateView inflates the layout and caches its views, and onViewCreated binds the
 * HTTransitionStep passed in through setModel, if one was set. While started, a shared-preference
 * listener answers the validate-transition command by starting the save-for-later flow. A
 * broadcast receiver then handles the transition save-for-later action by storing the save flag
 * and the current step id and clearing the local step. onStop removes both hooks and clears the
 * module mark that onStart set.
 */
package com.selbevan.guided.session.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.guidedsession.CommunicationSharedPrefHelper;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.selbevan.guided.session.BaseGuidedSessionFragment;
import com.selbevan.guided.session.model.HTTransitionStep;
import com.selbevan.patientapp.R;

public class GuidedTransitionSessionFragment extends BaseGuidedSessionFragment {

    private TextView txtTitle, txtSubtitle, txtDesc;
    private ImageView imgBanner;
    private HTTransitionStep model;

    /**
     * Static, so it is shared by every instance; this class only ever resets it to false, when the
     * save-for-later broadcast arrives.
     */
    public static boolean isSaveForLaterBroadcastSending;
    SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "onSharedPreferenceChanged key " + key);
            // Putting the literal first means a null key just fails the test instead of throwing.
            // The command is acted on only while the helper reports the transition module as the
            // active one.
            if ("CMD_VALIDATE_TRANSITION_INPUT".equals(key) && (CommunicationSharedPrefHelper.isGSTransitionModule(ctx))) {
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Valid Transition Input");
                CommunicationSharedPrefHelper.cmdSaveForLaterFlow(ctx);
            }
        }
    };

    BroadcastReceiver saveForLaterVitalBroadcastListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("SAVE_FOR_LATER_LOG", "Vital saveForLaterVitalBroadcastListener received");
            // Skips broadcasts that arrive while the fragment is not attached, because the handler
            // below uses ctx and module.
            if (isAdded()) {
                if (intent.getAction().equalsIgnoreCase(Utility.ACTION_BROADCAST_SAVE_FOR_LATER_TRANSITION)) {
                    LogUtils.LOGD("SAVE_FOR_LATER_LOG", "saveForLaterVitalBroadcastListener received");
                    AppSharedPref.setSaveForLater(ctx, true);
                    isSaveForLaterBroadcastSending = false;
                    // The step id is recorded before the local step is cleared, so the last
                    // visited step is kept after the local data is gone.
                    AppSharedPref.setLastVisitedStepId(ctx, module.getStepId());
                    CommunicationSharedPrefHelper.clearLocalStep(ctx);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.guided_transition_fragment, container, false);
        getUIControl(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onStart registers this same receiver for the transition save-for-later action.
        registerSaveForLaterBroadcastReceiver(saveForLaterVitalBroadcastListener, Utility.ACTION_BROADCAST_SAVE_FOR_LATER_TRANSITION);
        // With no model the views keep their layout defaults, so setModel has to be called before
        // the view is created for any content to appear.
        if (model != null) {
            bindData(model);
        }
        Utility.requiredQuestionStateBroadcast(ctx, true);
    }

    /**
     * Each of title, subtitle and description is rendered as HTML only when it is non-null and
     * non-empty; otherwise its view is set to GONE so it takes no space. For example, a subtitle
     * of "" hides txtSubtitle while the title still shows.
     */
    private void bindData(HTTransitionStep model) {
        String transitionTitle = model.getTransition().getTitle();
        String transitionSubTitle = model.getTransition().getSubTitle();
        String transitionDescription = model.getTransition().getDescription();

        // set view values
        if (transitionTitle != null && !transitionTitle.isEmpty()) {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(Html.fromHtml(transitionTitle));
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        //setting transitionSubTitle
        if (transitionSubTitle != null && !transitionSubTitle.isEmpty()) {
            txtSubtitle.setVisibility(View.VISIBLE);
            txtSubtitle.setText(Html.fromHtml(transitionSubTitle));
        } else {
            txtSubtitle.setVisibility(View.GONE);
        }

        // setting transitionDescription
        if (transitionDescription != null && !transitionDescription.isEmpty()) {
            txtDesc.setVisibility(View.VISIBLE);
            txtDesc.setText(Html.fromHtml(transitionDescription));
        } else {
            txtDesc.setVisibility(View.GONE);
        }
        // setting links on the transition Description
        Utility.setLinkOnText(txtDesc, ctx);

        // loading image
        loadImage(model.getTransition().getImageURL());

    }

    /**
     * A null or empty URL hides the banner instead of starting a load.
     */
    private void loadImage(final String imageUrl) {
        if (imageUrl != null && !imageUrl.isEmpty()) {
            imgBanner.setVisibility(View.VISIBLE);
            ImageLoaderUtils.INSTANCE.loadImage(imageUrl, imgBanner);
        } else {
            imgBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before bindData, which writes to these fields without null checks.
     */
    void getUIControl(View rootView) {
        txtTitle = (TextView) rootView.findViewById(R.id.title);
        txtSubtitle = (TextView) rootView.findViewById(R.id.sub_title);
        txtDesc = (TextView) rootView.findViewById(R.id.description);
        imgBanner = (ImageView) rootView.findViewById(R.id.ivPlanBanner);
    }

    /**
     * The model is read only in onViewCreated, so setting it after the view exists does not rebind
     * the views.
     */
    public void setModel(HTTransitionStep model) {
        this.model = model;
    }

    @Override
    public void onStart() {
        super.onStart();
        registerPrefChangeListener(prefChangeListener);
        registerSaveForLaterBroadcastReceiver(saveForLaterVitalBroadcastListener, Utility.ACTION_BROADCAST_SAVE_FOR_LATER_TRANSITION);
        // Marks the transition module as the save-for-later target while the fragment is visible;
        // onStop undoes this through clearVitalModuleAsSaveForLater.
        CommunicationSharedPrefHelper.setTransitionModuleAsSaveForLater(ctx);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterPrefChangeListener();
        unregisterSaveForLaterBroadcastReceiver();
        CommunicationSharedPrefHelper.clearVitalModuleAsSaveForLater(ctx);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver again when the view is torn down, in addition to the call in
        // onStop.
        unregisterSaveForLaterBroadcastReceiver();
    }
}
