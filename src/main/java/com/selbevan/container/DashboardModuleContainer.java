/*
 * Hosts the dashboard screen, with extra wiring for tablets. On every device, onCreateView
 * inflates the layout, turns off passive Validic sync, asks for module tile badges and logs the
 * dashboard screen view. On tablets it also places a placeholder fragment into the container,
 * loads calendar type lookups into static collections and wires two image buttons. One button
 * opens a timeline fragment over the container through the back stack, and the other pops it. Each
 * tap slides the tapped button across by the container's width, and the animation listeners swap
 * which button is visible. Those listeners use the button fields set in setTimelineFragment.
 */
package com.selbevan.container;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.calendar.model.Typelookup;
import com.prinevio.ichframework.calendar.webservices.CalendarWebservices;
import com.prinevio.ichframework.dashboard.helper.DashboardHelper;
import com.prinevio.ichframework.dashboard.helper.IDashboardCallback;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;
import com.selbevan.home.ui.model.DashboardDynamicsPlaceHolderFragment;
import com.selbevan.patientapp.R;
import com.selbevan.timeline.mvvm.views.TimelineMainFragment;
import com.selbevan.vitals.validic.utils.ValidicUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardModuleContainer extends ModuleContainer {


    private final static String TAG = "DashboardModuleContainer";


    /**
     * Created only once and then reused, so the same placeholder instance is committed each time
     * the tablet view is rebuilt.
     */
    private DashboardDynamicsPlaceHolderFragment ddPlaceHolder;

    /**
     * The container the fragments go into; its measured width sets how far the slide animations
     * travel.
     */
    private LinearLayout layoutView;
    private FloatingActionButton fbTimeline;



    /**
     * Static and replaced with a new list on each non-null lookup response; it stays null until
     * the first response is parsed.
     */
    public static ArrayList<String> calendarTypeLookupList;

    /**
     * Keyed by the keys of the response's "message" object, and filled in the same loop as the
     * list.
     */
    public static HashMap<String, Typelookup> mapCalendarTypeLookup;
    /**
     * Assigned only on tablets, in setTimelineFragment; the animation listeners expect both to be
     * set.
     */
    ImageView imgCloseTimeLine,imgHitTimeLine;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_module_container, container, false);
        // Looked up before any slide can run, because both slide methods read its measured width.
        layoutView = view.findViewById(R.id.dashboar_container);
        getUiContrls(view);
        // Lookup loading and the timeline buttons exist only in the tablet layout path.
        if (Utils.isTablet(getActivity()))
        {
            getCalendarTypeLookup();

            setTimelineFragment(view);
        }

        // These run on every device, tablet or not.
        ValidicUtils.disablePassive();
        getBadge();

        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_DASHBOARD);
        return view;

    }

    private void setTimelineFragment(View view)
    {

        imgCloseTimeLine=view.findViewById(R.id.imgCloseTimeLine);
        // The close button starts hidden and is only shown once the open slide finishes.
        imgCloseTimeLine.setVisibility(View.GONE);
         imgHitTimeLine=view.findViewById(R.id.imgHitTimeLine);

        // The open button is shown only if the user's module map has a "timeline" key.
        if(UserPreference.getUserData(getActivity()).getModulesHashMap().containsKey("timeline")) {
            imgHitTimeLine.setVisibility(View.VISIBLE);

        }else{
            imgHitTimeLine.setVisibility(View.GONE);

        }


        imgCloseTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide starts first; popBackStack then undoes the timeline replace, which
                // restores the placeholder. Only the timeline entry is popped, if still present.
                slidefromLeftToRight(imgCloseTimeLine);
                getActivity().getSupportFragmentManager().popBackStack("timeline_panel", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        imgHitTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimelineMainFragment nextFragment = new TimelineMainFragment();
                // Uses the four-argument form, so popping back plays the same enter and exit
                // animations in reverse.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);
                transaction.replace(R.id.dashboar_container, nextFragment,"tag_scrollingActivity4Fragment");
                // The back stack name must match the one popped by the close button, or the close
                // tap would leave the timeline in place.
                transaction.addToBackStack("timeline_panel");
                transaction.commit();
                // The commit runs asynchronously, so this button slide plays at the same time as
                // the fragment transition.
                slidefromRightToLeft(imgHitTimeLine);

            }
        });
    }
    private void getCalendarTypeLookup() {
        CalendarWebservices.destroy();
        String sessionToken = UserPreference.getUserData(getActivity()).getSessionToken();
        // The result arrives in getLookupTypeCallback, which fills the static lookup collections.
        CalendarWebservices.getInstance(getActivity()).getLookupType(sessionToken, getLookupTypeCallback);
    }

    WebServiceV2.WebServiceCallback getLookupTypeCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // On null, the lookup collections keep their previous contents.
            if (response != null) {

                // Both collections are rebuilt before parsing. A JSONException partway through
                // leaves them holding only the entries read so far.
                calendarTypeLookupList = new ArrayList<String>();
                mapCalendarTypeLookup = new HashMap<String, Typelookup>();
                try {

                    JSONObject responseMessageObj = response.getJSONObject("message");
                    Iterator<String> keys = responseMessageObj.keys();

                    while (keys.hasNext()) {
                        // Example: message {"k1":{"value":"Visit","active":"a","inactive":"b"}}
                        // adds "Visit" to the list and maps k1 to a Typelookup with name Visit,
                        // active a and inactive b.
                        String key = keys.next().toString();
                        JSONObject jsonObject = responseMessageObj.getJSONObject(key);
                        // optString does not throw on a missing field, so only a missing "message"
                        // or a non-object entry aborts the loop.
                        String value = jsonObject.optString("value");
                        String inactive = jsonObject.optString("inactive");
                        String active = jsonObject.optString("active");

                        calendarTypeLookupList.add(value);
                        Typelookup typelookup = new Typelookup();
                        typelookup.setName(value);
                        typelookup.setActive(active);
                        typelookup.setInactive(inactive);
                        mapCalendarTypeLookup.put(key, typelookup);

                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; no callback or retry follows.
                    e.printStackTrace();

                }

            }
        }
    };


    public void slidefromRightToLeft(View top) {
        // Moves the view left by the full container width, for example from 0 to -800 px for an
        // 800 px container. If the container has not been measured yet the width is 0 and the view
        // does not move, but the listener still swaps the buttons.
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                (-layoutView.getMeasuredWidth()),                 // toXDelta
                0,  // fromYDelta
                0);                 // toYDelta
        animate.setDuration(700);
        // Keeps the view at its end offset until the listener clears the animation.
        animate.setFillAfter(true);
        top.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                imgCloseTimeLine.setVisibility(View.VISIBLE);
                // Clearing the animation drops the kept offset, so the button reappears at its
                // laid-out position the next time it is shown.
                imgHitTimeLine.clearAnimation();
                imgHitTimeLine.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void slidefromLeftToRight(View top) {
        // Mirror of slidefromRightToLeft: moves right by the container width, then shows the open
        // button and clears and hides the close button.
        TranslateAnimation animate = new TranslateAnimation(
                0,                 // fromXDelta
                (layoutView.getMeasuredWidth()),                 // toXDelta
                0,  // fromYDelta
                0);                 // toYDelta
        animate.setDuration(700);
        animate.setFillAfter(true);
        top.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                imgHitTimeLine.setVisibility(View.VISIBLE);
                imgCloseTimeLine.clearAnimation();
                imgCloseTimeLine.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * Dashboard tiles are added only on tablets; on phones the inflated layout is shown as it is.
     */
    private void getUiContrls(View view) {

        if (Utils.isTablet(getActivity())) {
            addDashboardTiles();
        }
    }

    private void addDashboardTiles() {

        if(ddPlaceHolder == null) {
            ddPlaceHolder = new DashboardDynamicsPlaceHolderFragment();
        }

        addFragment(ddPlaceHolder, R.id.dashboar_container);
    }

    /**
     * commitAllowingStateLoss does not throw when the activity state is already saved, but the
     * change can be lost if the state is restored later.
     */
    private void addFragment(Fragment fragment, int containerViewId) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        transaction.replace(containerViewId, fragment, "DashboardModuleContainer").commitAllowingStateLoss();
    };




    private void getBadge() {
        sendBadgeUpdateRequest(getActivity());
    }

    /**
     * Runs asynchronously. Success sends a badge-update broadcast whatever the response holds, and
     * errors are silently ignored.
     */
    protected void sendBadgeUpdateRequest(Context context) {
        new DashboardHelper().getModuleTileBadge(context, new IDashboardCallback() {

            @Override
            public void onResponseRecieved(Object response) {

                sendBradcast();
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void sendBradcast() {
        Utility.updateBadgeBroadcast(getActivity());
    }
}
