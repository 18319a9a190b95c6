/*
 * Shows a dashboard list that mixes video lobby entries with directive cards parsed from the
 * "cardjson" argument. Building the view wires the guided-session tile, registers a socket
 * broadcast receiver and requests the lobby list. The first usable response builds the adapter
 * with lobby entries before directive items, and later responses refill the same row list in
 * place. Row actions and socket messages either send or receive a single updated entry, which is
 * merged into entriesList by id. Because entriesList and dashboardItemList hold the same Entries
 * instances, merging into one updates the visible row.
 */
package com.prinevio.ichframework.dashboard.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.framework.v2.model.DirectiveDashboardItemModel;
import com.prinevio.framework.v2.parser.manager.SelbevanParserManager;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.network.VideoLobbyWebService;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.video_lobby.callback.IPatientVideoLobbyCallback;
import com.prinevio.ichframework.video_lobby.fragments.VideoLobbyListFragment;
import com.prinevio.ichframework.video_lobby.models.Entries;

import it.gmariotti.recyclerview.adapter.ScaleInAnimatorAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectiveDashboardFragment extends Fragment {


    private RecyclerView directiveList;
    private CardView guidedLayout;
    /**
     * Stays null until a lobby response arrives while the parsed card data has no error; refresh
     * does nothing before then.
     */
    private DirectiveDashboardAdapter adapter = null;
    /**
     * Lobby entries from the latest list response, in server order; the same objects sit at the
     * head of dashboardItemList.
     */
    private List < Entries > entriesList = new ArrayList < > ();
    /**
     * Row action handler handed to the adapter: call and check-in both send "checkIn", and cancel
     * sends "requestingCancel".
     */
    private final IPatientVideoLobbyCallback callback = new IPatientVideoLobbyCallback() {
        @Override
        public void onCallListener(Entries entries) {
            updateVideoLobbyStatus(entries, "checkIn");
        }

        @Override
        public void onCheckInListener(Entries entries) {
            updateVideoLobbyStatus(entries, "checkIn");
        }

        @Override
        public void onCancelListener(Entries entries) {
            updateVideoLobbyStatus(entries, "requestingCancel");
        }
    };


    /**
     * Parsed card data, set on each view creation before the lobby request starts, and read by
     * every later response to decide whether directive items are added.
     */
    DirectiveDashboardItemModel object;
    /**
     * Rows given to the adapter, entries first and directive items after them: 2 entries and 3
     * directive items give 5 rows, with the entries at positions 0 and 1. It is cleared and
     * refilled in place rather than replaced.
     */
    private List < Object > dashboardItemList = new ArrayList < > ();

    /**
     * Public no-argument constructor, which the framework needs in order to recreate the fragment;
     * input arrives through the arguments bundle instead.
     */
    public DirectiveDashboardFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.directive_dashboard_fragment, container, false);
        getUiContrls(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void getUiContrls(View view) {

        directiveList = (RecyclerView) view.findViewById(R.id.directivelist);
        guidedLayout = (CardView) view.findViewById(R.id.directive_layout_list_top_con);

        guidedLayout.setOnClickListener(guidedClickListener);
        // When the fragment instance survives and only its view is rebuilt, the old adapter is
        // reattached at once, so rows show before the new lobby request returns.
        if (adapter != null) {
            makeListVisible();
            directiveList.setAdapter(new ScaleInAnimatorAdapter < > (adapter, directiveList));
        }

        registerBroadcastReceiver();
        setDirectiveDashboadrListContent();
        // The guided tile is shown once: a set flag shows it and clears the flag, so the next view
        // creation hides it.
        if (AppSharedPref.isShowGuidedDashboardTile(getActivity())) {
            guidedLayout.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                AppSharedPref.setShowGuidedDashboardTile(getActivity(), false);
            }
        } else {
            guidedLayout.setVisibility(View.GONE);
        }
    }


    private void setDirectiveDashboadrListContent() {
        // Requires the fragment's arguments to carry a "cardjson" string.
        String cardjson = getArguments().getString("cardjson");

        object = (DirectiveDashboardItemModel) new SelbevanParserManager().parse(
                4, cardjson, "");

        callApiToGetVideoLobby();

    }

    private void setAdapter() {
        // With error-reporting card data no adapter is built, adapter stays null, and every later
        // lobby response comes back here.
        if (!object.isHasError()) {
            try {
                makeListVisible();
                dashboardItemList.addAll(entriesList);
                dashboardItemList.addAll(object.getDirectiveDashboardItems());
                adapter = new DirectiveDashboardAdapter(getActivity(), dashboardItemList, callback);
                ScaleInAnimatorAdapter scaleInAnimator = new ScaleInAnimatorAdapter < > (adapter, directiveList);
                directiveList.setAdapter(scaleInAnimator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void makeListVisible() {
        directiveList.setVisibility(View.VISIBLE);
    }


    /**
     * Lets the host ask the adapter to refresh its rows.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.refresh();
        }
    }

    private void callApiToGetVideoLobby() {
        VideoLobbyWebService.destroy();
        VideoLobbyWebService.getInstance(requireContext()).getVideoLobbyList(true, json -> {
            // Responses arriving after the fragment is detached are dropped.
            if (isAdded()) {
                if (json != null) {
                    try {
                        // optInt returns 0 when the key is missing, so a reply without it counts
                        // as a failure and changes nothing.
                        if (json.optInt(Constants.SUCCESS_KEY) == 1) {
                            if (json.has(Constants.MESSAGE_KEY)) {
                                Gson gson = new Gson();
                                JSONArray jsonArray = json.getJSONArray(Constants.MESSAGE_KEY);
                                Type listType = new TypeToken < List < Entries >> () {
                                }.getType();
                                entriesList.clear();
                                List < Entries > tempList = gson.fromJson(jsonArray.toString(), listType);
                                entriesList.addAll(tempList);
                                // The first usable response builds the adapter; later ones rebuild
                                // the rows in the same entries-then-directives order and notify
                                // the existing adapter.
                                if (adapter == null) {
                                    setAdapter();
                                } else {
                                    dashboardItemList.clear();
                                    dashboardItemList.addAll(tempList);
                                    if (!object.isHasError()) {
                                        dashboardItemList.addAll(object.getDirectiveDashboardItems());
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.LOGE(DirectiveDashboardFragment.class.getSimpleName(), e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void updateVideoLobbyStatus(Entries entries, String requestStatus) {
        // Fills the status route template with the entry id and then the entry's user id, in that
        // order.
        String url = String.format(getString(R.string.route_video_lobby_status), entries.get_id(), entries.getUser().get_id());
        VideoLobbyWebService.destroy();
        VideoLobbyWebService.getInstance(getActivity()).putVideoLobbyStatus(true, json -> {
            if (isAdded()) {
                if (json != null) {
                    try {
                        if (json.optInt(Constants.SUCCESS_KEY) == 1) {
                            if (json.has(Constants.MESSAGE_KEY)) {
                                Gson gson = new Gson();
                                JSONObject jsonObject = json.getJSONObject(Constants.MESSAGE_KEY);
                                Type entriesType = new TypeToken < Entries > () {
                                }.getType();
                                Entries temp = gson.fromJson(jsonObject.toString(), entriesType);
                                updateLobbyList(temp);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, url, requestStatus);

    }

    /**
     * Matches ids ignoring case and copies only the activities and attendee status onto the
     * existing object, so the shared row instance shows the change. Every entry with a matching id
     * is updated and a null entry is ignored. When nothing matches, the list stays unchanged but
     * is still redrawn.
     */
    private void updateLobbyList(Entries temp) {
        if (temp != null) {
            for (int i = 0; i < entriesList.size(); i++) {
                if (entriesList.get(i).get_id().equalsIgnoreCase(temp.get_id())) {
                    Entries entries = entriesList.get(i);
                    entries.setActivities(temp.getActivities());
                    entries.setAttendeeStatus(temp.getAttendeeStatus());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void registerBroadcastReceiver() {
        Utility.registerAddSocketVideoLobbyBroadcastListener(requireContext(), addSocketMsg);
    }

    private void unregisterBroadcastReceiver() {
        Utility.unregisterBroadcast(requireContext(), addSocketMsg);
    }

    /**
     * Handles socket lobby broadcasts. Op "cancel" merges the entry under "data", op "pull"
     * refetches the whole list, and any other op is only logged. A missing "op" or a malformed
     * payload throws inside the try and is logged.
     */
    private final BroadcastReceiver addSocketMsg = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Objects.requireNonNull(intent.getAction()).equalsIgnoreCase("SOCKET_VIDEO_LOBBY_MD_DASHBOARD")) {
                try {
                    String payload = intent.getStringExtra("PAYLOAD");
                    // This local object hides the fragment's object field for the rest of the
                    // method.
                    JSONObject object = new JSONObject(payload);
                    String opKey = object.getString("op");
                    if (opKey.equals("cancel")) {
                        Gson gson = new Gson();
                        JSONObject dataObject = object.getJSONObject("data");
                        Type entriesType = new TypeToken < Entries > () {
                        }.getType();
                        Entries temp = gson.fromJson(dataObject.toString(), entriesType);
                        updateLobbyList(temp);
                    } else if (opKey.equals("pull")) {
                        callApiToGetVideoLobby();
                    }
                    LogUtils.LOGD(VideoLobbyListFragment.class.getCanonicalName(), "Socket msg received " + object);
                } catch (Exception e) {
                    LogUtils.LOGE(VideoLobbyListFragment.class.getCanonicalName(), "addSocketMsg " + e);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcastReceiver();
    }

    /**
     * The tile does not open the session itself; it sends a local "MODULE_LAUNCH_ACTION" broadcast
     * carrying the guided session module id.
     */
    private View.OnClickListener guidedClickListener = view -> {

        Intent launchModuleIntent = new Intent("MODULE_LAUNCH_ACTION");
        launchModuleIntent.putExtra("module_id", BaseNavigationAdapter.TAG_GUIDED_SESSION);
        Utility.sendLocalBraodcast(getActivity(), launchModuleIntent);
    };
}
