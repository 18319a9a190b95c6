/*
 * Shows a health tracker dashboard for one day: an embedded CalendarFragment reports a picked
 * date, getHealthTrackData requests that day's data, and callback parses the JSON with HtParser
 * into the static htDataObj, symptomsList and generalList. LoadSymtomView then fills the
 * RecyclerView, preferring general questions over symptoms, and sets the guidance tab's visibility
 * and enabled state. Footer tabs open activities on phones, or a dialog or a callback on tablets.
 * Footer views and the context are kept in static fields for the static setSelectionTab. A local
 * score broadcast reloads the last requested date, and onDestroyView unregisters it and clears
 * those statics.
 */
package com.prinevio.ichframework.healthtracker.dashboard;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.graph.ui.GraphListActivity;
import com.prinevio.ichframework.healthtracker.model.HtData;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.healthtracker.view.AskQuestionFragment;
import com.prinevio.ichframework.healthtracker.view.HTBaseFragment;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerGuidanceActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerHistoryActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerItemSelectCallBack;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerNotesActivity;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerQuestionActivity;
import com.prinevio.ichframework.healthtracker.view.HtParser;
import com.prinevio.ichframework.healthtracker.view.HtSectionsTabCallback;
import com.prinevio.ichframework.healthtracker.view.SegmentedTab;
import com.prinevio.ichframework.healthtracker.view.adapter.CustomSymptomQueListAdapter;
import com.prinevio.ichframework.model.Disclaimer;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.ui.DisclaimerDialog;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.CustomizeDialogFragment;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.calendar.CalendarDatePickerFragment;
import com.prinevio.ichframework.utils.calendar.calendar_fragment.CalendarFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the click listener for the footer and tab layouts, and onClick dispatches
 * on view id.
 */
public class HTDashroadMainFragment extends HTBaseFragment implements View.OnClickListener {
    /**
     * Static copy of the hosting activity, used by the static setSelectionTab to reach resources
     * and by the receiver helpers; it is cleared in onDestroyView only while it still equals this
     * instance's context.
     */
    public static Context ctx;
    /**
     * Static so that setSelectionTab and the response callback can reach the footer views;
     * getUIControls reassigns them each time the view is inflated.
     */
    public static LinearLayout guidanceLayoutTab;
    public static RadioButton symptomButton, generalButton;
    public static ImageView imgGuidance, imgGraph, imgHistory, imgNotes;
    public static TextView txtGuidance, txtGraph, txtHistory, txtNotes;
    public LinearLayout historyLayout;


    /**
     * Instance copy of the activity; onDestroyView compares it with ctx to decide whether the
     * static views still belong to this fragment.
     */
    private Context context;
    private CalendarDatePickerFragment mCalendarFragment;


    private RecyclerView mRecyclerView;
    /**
     * Set only through setHtCallBack and handed as is to every list adapter, so it is null in the
     * adapters until setHtCallBack has run.
     */
    public HealthTrackerItemSelectCallBack itemSelectCallback = null;
    /**
     * Read only by LoadGraphView on tablets.
     */
    public HtSectionsTabCallback sectionsTabCallback = null;

    /**
     * Last parsed response, shared statically across instances; it starts as a fresh HtData and is
     * replaced on each successful response.
     */
    public static HtData htDataObj = new HtData();
    /**
     * Replaced by reference from htDataObj on each success, so they can become null if the parser
     * returns null lists, which the populate methods check.
     */
    public static ArrayList<HtQuestions> symptomsList = new ArrayList<>();
    public static ArrayList<HtQuestions> generalList = new ArrayList<>();

    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Reset to true before every fetch and set to false when a successful response reports no
     * guidance.
     */
    public static boolean IS_SHOW_GUIDANCE = true;
    private LinearLayout symptomLayout, graphLayout;
    private SegmentedTab tabs;
    private TextView emptyTv;
    /**
     * Read from the IS_TABLET boolean resource; it chooses between starting activities on phones
     * and dialogs or callbacks on tablets.
     */
    boolean isTable;
    /**
     * Static yyyy-MM-dd date, set to the current day when the class loads and overwritten by every
     * fetch.
     */
    public static String currentSelectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

    public HTDashroadMainFragment() {
        //empty construct for fragment
    }

    public static HTDashroadMainFragment newInstance() {
        return new HTDashroadMainFragment();
    }


    /**
     * This method is used to inflate the health tracker dashboard view
     *
     * @param inflater  LayoutInflater instance
     * @param container Viewgroup container instance
     * @return View
     */

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_tracker_main_view_new, container, false);
        isTable = getResources().getBoolean(R.bool.IS_TABLET);

        // Both context fields must be set before the receiver is registered, since registration
        // uses ctx, and before getUIControls, which checks isDoctorApp with context.
        context = getActivity();
        ctx = getActivity();
        // Registered with each view, through the static ctx just set; unregistered in onDestroyView.
        registerHTScoreBroadcastReceiver();
        getUIControls(view);
        setProgressBarLayout(view);
        // No fetch starts here directly; data arrives only after the calendar reports a selected
        // date or the score broadcast fires.
        setupNewCalendarView();

        // The disclaimer appears only outside the doctor app, only while the user's
        // showSymptomDisclaimer flag is set, and only if it has both text and a type.
        if(!AppSharedPref.isDoctorApp(context) && UserPreference.getUserData(context).isShowSymptomDisclaimer()){
            final Disclaimer disclaimer = UserPreference.getUserData(context).getDisclaimers().getHealthTrackerDisclaimer();
            if(disclaimer.getText() != null && disclaimer.getType() != null){
                new DisclaimerDialog(context, disclaimer, new DisclaimerDialog.OnDialogButtonClickListener() {
                    @Override
                    public void acceptButtonClick(Dialog dialog) {
                        // Accepting sends the acceptance and dismisses the dialog only when the
                        // server reports success.
                        updateDisclaimer(disclaimer.getId(), dialog);
                    }

                    @Override
                    public void rejectButtonClick(Dialog dialog) {
                        // Rejecting leaves the stored flag set, so the disclaimer is offered again
                        // the next time this view is created.
                        Utility.updateDashboardBroadcast(getActivity());
                    }
                }).showDisclaimerDialog();
            }
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Writes one fixed key and value into the bundle and calls no super implementation.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");

    }

    /**
     * Set when the instance is created; selectedDate then tracks the last requested date so the
     * score broadcast can reload that same day.
     */
    String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    String selectedDate = today;

    /**
     * Shows progress, records the date in both the static and the instance field, resets
     * IS_SHOW_GUIDANCE, and calls HealthTrackerWebservice.destroy before getInstance so the
     * request goes through a newly obtained instance whose answer comes back to callback.
     */
    private void getHealthTrackData(String currentSelectedDate) {
        showProgressBar();
        HTDashroadMainFragment.currentSelectedDate = currentSelectedDate;
        IS_SHOW_GUIDANCE = true;
        HealthTrackerWebservice.destroy();
        this.selectedDate = currentSelectedDate;
        HealthTrackerWebservice.getInstance(context).getPatientData(context, false, callback, UserPreference.getUserData(context).getSessionToken(), currentSelectedDate);
    }

    /**
     * Hides progress first in every case, so a failed or empty response does not leave the spinner
     * showing.
     */
    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseJsonObject) {
            hideProgressBar();
            // A null body, a missing success key (optInt gives 0) or any value other than 1 falls
            // through to the general empty message.
            if (responseJsonObject != null && responseJsonObject.optInt("success") == 1) {
                HtParser parser = new HtParser();
                htDataObj = parser.parseHtData(responseJsonObject);
                symptomsList = htDataObj.getSymptomsList();
                generalList = htDataObj.getGeneralList();
                // Rebinds the list from the new data before the guidance tab is updated.
                LoadSymtomView();
                if (HTDashroadMainFragment.this.isAdded() && getView() != null) {
                    // Visibility follows isGuidance, while whether the tab can be tapped follows
                    // isGuidanceData.
                    if (!htDataObj.isGuidance()) {
                        IS_SHOW_GUIDANCE = false;
                        guidanceLayoutTab.setVisibility(View.GONE);
                    } else {
                        guidanceLayoutTab.setVisibility(View.VISIBLE);
                    }
                    if (!htDataObj.isGuidanceData()) {
                        guidanceLayoutTab.setEnabled(false);
                        setSelectionTab(imgGuidance, txtGuidance);
                        // Must come after setSelectionTab, which resets txtGuidance to the normal
                        // gray; doing it first would lose the disabled colour.
                        txtGuidance.setTextColor(ctx.getResources().getColor(R.color.gray_border));
                    } else {
                        setSelectionTab(imgGuidance, txtGuidance);
                        guidanceLayoutTab.setEnabled(true);
                    }
                }
            } else {
                showEmptyData();
            }
        }
    };

    /**
     * Resets all four footer icons and labels to their gray drawables and text colour; it needs
     * the static views and ctx to be set, so it must not run after onDestroyView has cleared them.
     */
    public static void setSelectionTab(ImageView img, TextView txt) {
        imgGuidance.setImageResource(R.drawable.ic_ht_cig_tab_guidance_gray);
        txtGuidance.setTextColor(ctx.getResources().getColor(R.color.cigna_gray_text));
        imgGraph.setImageResource(R.drawable.ic_ht_cig_tab_graph_gray);
        txtGraph.setTextColor(ctx.getResources().getColor(R.color.cigna_gray_text));
        imgHistory.setImageResource(R.drawable.ic_ht_cig_tab_history_gray);
        txtHistory.setTextColor(ctx.getResources().getColor(R.color.cigna_gray_text));
        imgNotes.setImageResource(R.drawable.ic_ht_cig_tab_notes_gray);
        txtNotes.setTextColor(ctx.getResources().getColor(R.color.cigna_gray_text));

    }


    /**
     * Finds and stores the views, hides the footer in the doctor app, routes tab and footer clicks
     * to onClick, and prepares the recycler with a LinearLayoutManager, which lays out vertically
     * by default.
     */
    private void getUIControls(View view) {
        imgGuidance = (ImageView) view.findViewById(R.id.imgGuidance);
        imgGraph = (ImageView) view.findViewById(R.id.imgGraph);
        imgHistory = (ImageView) view.findViewById(R.id.imgHistory);
        imgNotes = (ImageView) view.findViewById(R.id.imgNotes);
        txtGuidance = (TextView) view.findViewById(R.id.txtGuidance);
        txtGraph = (TextView) view.findViewById(R.id.txtGraph);
        txtHistory = (TextView) view.findViewById(R.id.txtHistory);
        txtNotes = (TextView) view.findViewById(R.id.txtNotes);
        LinearLayout footerLay = (LinearLayout) view.findViewById(R.id.footer_layout);
        if (AppSharedPref.isDoctorApp(context)) {
            footerLay.setVisibility(View.GONE);
        }
        symptomLayout = (LinearLayout) view.findViewById(R.id.health_tracker_symptom_tab);
        historyLayout = (LinearLayout) view.findViewById(R.id.health_tracker_history_tab);
        graphLayout = (LinearLayout) view.findViewById(R.id.health_tracker_graph_tab);
        guidanceLayoutTab = (LinearLayout) view.findViewById(R.id.health_tracker_guidance_tab);
        emptyTv = (TextView) view.findViewById(R.id.empty_msg);

        LinearLayout askQuestionLayout = (LinearLayout) view.findViewById(R.id.ask_question_tab);
        LinearLayout noteLayout = (LinearLayout) view.findViewById(R.id.note_tab);
        askQuestionLayout.setOnClickListener(this);
        noteLayout.setOnClickListener(this);

        symptomLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        graphLayout.setOnClickListener(this);
        guidanceLayoutTab.setOnClickListener(this);

        symptomButton = (RadioButton) view.findViewById(R.id.symptom_btn);
        generalButton = (RadioButton) view.findViewById(R.id.general_btn);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.symptom_recycler_view);

        // Tells the RecyclerView that adapter changes do not alter its own size.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        tabs = (SegmentedTab) view.findViewById(R.id.ht_radio_tabs);
        tabs.setTintColor(Utils.getColor(context, R.color.cigna_water_blue));

        // Each tap builds a new adapter from the current static list; no request is made.
        symptomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                populateSymptomTabData();
            }
        });

        generalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                populateGeneralQueData();
            }
        });
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void setupNewCalendarView() {
        // Each call replaces whatever occupies calendar_container with a new CalendarFragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        CalendarFragment calendarFragment = new CalendarFragment();
        calendarFragment.setOnDateSelectedListener(new CalendarFragment.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Calendar calendar) {
                // Uses the same yyyy-MM-dd pattern as currentSelectedDate, so the request date and
                // the stored date match in format.
                String currentSelectedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
                getHealthTrackData(currentSelectedDate);
            }

            @Override
            public void onMonthChange(Calendar calendar) {

            }

        });
        transaction.replace(R.id.calendar_container, calendarFragment, null).commit();
        // commit only schedules the transaction, so these settings are applied to the new fragment
        // object before it is attached; future days are disabled and the calendar jumps to the
        // current day.
        calendarFragment.enableFutureDate(false);
        calendarFragment.calendarViewShow(false);
        calendarFragment.goToDate(Calendar.getInstance());
    }


    /**
     * A null or empty list shows symptom_empty_msg and hides the recycler; otherwise a new adapter
     * tagged symptom replaces the old one.
     */
    private void populateSymptomTabData() {
        if (symptomsList != null && symptomsList.size() > 0) {
            mAdapter = new CustomSymptomQueListAdapter(context, symptomsList, "symptom", itemSelectCallback);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
        } else {
            showEmptyView(context.getString(R.string.symptom_empty_msg));
        }
    }

    /**
     * The general counterpart of populateSymptomTabData, with the adapter tagged general and
     * general_question_empty_msg when there is nothing to show.
     */
    private void populateGeneralQueData() {
        if (generalList != null && generalList.size() > 0) {
            mAdapter = new CustomSymptomQueListAdapter(context, generalList, "general", itemSelectCallback);
            mRecyclerView.setAdapter(mAdapter);
            emptyTv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            showEmptyView(context.getString(R.string.general_question_empty_msg));
        }
    }

    /**
     * The message view and the recycler are kept mutually exclusive: one is shown and the other
     * hidden.
     */
    private void showEmptyView(String message) {
        emptyTv.setVisibility(View.VISIBLE);
        emptyTv.setText(message);
        mRecyclerView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        // The symptom tab only rebinds the cached lists; it does not fetch again.
        if (view.getId() == R.id.health_tracker_symptom_tab) {
            LoadSymtomView();
        } else if (view.getId() == R.id.health_tracker_graph_tab) {
            LoadGraphView();
        } else if (view.getId() == R.id.health_tracker_history_tab) {
            LoadHistoryView();
        } else if (view.getId() == R.id.health_tracker_guidance_tab) {
            loadGuidanceView();
        } else if (view.getId() == R.id.ask_question_tab) {
            startAskQuestionActivity();
        } else if (view.getId() == R.id.note_tab) {
            loadNotesView();
        }
    }

    private void startAskQuestionActivity() {
        // Phones open a full activity; tablets show AskQuestionFragment inside
        // CustomizeDialogFragment with a questions title, a close icon and the tag Dialog.
        if(!isTable){
            Intent askQuesIntent = new Intent();
            askQuesIntent.setClass(context, HealthTrackerQuestionActivity.class);
            startActivity(askQuesIntent);
        }
        else {
            FragmentManager manager = getFragmentManager();
            AskQuestionFragment askQuestionFragment = new AskQuestionFragment();
            askQuestionFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.HtDialogCustomStyle);
            CustomizeDialogFragment customizeDialogFragment = new CustomizeDialogFragment(askQuestionFragment);
            customizeDialogFragment.setTitle(getResources().getString(R.string.questions)).setCloseIcon(true).show(manager, "Dialog");
        }

    }

    /**
     * Checks the general list on htDataObj but the symptom list through the static symptomsList.
     * For example, with 0 general questions and 3 symptoms, the symptom button is checked and the
     * symptom adapter is bound; with both lists empty, the general empty message is shown.
     * Exceptions are printed and swallowed.
     */
    public void LoadSymtomView() {
        if (htDataObj.getGeneralList() == null) {
            showEmptyData();
            return;
        }
        try {
            if (htDataObj.getGeneralList().size() > 0) {
                generalButton.setChecked(true);
                populateGeneralQueData();
            } else if (symptomsList != null && symptomsList.size() > 0) {
                symptomButton.setChecked(true);
                populateSymptomTabData();
            } else {
                showEmptyData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always uses the general question empty message, whichever tab was active.
     */
    private void showEmptyData() {
        showEmptyView(context.getString(R.string.general_question_empty_msg));
    }

    private void loadNotesView() {
        Intent notesIntent = new Intent();
        notesIntent.setClass(context, HealthTrackerNotesActivity.class);
        startActivity(notesIntent);
    }

    public void LoadGraphView() {
        // On tablets this calls sectionsTabCallback directly, so setHtCallBack must have supplied
        // it before the graph tab is tapped.
        if (!isTable) {
            Intent graphIntent = new Intent();
            graphIntent.setClass(context, GraphListActivity.class);
            // The graph screen receives the graphtype extra with the value healthtracker.
            graphIntent.putExtra("graphtype", "healthtracker");
            startActivity(graphIntent);
        } else {
            sectionsTabCallback.replaceGraph();
        }
    }

    /**
     * Always starts HealthTrackerHistoryActivity, on phones and tablets alike.
     */
    public void LoadHistoryView() {
        Intent historyIntent = new Intent();
        historyIntent.setClass(context, HealthTrackerHistoryActivity.class);
        startActivity(historyIntent);
    }

    /**
     * Always goes through startGuidanceActivity, on phones and tablets alike; the tab can only be
     * tapped while the last response enabled it.
     */
    private void loadGuidanceView() {
        startGuidanceActivity();
    }


    private void startGuidanceActivity() {
        Intent guidanceIntent = new Intent();
        guidanceIntent.setClass(context, HealthTrackerGuidanceActivity.class);
        startActivity(guidanceIntent);
    }

    /**
     * Stores both callbacks; itemSelectCallback reaches only adapters built after this call.
     */
    public void setHtCallBack(HealthTrackerItemSelectCallBack cBack, HtSectionsTabCallback sCallback) {
        this.itemSelectCallback = cBack;
        this.sectionsTabCallback = sCallback;
    }

    /**
     * Sends the acceptance with the disclaimer id. Only success equal to 1 dismisses the dialog,
     * logs, and clears showSymptomDisclaimer in the stored user data so onCreateView will not show
     * it again. Other responses leave the dialog open, and a JSONException is only printed.
     */
    private void updateDisclaimer(String disclaimerId, final Dialog dlg){
        UserWebService.getInstance(context).putDisclaimer(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                try{
                    if(jsonObject != null && jsonObject.has(Constants.SUCCESS_KEY) && jsonObject.getInt(Constants.SUCCESS_KEY) == 1){
                        dlg.dismiss();
                        LogUtils.LOGD("Disclaimer put response", jsonObject.getInt(Constants.SUCCESS_KEY)+"");
                        UserModel userModel = UserPreference.getUserData(getActivity());
                        userModel.setShowSymptomDisclaimer(false);
                        UserPreference.setUserData(getActivity(),userModel);
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }
        },disclaimerId);
    }

    private void registerHTScoreBroadcastReceiver() {
        // Listens only for the HT_SCORE_QUESTION_BC_LISTENER action, registered through Utility's
        // local broadcast helper.
        IntentFilter intentFilter = new IntentFilter("HT_SCORE_QUESTION_BC_LISTENER");
        Utility.registerLocalBroadcastReciever(ctx, scoreRefreshBroadcast, intentFilter);
    }

    private void unRegisterHTScoreBroadcastReceiver() {
        Utility.unRegisterLocalBroadcastReciever(ctx, scoreRefreshBroadcast);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Reloads selectedDate, this instance's last requested day, not the static
     * currentSelectedDate.
     */
    BroadcastReceiver scoreRefreshBroadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("HT_SCORE", "Score broadcast received, going to refresh ht ");
            getHealthTrackData(selectedDate);
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters through ctx, so this must run before ctx is set to null below.
        unRegisterHTScoreBroadcastReceiver();
        // Statics are cleared only while they still belong to this fragment, so a newer instance
        // that has already reassigned them keeps its views; htDataObj and the static lists are
        // kept.
        if (ctx == context) {
            ctx = null;
            guidanceLayoutTab = null;
            symptomButton = generalButton = null;
            imgGuidance = imgGraph = imgHistory = imgNotes = null;
            txtGuidance = txtGraph = txtHistory = txtNotes = null;
        }
    }
}
