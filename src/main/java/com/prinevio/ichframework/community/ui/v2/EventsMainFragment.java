/*
 * Hosts the events list as a child fragment, loads its first page for the chosen mode, and opens
 * the event form. onCreateView adds the list once, binds the mode radio group and requests page 1.
 * Each mode change requests page 1 again with that mode's arguments. The current instance is kept
 * in a static field, set in onCreate and cleared in onDestroy, so other screens can reach it while
 * it lives.
 */
package com.prinevio.ichframework.community.ui.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.AddEventFragmentActivity;
import com.prinevio.ichframework.community.ui.common.AddEditEventFragment;
import com.prinevio.ichframework.community.ui.common.CommunityContainer;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.MyCommunityUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The events screen: the mode tabs (0 all events, 1 nearest the stored location first, 2 the
 * user's own and attended events), the "new event" button, and EventsListFragment, which this
 * screen gives its first page; the list loads the later pages and refreshes itself.
 */
public class EventsMainFragment extends Fragment {

    /**
     * Page size sent with every first-page request.
     */
    private static final int ITEM_PER_PAGE = 10;
    private static EventsMainFragment sInstance;

    /**
     * Public so other code can read the current mode. It is 0 until a radio button changes it.
     */
    public int selectedMode = 0;
    public ArrayList<CommunityEvent> mEventList;

    public static EventsMainFragment getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_community_events_main, container, false);
        // The list is added only when the container is empty, so a recreated fragment keeps its
        // restored list instead of stacking a second one.
        if (getChildFragmentManager().findFragmentById(R.id.events_list_container) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.events_list_container, new EventsListFragment())
                    .commit();
        }
        RadioGroup modes = view.findViewById(R.id.events_mode_group);
        // Any checked id other than the near and mine buttons falls back to mode 0, including -1
        // when the group is cleared.
        modes.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.events_mode_near) {
                selectedMode = 1;
            } else if (checkedId == R.id.events_mode_mine) {
                selectedMode = 2;
            } else {
                selectedMode = 0;
            }
            loadFirstPage();
        });
        view.findViewById(R.id.add_event_button).setOnClickListener(v -> addEvent());
        // Requests page 1 each time the view is created, using the mode held at that moment.
        loadFirstPage();
        return view;
    }

    @Override
    public void onDestroy() {
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    private EventsListFragment getListFragment() {
        return (EventsListFragment) getChildFragmentManager().findFragmentById(R.id.events_list_container);
    }

    /**
     * Loads page 1 for the selected mode and hands the answer to the list, which replaces its rows.
     */
    private void loadFirstPage() {
        // Mode 0 sends null for lat, lng and mine. Mode 1 fills lat and lng from the stored
        // preferences. Mode 2 sends a non-null mine and no coordinates.
        String lat = null;
        String lng = null;
        String mine = null;
        if (selectedMode == 1) {
            lat = MyCommunityUtils.getFromSharedPref(getActivity(), "lat");
            lng = MyCommunityUtils.getFromSharedPref(getActivity(), "long");
        } else if (selectedMode == 2) {
            mine = "";
        }
        CommunityWebService service = CommunityWebService.getInstance(getActivity());
        service.updateContext(getActivity());
        service.getEvetns(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                // The reply may arrive after this fragment or the list's view is gone; it is then
                // dropped rather than handed to a list that has no view. The true flag marks it as
                // page 1.
                EventsListFragment list = isAdded() ? getListFragment() : null;
                if (list != null && list.getView() != null) {
                    list.onDataRecieved(response, true);
                }
            }
        }, UserPreference.getUserData(getActivity()).getSessionToken(), 1, ITEM_PER_PAGE, lat, lng, mine);
    }

    /**
     * Tablets open the form in the community's detail pane; phones open it in its own screen, and
     * the list reloads when the event is saved.
     */
    private void addEvent() {
        // The tablet path also needs CommunityContainer.instance. Without it, even a tablet falls
        // back to the separate activity.
        if (Utils.isTablet(getActivity()) && CommunityContainer.instance != null) {
            CommunityContainer.instance.onNewEventButtonClicked();
        } else {
            EventsListFragment list = getListFragment();
            if (list != null) {
                // The list's listener is stored on the form before the activity starts, because
                // the form reads it when it saves or cancels. With no list, no listener is set
                // here.
                AddEditEventFragment.setOnEventAddedClickListner(list.eventActionListener);
            }
            startActivity(new Intent(getActivity(), AddEventFragmentActivity.class));
        }
    }
}
