/*
 * Flattens LinphoneManager's grouped contacts into one list, shows their full names as a
 * multiple-choice list, and ticks those already in ConferenceManager. Done adds each ticked
 * contact to ConferenceManager and removes each unticked one, then calls the static done listener.
 * It then closes itself: it dismisses when shown as a dialog and finishes the host activity when
 * embedded.
 */
package com.prinevio.ichframework.livehelp.conferecing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.model.CommunityUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick the contacts to invite to the conference (into ConferenceManager). Done tells
 * onDoneButtonClickListener.
 */
public class SelectConfParticipantsDialogFragment extends DialogFragment {

    /**
     * Static, so every instance shares it; when it is null, Done only saves the choices and
     * closes.
     */
    public static OnChooseContactsDoneButtonClickListener onDoneButtonClickListener;
    /**
     * Kept in the same order as the list rows, so row i is always mContacts.get(i).
     */
    private final ArrayList<CommunityUser> mContacts = new ArrayList<>();
    private ListView mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_conf_participants_layout, container, false);
        mList = view.findViewById(R.id.conf_contacts_list);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        view.findViewById(R.id.conf_contacts_done).setOnClickListener(v -> done());
        // When no contacts are cached they are loaded first and shown from the callback; otherwise
        // they are shown at once.
        if (LinphoneManager.getContacts().isEmpty()) {
            LinphoneManager.getInstance().loadContacts((ws, url, contacts) -> show());
        } else {
            show();
        }
        return view;
    }

    private void show() {
        // The load can finish after the fragment has been detached; in that case nothing is shown.
        if (!isAdded()) return;
        mContacts.clear();
        for (List<CommunityUser> group : LinphoneManager.getContacts().values()) mContacts.addAll(group);
        ArrayList<String> names = new ArrayList<>();
        for (CommunityUser user : mContacts) names.add(user.getFullName());
        mList.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < mContacts.size(); i++) {
            // A throwaway participant is built only to compare ids with the chosen ones; isMobile
            // plays no part in equals.
            mList.setItemChecked(i, ConferenceManager.getInstance().hasPariticipant(new ConferenceParticipant(mContacts.get(i), true)));
        }
    }

    private void done() {
        for (int i = 0; i < mContacts.size(); i++) {
            ConferenceParticipant p = new ConferenceParticipant(mContacts.get(i), true);
            // Every listed contact is written back, so unticking one removes it from
            // ConferenceManager even if it was added elsewhere; contacts not in this list are left
            // alone.
            if (mList.isItemChecked(i)) ConferenceManager.getInstance().addParticipant(p);
            else ConferenceManager.getInstance().removeParticipant(p);
        }
        if (onDoneButtonClickListener != null) onDoneButtonClickListener.onDoneButtonClicked();
        // getShowsDialog is false when the fragment is embedded in an activity, as
        // SelectConfParticipantsFragmentActivity sets up.
        if (getShowsDialog()) dismissAllowingStateLoss();
        else if (getActivity() != null) getActivity().finish();
    }
}
