/*
 * Shows the user's pending caregiver links in an expandable list with two groups, requests
 * received and invites sent, and lets the user accept, resend or remove each entry. Loading is
 * chained: onCreateView leads to getPendingInvites, whose callback starts the caregiver-request
 * fetch and then parses the sent invites. The second callback parses the received requests and
 * builds the list. Both lists live in fields that createView puts into pendingCollection under the
 * two group titles. On success, accept and delete set isModified and fetch again, so the existing
 * adapter is only notified.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.profile.adapter.PendingRequestExpandableListAdapter;
import com.selbevan.MyProfile.profile.fragmentinterface.PendingRequestInterface;
import com.selbevan.MyProfile.profile.model.Caretaker;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingRequestFragment extends ProfileBaseFragment implements PendingRequestInterface {
    /**
     * Sent invites (second group) and received caregiver requests (first group). Each is replaced
     * by a new list on every parse, and pendingList stays null until an invites response carries a
     * message key.
     */
    private ArrayList<Caretaker> pendingList, pendingCareGiverList;
    /**
     * Set to true after an accept or delete succeeds, so the next list build calls
     * notifyDataSetChanged on the existing adapter instead of creating a new one. It is reset to
     * false once used.
     */
    private boolean isModified = false;
    /**
     * Taken from getActivity during onCreateView; every request, toast and the header set in
     * onResume read it.
     */
    private Context ctx;
    private ExpandableListView expandableListView;
    /**
     * Group titles in display order: index 0 is requests received and index 1 is invites sent.
     * Click routing compares against these exact strings.
     */
    private List<String> groupList;
    /**
     * LinkedHashMap keeps insertion order, so the received group is shown above the sent group;
     * putting a title again replaces its list.
     */
    private Map<String, List<Caretaker>> pendingCollection;

    /**
     * Handles the received-requests response, which comes after the invites response during a full
     * load, or alone after an accept; it hides the progress bar and builds the list.
     */
    private final WebServiceV2.WebServiceCallback pendingCareGiverRequest = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Views and resources are left alone once the fragment is detached.
            if (isAdded()) {
                hideProgressBar();

                if (response != null) {
                    try {
                        if (response.has("message")) {
                            // optJSONArray returns null when message is not an array, such as an
                            // error text. The length call then throws, and the outer catch shows
                            // that text as a toast.
                            JSONArray jsonArray = response.optJSONArray("message");
                            pendingCareGiverList = new ArrayList<>();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        final Caretaker iCh = new Caretaker();
                                        final JSONObject jObject = jsonArray.getJSONObject(i);
                                        iCh.setCaregiverId(jObject.optString("id"));
                                        // optString gives an empty string for a missing part, so a
                                        // missing lastName leaves the first name followed by a
                                        // trailing space.
                                        iCh.setName(jObject.optString("firstName") + " " + jObject.optString("lastName"));
                                        // getString throws when userName is missing, so the inner
                                        // catch skips only that entry and the rest of the array is
                                        // still parsed.
                                        iCh.setUserName(jObject.getString("userName"));
                                        // For this group the invitations field holds the user
                                        // name.
                                        iCh.setInvitations(jObject.optString("userName"));
                                        iCh.setImageUrl(jObject.optString("imageURL"));
                                        pendingCareGiverList.add(iCh);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // The list is built even for an empty array, so both groups are shown
                            // with whatever lists they currently hold.
                            createView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        final String errorMessage = response.optString("message");
                        Utils.showCustomToast(ctx, "", errorMessage);
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View view = inflater.inflate(R.layout.mp_pending_request_layout_new, container, false);
        // Also starts the first network request, so data loads again on every view creation.
        getUiControls(view);
        return view;
    }

    private void createGroupList() {
        groupList = new ArrayList<>();
        groupList.add(getString(R.string.mp_caregiver_requests_received));
        groupList.add(getString(R.string.mp_invites_sent));
    }

    private void getUiControls(View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Objects.requireNonNull(getActivity()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        pendingCollection = new LinkedHashMap<>();
        expandableListView = (ExpandableListView) view.findViewById(R.id.pending_list);
        createGroupList();
        // ctx must be set before getPendingInvites below, which reads it.
        ctx = getActivity();

        // The progress bar layout must be bound before getPendingInvites shows it.
        setProgressBarLayout(view);
        getPendingInvites();
    }

    private PendingRequestExpandableListAdapter expListAdapter;

    private void setExpandableAdapter() {
        // The first build creates the adapter over groupList and pendingCollection. Later builds
        // after a change only notify it, because pendingCollection is the same map instance passed
        // here and only its values are replaced.
        if (!isModified) {
            expListAdapter = new PendingRequestExpandableListAdapter(getActivity(), groupList, pendingCollection, this);
            expandableListView.setAdapter(expListAdapter);
        } else {
            expListAdapter.notifyDataSetChanged();
            isModified = false;
        }
    }

    /**
     * get Invitation Pending List
     */
    private void getPendingInvites() {
        showProgressBar();
        final String routeName = ctx.getString(R.string.mp_pending_request_get_v2_route);
        // The shared service instance is destroyed and obtained again before each fetch.
        MyProfileWebService.destroy();
        // Results go to callback, which chains the caregiver-request fetch.
        MyProfileWebService.getInstance(ctx).getData(false, callback, UserPreference.getUserData(ctx).getSessionToken(), ctx, routeName);
    }

    /**
     * get Care Giver Request List
     */
    private void getPendingCareGiverRequest() {
        final String routeName = ctx.getString(R.string.mp_pending_caregiver_request_v2_get_route);
        MyProfileWebService.destroy();
        // Results go to pendingCareGiverRequest, which rebuilds the list.
        MyProfileWebService.getInstance(ctx).getData(false, pendingCareGiverRequest, UserPreference.getUserData(ctx).getSessionToken(), ctx, routeName);
    }

    /**
     * Both groups are put again on every build. If the invites response had no message, the second
     * group keeps its previous list, or null on first load.
     */
    private void createView() {
        // create collection for Group one
        pendingCollection.put(groupList.get(0), pendingCareGiverList);
        // create collection for Group Two

        pendingCollection.put(groupList.get(1), pendingList);
        setExpandableAdapter();
    }

    /**
     * Read by resendCallback; a resend fetches the lists again only while this is true.
     */
    private boolean isRefresh = false;
    /**
     * Handles the sent-invites response. It starts the caregiver-request fetch before looking at
     * the response, so the list build still happens when this response is null or fails to parse.
     * It neither hides the progress bar nor builds the list; the second callback does both.
     */
    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            getPendingCareGiverRequest();
            if (response != null) {
                try {
                    if (response.has("message")) {
                        JSONArray jsonArray = response.optJSONArray("message");
                        pendingList = new ArrayList<>();
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    final Caretaker iCh = new Caretaker();
                                    final JSONObject jObject = jsonArray.getJSONObject(i);
                                    iCh.setCaregiverId(jObject.optString("id"));
                                    iCh.setName(jObject.optString("name"));
                                    iCh.setInvitations(jObject.optString("invitation"));
                                    pendingList.add(iCh);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    final String errorMessage = response.optString("message");
                    Utils.showCustomToast(ctx, "", errorMessage);
                }
            }
        }
    };

    /**
     * Resends an invite with a POST on the same id-based route used for accept and delete. Unlike
     * the fetches, it keeps the current service instance.
     */
    private void pendingRequestResend(String id) {
        // String.format puts the id into the route's placeholder.
        final String route = String.format(ctx.getString(R.string.mp_accept_caregiver_put_del_v2_route), id);
        final String token = UserPreference.getUserData(ctx).getSessionToken();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).postData(false, resendCallback, token, ctx, route, null);
    }

    /**
     * Accepts a received request with a PUT on the id-based route.
     */
    private void pendingAcceptanceConfirm(String id) {
        final String route = String.format(ctx.getString(R.string.mp_accept_caregiver_put_del_v2_route), id);
        final String token = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).putData(false, clickCallback, token, ctx, route, null);
    }

    /**
     * After a successful accept, only the received-requests list is fetched again; the sent group
     * is put back with its existing list.
     */
    private final WebServiceV2.WebServiceCallback clickCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    try {
                        // getInt throws when success is missing or not numeric, and the catch
                        // shows nothing. Any value other than 1 is also silent.
                        int success = response.getInt("success");
                        if (success == 1) {
                            Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), getString(R.string.record_updated_succesfully));
                            isModified = true;
                            getPendingCareGiverRequest();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private String careTakerId;

    private void showDeleteCareTakerConfirmationDialog(String id) {
        // Holds the id for the dialog's positive button. Opening another dialog before answering
        // overwrites it.
        careTakerId = id;
        Utils.showPrompt(ctx, getString(R.string.delete), Objects.requireNonNull(getActivity()).getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?", getString(R.string.yes), getString(R.string.no), clickListener);
    }

    private final Utils.DialogButtonClickListener clickListener = new Utils.DialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            // Deletes using the stored id on the same route used for accept and resend.
            final String route = String.format(ctx.getString(R.string.mp_accept_caregiver_put_del_v2_route), careTakerId);
            final String token = UserPreference.getUserData(ctx).getSessionToken();
            showProgressBar();
            MyProfileWebService.getInstance(ctx).deleteData(false, deleteCallback, token, ctx, route);
        }

        @Override
        public void onNegativeButtonClick() {
        }
    };
    private final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    try {
                        if (response.has("success")) {
                            // optString with a case-insensitive compare accepts success sent as
                            // the number 1 or the string "1". On success both groups reload from
                            // the start of the chain.
                            if (response.optString("success").equalsIgnoreCase("1")) {
                                isModified = true;
                                getPendingInvites();
                            }
                            // The server's message is shown whether or not the delete succeeded,
                            // as long as success is present.
                            Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), response.optString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private final WebServiceV2.WebServiceCallback resendCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {
                hideProgressBar();
                try {
                    // optInt returns 0 when success is missing, so such a response shows nothing.
                    final int success = response.optInt("success");
                    if (success == 1) {
                        if (response.has("message")) {
                            String successMSg = getString(R.string.mp_invite_success);
                            Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), successMSg);
                            if (isRefresh) {
                                isModified = true;
                                getPendingInvites();
                                isRefresh = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void confirmButtonClickListener(String groupName, String id) {
        // Routes by the group title the adapter passes: received requests are accepted and sent
        // invites are resent. Any other title is ignored.
        if (groupName.equals(groupList.get(0))) {
            pendingAcceptanceConfirm(id);
        } else if (groupName.equals(groupList.get(1))) {
            pendingRequestResend(id);
        }
    }

    @Override
    public void rejectButtonClickListener(String groupName, String id) {
        // Removal uses the same delete path for either group, so groupName is not read.
        showDeleteCareTakerConfirmationDialog(id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // ctx was set in onCreateView, which runs before onResume.
        setHeaderName(getString(R.string.mp_pending_requeset_str), ctx);
    }
}
