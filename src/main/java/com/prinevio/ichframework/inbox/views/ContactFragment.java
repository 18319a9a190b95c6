/*
 * Shows the server's recipients as a multiple-choice list and reports the ticked ones.
 * loadContacts fetches the recipients. When the fragment adds people to an existing thread with a
 * message id, it also fetches that thread's participants and drops any recipient whose id matches
 * one. showContacts fills the list and pre-ticks ids given through setSelectedContactId. Call the
 * setters before the view is created, since loadContacts reads mHasParticipants and mMsgId then.
 * done collects ticked rows by position from mContacts, which showContacts keeps aligned with the
 * adapter.
 */
package com.prinevio.ichframework.inbox.views;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.model.InboxContact;
import com.prinevio.ichframework.inbox.model.Participant;

import java.util.ArrayList;

/**
 * Lets the user tick the people to write to (the server's recipients list). When it adds people to
 * a thread (setHasparticipants), those already in the thread are left out. Done hands the ticked
 * contacts to the listener.
 */
public class ContactFragment extends DialogFragment {

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri, ArrayList<InboxContact> contactList);
    }

    private OnFragmentInteractionListener mListener;
    private boolean mAlertForward;
    /**
     * Holds ids rather than positions, so pre-ticking still lines up after filtering. done
     * replaces it with the newly ticked ids.
     */
    private ArrayList<String> mSelectedIds = new ArrayList<>();
    private String mMsgId;
    private boolean mHasParticipants;
    private final ArrayList<InboxContact> mContacts = new ArrayList<>();
    private ListView mListView;
    private TextView mEmptyView;

    public void setFragmentIntractionListener(OnFragmentInteractionListener listener) {
        mListener = listener;
    }

    public void setAlertForward(boolean alertForward) {
        mAlertForward = alertForward;
    }

    public void setSelectedContactId(ArrayList<String> ids) {
        // Copied, so later changes to the caller's list do not alter the ticks.
        mSelectedIds = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
    }

    public void setMsgId(String msgId) {
        mMsgId = msgId;
    }

    public void setHasparticipants(boolean hasParticipants) {
        mHasParticipants = hasParticipants;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_contact_fragment, container, false);
        mListView = view.findViewById(R.id.contact_list);
        mEmptyView = view.findViewById(R.id.contact_empty);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Cancel closes the dialog without calling the listener.
        view.findViewById(R.id.contact_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
        view.findViewById(R.id.contact_done).setOnClickListener(v -> done());
        loadContacts();
        return view;
    }

    private void loadContacts() {
        InboxHelper.getInboxHelperInstance(getActivity()).getRecipients(null, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                final ArrayList<InboxContact> contacts = (ArrayList<InboxContact>) response;
                // Filtering needs both the flag and a message id. With a null id the full list is
                // shown.
                if (mHasParticipants && mMsgId != null) {
                    InboxHelper.getInboxHelperInstance(getActivity()).getParticipants(mMsgId, new InboxHelper.InboxMessageCallback() {
                        @Override
                        public void onResponseRecieved(Object participants) {
                            ArrayList<InboxContact> others = new ArrayList<>();
                            for (InboxContact contact : contacts) {
                                boolean inThread = false;
                                for (Participant p : (ArrayList<Participant>) participants) {
                                    // Ids are compared exactly, and a null participant id never
                                    // matches. Example: recipients A, B, C with participant B
                                    // leaves A and C.
                                    if (p.getId() != null && p.getId().equals(contact.getId())) inThread = true;
                                }
                                if (!inThread) others.add(contact);
                            }
                            showContacts(others);
                        }

                        @Override
                        public void onError(String message) {
                            // If the participants cannot be fetched, the unfiltered recipients are
                            // shown, not an empty list.
                            showContacts(contacts);
                        }
                    });
                } else {
                    showContacts(contacts);
                }
            }

            @Override
            public void onError(String message) {
                // A recipients failure shows an empty list, which brings up the empty view.
                showContacts(new ArrayList<>());
            }
        });
    }

    private void showContacts(ArrayList<InboxContact> contacts) {
        // A reply may arrive after the fragment is detached or before its view exists. Returning
        // here keeps requireContext from throwing.
        if (!isAdded() || mListView == null) return;
        mContacts.clear();
        mContacts.addAll(contacts);
        ArrayList<String> names = new ArrayList<>();
        for (InboxContact contact : mContacts) names.add(contact.getFullName());
        // Names are added in mContacts order, so row i is mContacts.get(i) for both the
        // pre-ticking below and done.
        mListView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < mContacts.size(); i++) {
            // Example: selected ids [7] with contacts of ids 5 and 7 ticks only the second row.
            mListView.setItemChecked(i, mSelectedIds.contains(mContacts.get(i).getId()));
        }
        mEmptyView.setVisibility(mContacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void done() {
        ArrayList<InboxContact> selected = new ArrayList<>();
        for (int i = 0; i < mContacts.size(); i++) {
            if (mListView.isItemChecked(i)) selected.add(mContacts.get(i));
        }
        // If an earlier selection [7] existed and the user unticks everything, the listener still
        // gets an empty list and can clear it. If there was no earlier selection and nothing is
        // ticked, the listener is not called.
        boolean hadSelection = !mSelectedIds.isEmpty();
        mSelectedIds = new ArrayList<>();
        for (InboxContact contact : selected) mSelectedIds.add(contact.getId());
        if (mListener != null && (!selected.isEmpty() || hadSelection)) {
            mListener.onFragmentInteraction(null, selected);
        }
        // Allowing state loss lets the dismiss go through even after the activity has saved its
        // state.
        dismissAllowingStateLoss();
    }
}
