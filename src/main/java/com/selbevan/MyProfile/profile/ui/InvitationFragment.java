/*
 * Lists pending invitations fetched from the server and lets the user accept or decline each one.
 * View creation binds the list and immediately requests the invitations; the callback builds
 * invitationsList and the adapter, or shows the empty text when the message array is empty. The
 * adapter reports a choice through onActionListener, which sends putData with the accept flag;
 * when the response arrives, postCallback removes that invitation's row. invitationsList,
 * invitationAdapter and index are shared between these steps.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.profile.adapter.InvitationAdapter;
import com.selbevan.MyProfile.profile.fragmentinterface.InvitationInterface;
import com.selbevan.MyProfile.profile.model.Invitations;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes itself to InvitationAdapter as InvitationInterface, so accept and decline taps come back
 * through onActionListener.
 */
public class InvitationFragment extends ProfileBaseFragment implements InvitationInterface {
    private ListView invitationCaregiverList;
    private Context ctx;
    private InvitationAdapter invitationAdapter;
    private ArrayList<Invitations> invitationsList;
    private TextView noInvitationTv;
    /**
     * Position of the invitation being acted on, which postCallback reads to know which row to
     * remove.
     */
    private int index;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myprofile_caretaker_manage_caretaker_layout, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {
        ctx = getActivity();
        invitationCaregiverList = view.findViewById(R.id.managecaregiverlist);
        noInvitationTv = view.findViewById(R.id.no_caregiver);
        noInvitationTv.setText(R.string.YoudonothaveanyInvitations);
        setProgressBarLayout(view);
        // The request starts while the view is being built, so every view creation reloads the
        // invitations.
        getValueFromServer();
    }

    private void getValueFromServer() {

        String restUrl = ctx.getString(R.string.mp_invitation_get_v2_route);
        String accessToken = UserPreference.getUserData(ctx).getSessionToken();
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService webService = MyProfileWebService.getInstance(ctx);
        webService.getData(false, callback, accessToken, ctx, restUrl);
    }


    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            // Work is skipped when the fragment is no longer added, since the response can arrive
            // after it is detached.
            if (InvitationFragment.this.isAdded()) {
                hideProgressBar();
                if (jsonObject != null) {
                    try {

                        // A response without message leaves invitationsList and the list view as
                        // they were.
                        if (jsonObject.has("message")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("message");

                            invitationsList = new ArrayList<>();

                            // An empty array shows the empty text and builds no adapter, so the
                            // list keeps whatever adapter it had.
                            if (jsonArray.length() == 0) {
                                noInvitationTv.setVisibility(View.VISIBLE);
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jObject = jsonArray.getJSONObject(i);
                                    Invitations inviations = new Invitations();
                                    inviations.setId(jObject.optString("id"));
                                    inviations.setImageUrl(jObject.optString("imageUrl"));
                                    inviations.setFirstName(jObject.optString("firstName"));
                                    inviations.setLastName(jObject.optString("lastName"));
                                    inviations.setUserName(jObject.optString("userName"));
                                    // The full name joins the two parts with a space, for example
                                    // "Ana" and "Lee" give "Ana Lee"; when both are missing it is
                                    // a single space.
                                    inviations.setFullName(jObject.optString("firstName") + " " + jObject.optString("lastName"));
                                    invitationsList.add(inviations);
                                }
                                setAdapter();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void setAdapter() {
        invitationAdapter = new InvitationAdapter(ctx, invitationsList, this);
        invitationCaregiverList.setAdapter(invitationAdapter);
    }

    @Override
    public void onActionListener(String id, boolean accept, int index) {

        // index picks the row here; when its response arrives, index is set to that row's
        // position then, and postCallback removes it.
        this.index = index;
        // A null id sends nothing and shows a no-data message instead.
        actionOnCaregiver(id, accept);

    }

    private void actionOnCaregiver(String id, boolean accept) {

        if (id != null) {
            HashMap<String, Object> parameters = new HashMap<>();
            String url = String.format(getResources().getString(R.string.mp_invitation_put_v2_route), id);
            String accessToken = UserPreference.getUserData(Objects.requireNonNull(getActivity())).getSessionToken();
            // The user's choice is sent as a boolean under accept, so both accepting and declining
            // go through the same route with the id substituted in.
            parameters.put("accept", accept);
            MyProfileWebService.destroy();
            MyProfileWebService webService = MyProfileWebService.getInstance(getActivity());
            // The item is captured at the index passed in, so that index must still point into
            // invitationsList here, or get throws.
            final Invitations item = invitationsList.get(index);
            webService.putData(false, new WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject jsonObject) {
                    // If the item is no longer in the list, indexOf returns -1; the remove in
                    // postCallback then throws and its catch swallows the error.
                    index = invitationsList.indexOf(item);
                    postCallback.onResponseRecieved(jsonObject);
                }
            }, accessToken, getActivity(), url, parameters);

        } else {
            Toast.makeText(ctx, getString(R.string.no_data_found), Toast.LENGTH_SHORT).show();
        }
    }


    private final WebServiceV2.WebServiceCallback postCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject jsonObject) {

            try {
                // A null response makes this line throw, and the catch below swallows it, so
                // nothing is removed.
                final String success = jsonObject.optString("success") + "";
                LogUtils.LOGD("success", jsonObject.toString());
                // The row is removed before success is checked, so it leaves the list whatever the
                // server reports; only the confirmation message depends on success being 1.
                invitationsList.remove(index);
                invitationAdapter.notifyDataSetChanged();
                if (invitationsList.size() == 0) {
                    noInvitationTv.setVisibility(View.VISIBLE);
                }
                if (success.equalsIgnoreCase("1")) {

                    Utils.showCustomToast(ctx, ctx.getResources().getString(R.string.mp_dialog_title), ctx.getResources().getString(R.string.record_saved));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        // The header is set again on every resume, so it is right each time this screen comes back
        // into view.
        setHeaderName(getString(R.string.mp_invitation), ctx);
    }
}
