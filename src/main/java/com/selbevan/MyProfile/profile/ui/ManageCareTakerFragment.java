/*
 * Loads the patient's caregivers, lists them with a remove button on each row, and removes one
 * after the user confirms. getCaregivers fetches the list into caregiversCallback, which builds
 * Caretaker rows and a new CaregiverAdapter. A remove click stores the row's id in caregiverId and
 * opens a yes/no prompt; its yes sends the delete, and removeCallback reloads the list on success.
 * caregiverId is the only state shared between the click and the prompt's answer.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The patient's caregivers; one can be removed, after which they no longer care for the patient.
 */
public class ManageCareTakerFragment extends ProfileBaseFragment implements PendingRequestInterface {

    private Context ctx;
    private ListView caregiverList;
    private TextView noCaregiverTv;
    /**
     * Holds the id from the last remove click until the prompt's yes reads it; a second click
     * before the prompt is answered replaces it, so the delete uses the latest row.
     */
    private String caregiverId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myprofile_caretaker_manage_caretaker_layout, container, false);
        ctx = getActivity();
        caregiverList = view.findViewById(R.id.managecaregiverlist);
        noCaregiverTv = view.findViewById(R.id.no_caregiver);
        noCaregiverTv.setText(R.string.mp_no_caregivers);
        setProgressBarLayout(view);
        // The list is loaded on each view creation, so coming back to the screen fetches it again.
        getCaregivers();
        return view;
    }

    private void getCaregivers() {
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).getData(false, caregiversCallback, UserPreference.getUserData(ctx).getSessionToken(), ctx,
                getString(R.string.mp_caregivers_get_v2_route));
    }

    private final WebServiceV2.WebServiceCallback caregiversCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) return;
            hideProgressBar();
            // A null reply or a missing "message" array leaves the list empty, which then shows
            // the no-caregivers text.
            JSONArray array = response == null ? null : response.optJSONArray("message");
            ArrayList<Caretaker> caregivers = new ArrayList<>();
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                Caretaker caretaker = new Caretaker();
                caretaker.setCaregiverId(json.optString("id"));
                // optString gives "" for a missing key, so a caregiver with no last name shows as
                // the first name followed by a trailing space.
                caretaker.setName(json.optString("firstName") + " " + json.optString("lastName"));
                caretaker.setUserName(json.optString("userName"));
                caretaker.setInvitations(json.optString("userName"));
                caretaker.setImageUrl(json.optString("imageURL"));
                caregivers.add(caretaker);
            }
            noCaregiverTv.setVisibility(caregivers.isEmpty() ? View.VISIBLE : View.GONE);
            // A new adapter is built on every load, so the rows always match the latest reply.
            caregiverList.setAdapter(new CaregiverAdapter(caregivers));
        }
    };

    /**
     * Left empty because CaregiverAdapter hides the confirm button, which leaves remove as the
     * only row action.
     */
    @Override
    public void confirmButtonClickListener(String groupName, String id) {
    }

    @Override
    public void rejectButtonClickListener(String groupName, String id) {
        caregiverId = id;
        // The delete is not sent here; it waits for the prompt's yes in removeListener.
        Utils.showPrompt(ctx, getString(R.string.delete), getString(R.string.are_you_sure_you_want_to_remove) + " ?",
                getString(R.string.yes), getString(R.string.no), removeListener);
    }

    private final Utils.DialogButtonClickListener removeListener = new Utils.DialogButtonClickListener() {
        @Override
        public void onPositiveButtonClick() {
            showProgressBar();
            // The route is a format string, and the stored caregiverId takes the place of its
            // placeholder.
            MyProfileWebService.getInstance(ctx).deleteData(false, removeCallback, UserPreference.getUserData(ctx).getSessionToken(), ctx,
                    String.format(getString(R.string.mp_caregiver_delete_v2_route), caregiverId));
        }

        @Override
        public void onNegativeButtonClick() {
        }
    };

    private final WebServiceV2.WebServiceCallback removeCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded()) return;
            hideProgressBar();
            // On success the list is fetched again from the server instead of the row being
            // dropped locally. On failure or a null reply, only the progress bar is hidden.
            if (response != null && response.optInt("success") == 1) {
                Utils.showCustomToast(ctx, getString(R.string.mp_dialog_title), getString(R.string.record_updated_succesfully));
                getCaregivers();
            }
        }
    };

    /**
     * The caregivers as one group of the pending request rows, with only the remove button.
     */
    private class CaregiverAdapter extends android.widget.BaseAdapter {
        /**
         * The caregivers as loaded; the count and the items come from here.
         */
        private final ArrayList<Caretaker> mList;
        /**
         * Built only so its child row views can be reused; it gets a copy of the list under the
         * single group mGroup.
         */
        private final PendingRequestExpandableListAdapter mRows;
        private final String mGroup;

        /**
         * The fragment itself is passed to the row adapter as its PendingRequestInterface, with
         * mGroup as the only group title.
         */
        CaregiverAdapter(ArrayList<Caretaker> list) {
            mList = list;
            mGroup = getString(R.string.mp_manage_caretaker_str);
            java.util.Map<String, java.util.List<Caretaker>> collection = new java.util.HashMap<>();
            collection.put(mGroup, new ArrayList<>(list));
            mRows = new PendingRequestExpandableListAdapter(getActivity(), java.util.Collections.singletonList(mGroup), collection,
                    ManageCareTakerFragment.this);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row comes from group 0, the only group, at the same position, and convertView
            // is passed on so rows can be reused.
            View row = mRows.getChildView(0, position, false, convertView, parent);
            // Hidden on every row, reused ones included, so remove is the only action offered.
            row.findViewById(R.id.btn_caregiver_confirm).setVisibility(View.GONE);
            return row;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.mp_manage_caretaker_str), ctx);
    }
}
