package com.prinevio.ichframework.inbox.views.fragments;

import androidx.fragment.app.Fragment;

/**
 * The inbox screens' header. Its actions (send, refresh, attach) reach the screen through
 * InboxHeaderActionListener; on phones the compose screen's toolbar menu plays this part.
 */
public class MessageCommonHeaderFragment extends Fragment {

    public interface InboxHeaderActionListener {
        void onRightActionClickListener();

        void onRefreshListener();

        void onAttachActionListener(android.view.View attachAnchorView);
    }
}
