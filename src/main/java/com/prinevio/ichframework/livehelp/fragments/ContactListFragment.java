/*
 * Lists the contacts loaded through LinphoneManager as one flat list of rows, each with the full
 * name and, when present, the role group it came from. mContacts and the adapter rows are filled
 * in the same order, so a tapped position picks its contact straight from mContacts and opens the
 * dial dialog for it. loadContacts can be called again from outside, but it only acts once the
 * view exists.
 */
package com.prinevio.ichframework.livehelp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.common.LivehelpDialCallDialogFragment;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The contacts the user may call, by role. A tap opens the contact's actions (audio, video,
 * message, conference).
 */
public class ContactListFragment extends Fragment {

    private ListView mList;
    private TextView mEmpty;
    /**
     * Flattened contacts in row order, rebuilt on each load so they stay index-aligned with the
     * adapter.
     */
    private final ArrayList<CommunityUser> mContacts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_help_list_fragment, container, false);
        mList = view.findViewById(R.id.live_help_list);
        mEmpty = view.findViewById(R.id.live_help_list_empty);
        mEmpty.setText(R.string.live_help_no_contacts);
        mList.setOnItemClickListener((parent, v, position, id) -> showActions(mContacts.get(position)));
        loadContacts();
        return view;
    }

    public void loadContacts() {
        // Before onCreateView has run there is no list to fill, so the call does nothing.
        if (mList == null) return;
        LinphoneManager.getInstance().loadContacts((webService, url, contactsList) -> {
            // The answer may arrive after the fragment was detached, and requireContext would
            // throw then.
            if (!isAdded()) return;
            mContacts.clear();
            ArrayList<String> rows = new ArrayList<>();
            for (java.util.Map.Entry<String, List<CommunityUser>> group : contactsList.entrySet()) {
                for (CommunityUser user : group.getValue()) {
                    mContacts.add(user);
                    // A contact in role "nurse" reads "<full name> · nurse"; an empty role key
                    // adds nothing.
                    rows.add(user.getFullName() + (group.getKey().isEmpty() ? "" : " · " + group.getKey()));
                }
            }
            mList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
            mEmpty.setVisibility(mContacts.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    private void showActions(CommunityUser user) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("livehelp_contact", user);
        arguments.putInt("module", BaseNavigationAdapter.TAG_LIVE_HELP);
        LivehelpDialCallDialogFragment dialog = new LivehelpDialCallDialogFragment();
        dialog.setArguments(arguments);
        // The dialog is shown through the child fragment manager, so it belongs to this fragment.
        // Its arguments carry the contact and the live-help module tag.
        dialog.show(getChildFragmentManager(), "dialcall");
    }
}
