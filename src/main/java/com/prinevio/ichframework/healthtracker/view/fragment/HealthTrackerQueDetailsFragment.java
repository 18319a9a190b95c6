/*
 * Shows the question list for one health tracker item in a child container, posts the answered
 * item to the server when that list reports next, and then moves the screen on according to the
 * response. State comes from the arguments bundle at creation or from upDateData, and each load
 * builds a fresh QuestionListFragment with this fragment as its listener. onNextClick serializes
 * the item with Gson and posts it. postCallBack either finishes the activity for the ht_add_hoc
 * tab or adjusts the guidance tab, then handleScreenFlow saves the item into a shared list. Much
 * of the shared state lives in static fields of HealthTrackerMainFragment: the selected date, the
 * lists, the tab views and the guidance flag.
 */
package com.prinevio.ichframework.healthtracker.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerGuidanceActivity;
import com.prinevio.ichframework.healthtracker.view.OnNextClickListener;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.HealthTrackerBaseFragment;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;

import org.json.JSONObject;

public class HealthTrackerQueDetailsFragment extends HealthTrackerBaseFragment implements OnNextClickListener {

    private Context context;
    private HtQuestions htQuestionList;
    private FrameLayout mainContainerLayout;
    boolean isTablet;
    QuestionListFragment questionListFragment = null;
    TextView selectSymptomTextView, guidanceTitleView;
    HealthTrackerGuidanceFragment guidanceFragment;
    private Activity activity;
    private int selectedListIndex;
    private String selectedTabType;
    private HtQuestions updateHtItem;

    /**
     * Arguments must hold selected_que_list, list_index and selected_que_type. initUI runs before
     * loadQuestionListFragment because the load changes the visibility of the views it binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.health_tracker_que_datail_activity, container, false);
        context = getActivity();
        activity = getActivity();
        isTablet = this.getResources().getBoolean(R.bool.IS_TABLET);
        htQuestionList = (HtQuestions) getArguments().getSerializable("selected_que_list");
        selectedListIndex = getArguments().getInt("list_index");
        selectedTabType = getArguments().getString("selected_que_type");
        initUI(v);
        loadQuestionListFragment();

        return v;
    }

    private void initUI(View v) {
        selectSymptomTextView = v.findViewById(R.id.select_symptom_text);
        guidanceTitleView = v.findViewById(R.id.header_guidance_title);
        mainContainerLayout = v.findViewById(R.id.que_view_container);
    }

    /**
     * Lets the host show another item without recreating this fragment; call it only after
     * onCreateView, since the load touches the bound views.
     */
    public void upDateData(String queSelectedTab, HtQuestions selectedQuestions, int listIndex) {
        selectedTabType = queSelectedTab;
        htQuestionList = selectedQuestions;
        selectedListIndex = listIndex;
        loadQuestionListFragment();
    }

    /**
     * Each call replaces whatever sits in que_view_container, whether the previous list or a
     * guidance fragment, with a new list built from htQuestionList.
     */
    private void loadQuestionListFragment() {
        mainContainerLayout.setVisibility(View.VISIBLE);
        selectSymptomTextView.setVisibility(View.GONE);
        guidanceTitleView.setVisibility(View.GONE);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        questionListFragment = new QuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected_que", htQuestionList);
        questionListFragment.setArguments(bundle);
        ft.replace(R.id.que_view_container, questionListFragment).commit();
        // commit only schedules the transaction, so the listener is attached before the child runs
        // its lifecycle.
        questionListFragment.setOnNextClcikListner(this);
    }

    @Override
    public void onNextClick(HtQuestions htQuestion) {
        // Kept so setUpdatedData can write the answered item into the shared list once the server
        // confirms.
        updateHtItem = htQuestion;
        HealthTrackerWebservice.destroy();
        String jsonString = new Gson().toJson(htQuestion);
        LogUtils.LOGD("GSON", "from obj to json string  ::  " + jsonString);
        // The post carries the session token and the date currently chosen in
        // HealthTrackerMainFragment; the reply arrives in postCallBack.
        HealthTrackerWebservice.getInstance(context).postPatientData(context, true, postCallBack, UserPreference.getUserData(context).getSessionToken(), HealthTrackerMainFragment.currentSelectedDate, jsonString);

    }

    /**
     * Acts only when success is 1, so a null reply or any other value does nothing. A missing
     * message object throws a JSONException that the catch prints, and the screen stays as it is.
     */
    WebServiceV2.WebServiceCallback postCallBack = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            try {
                if (jsonObject != null && jsonObject.optInt("success") == 1) {

                    JSONObject jsonMessage = jsonObject.getJSONObject("message");
                    boolean showGuidance = jsonMessage.optBoolean("guidance");

                    // The ht_add_hoc tab always finishes the activity, opening the guidance
                    // activity first when the server sets guidance; the return skips the toast and
                    // the list update.
                    if (showGuidance && selectedTabType.equalsIgnoreCase("ht_add_hoc")) {

                        showGuidance();
                        activity.finish();
                        return;

                    } else if (selectedTabType.equalsIgnoreCase("ht_add_hoc")) {
                        activity.finish();
                        return;
                    }
                    // With guidance true on a tablet, the guidance fragment takes over the
                    // container and the return skips handleScreenFlow; on a phone the tab is
                    // clicked and the flow continues. With guidance false the tab is still
                    // selected but disabled.
                    if (HealthTrackerMainFragment.IS_SHOW_GUIDANCE) {

                        if (showGuidance && HealthTrackerMainFragment.guidanceLayoutTab != null) {
                            HealthTrackerMainFragment.setSelectionTab(HealthTrackerMainFragment.imgGuidance, HealthTrackerMainFragment.txtGuidance);
                            HealthTrackerMainFragment.guidanceLayoutTab.setEnabled(true);
                            if (isTablet) {
                                guidanceFragment = new HealthTrackerGuidanceFragment();
                                getChildFragmentManager().beginTransaction().replace(R.id.que_view_container, guidanceFragment).commit();
                                selectSymptomTextView.setVisibility(View.VISIBLE);
                                guidanceTitleView.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                HealthTrackerMainFragment.guidanceLayoutTab.performClick();
                            }
                        } else if (HealthTrackerMainFragment.guidanceLayoutTab != null) {
                            HealthTrackerMainFragment.setSelectionTab(HealthTrackerMainFragment.imgGuidance, HealthTrackerMainFragment.txtGuidance);
                            HealthTrackerMainFragment.guidanceLayoutTab.setEnabled(false);
                        }
                    }
                    handleScreenFlow();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /***
     * Handles the screen navigation after post data
     */
    private void handleScreenFlow() {
        // On a phone the activity finishes after the shared list is updated; a tablet keeps it and
        // shows the select prompt in place of the question container.
        Toast.makeText(context, R.string.data_saved_sucessfully_, Toast.LENGTH_LONG).show();
        setUpdatedData();
        if (!isTablet) {
            activity.finish();
        } else {
            mainContainerLayout.setVisibility(View.GONE);
            selectSymptomTextView.setVisibility(View.VISIBLE);
        }
        if (htQuestionList != null && htQuestionList.isChartScore()) {
            refreshList();
        }
    }

    /**
     * Sends Broad cast to update the chart form list
     */
    private void refreshList() {
        // Sent with no extras, so the action name alone tells a listener that chart scores
        // changed.
        Intent intent = new Intent("HT_SCORE_QUESTION_BC_LISTENER");
        Utility.sendLocalBraodcast(context, intent);
        LogUtils.LOGD("HT_SCORE", "refreshList()");
    }

    /***
     * Update UI with updated questions list
     */
    private void setUpdatedData() {
        // Tab types are compared ignoring case, and only symptom and general change anything.
        // selectedListIndex must be a valid position in that list, or set throws. Clicking the tab
        // button redraws the tab with the new item.
        if (HealthTrackerMainFragment.symptomButton != null && selectedTabType.equalsIgnoreCase("symptom")) {
            HealthTrackerMainFragment.symptomsList.set(selectedListIndex, updateHtItem);
            HealthTrackerMainFragment.symptomButton.performClick();
        } else if (HealthTrackerMainFragment.generalButton != null && selectedTabType.equalsIgnoreCase("general")) {
            HealthTrackerMainFragment.generalList.set(selectedListIndex, updateHtItem);
            HealthTrackerMainFragment.generalButton.performClick();
        }
    }



    private void showGuidance() {
        // Called just before the activity finishes on the ad-hoc path, so the guidance screen
        // replaces the question screen.
        Intent htGuidanceIntent = new Intent();
        htGuidanceIntent.setClass(context, HealthTrackerGuidanceActivity.class);
        startActivity(htGuidanceIntent);
    }

}
