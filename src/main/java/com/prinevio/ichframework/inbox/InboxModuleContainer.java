/*
 * Shows the user's inbox threads in a list and opens a chosen one. It opens either in
 * InboxMessageThreadActivity or in a child InboxMessageThreadFragment beside the list, on a tablet
 * or when embedded in a patient summary. loadMessages fetches the first page from InboxHelper,
 * fills the adapter, updates the badge counts and then opens any thread a deep link asked for.
 * That load runs on onResume, on swipe-to-refresh and on a local broadcast received between
 * onStart and onStop.
 */
package com.prinevio.ichframework.inbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.inbox.helper.InboxHelper;
import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.inbox.views.InboxComposeActivity;
import com.prinevio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prinevio.ichframework.inbox.views.adapter.InboxAdapter;
import com.prinevio.ichframework.inbox.views.fragments.InboxMessageThreadFragment;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.socket.BadgeHelper;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;

import java.util.ArrayList;

/**
 * The inbox module: the user's threads with their unread counts, and a button to write a new
 * message. A thread opens in its own screen on phones, and beside the list on tablets. The list
 * and the badges are loaded again when a thread screen or a live message says something changed.
 */
public class InboxModuleContainer extends ModuleContainer implements InboxAdapter.OnMessageClickListener {

    private static final String TAG = "InboxModuleContainer";
    /**
     * The list asks for page 1 only, so at most this many threads are shown and searched for a
     * deep-linked id.
     */
    private static final int PAGE_ITEMS = 50;

    private InboxAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;
    private TextView mEmptyView;
    /**
     * Set only in the side-by-side layout; onMessageClick uses it to choose between showing the
     * thread in place and starting a new screen.
     */
    private InboxMessageThreadFragment mThreadFragment;
    private boolean mFromPatientSummary;
    /**
     * Thread id from a deep link, kept until a loaded list contains it.
     */
    private String mPendingMsgId;

    private final BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any of the three registered actions reloads the list; only the deep-link action also
            // records which thread to open after loading.
            if ("DEEP_LINK_MSG_INBOX".equals(intent.getAction())) {
                mPendingMsgId = intent.getStringExtra("msg_id");
            }
            loadMessages();
        }
    };

    /**
     * Read in onCreateView and the lifecycle methods, so it must be set before the view is
     * created.
     */
    public void setFromPatientSummary(boolean fromPatientSummary) {
        mFromPatientSummary = fromPatientSummary;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inbox_module_container, container, false);
        mSwipeLayout = view.findViewById(R.id.swipeContainer);
        mEmptyView = view.findViewById(R.id.inbox_empty);
        RecyclerView list = view.findViewById(R.id.inbox_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new InboxAdapter(getActivity(), this);
        list.setAdapter(mAdapter);
        mSwipeLayout.setOnRefreshListener(this::loadMessages);
        view.findViewById(R.id.inbox_compose).setOnClickListener(v -> startActivity(new Intent(getActivity(), InboxComposeActivity.class)));

        View detail = view.findViewById(R.id.inbox_thread_container);
        // The thread pane is shown only here; on phones it stays gone and threads open as
        // activities.
        if (isTab || mFromPatientSummary) {
            detail.setVisibility(View.VISIBLE);
            mThreadFragment = new InboxMessageThreadFragment();
            mThreadFragment.setIsfromMedicalSummary(mFromPatientSummary);
            getChildFragmentManager().beginTransaction().replace(R.id.inbox_thread_container, mThreadFragment).commit();
        } else {
            detail.setVisibility(View.GONE);
        }
        // In patient-summary mode only the thread pane is visible.
        if (mFromPatientSummary) {
            view.findViewById(R.id.inbox_list_pane).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When embedded in a patient summary, the host screen owns the header.
        if (mFromPatientSummary) return;
        if (isTab) {
            initHeader(R.drawable.nav_icon_inbox, getInboxMsgTitle(ctx), this, R.color.black);
        } else {
            setHeader(R.drawable.nav_icon_inbox_white, getInboxMsgTitle(ctx), getResources().getColor(R.color.inbox_theme_color));
            hideRightMenu();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter("refresh_list");
        filter.addAction("refresh_socket");
        filter.addAction("DEEP_LINK_MSG_INBOX");
        // Registered here and removed in onStop, so broadcasts sent while stopped are missed; the
        // reload in onResume covers them.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mRefreshReceiver, filter);
        // The thread fragment gets the patient from stored preferences each time the screen
        // starts.
        if (mFromPatientSummary && mThreadFragment != null) {
            mThreadFragment.setPatientId(AppSharedPref.getDoctorPatient(ctx));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessages();
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mRefreshReceiver);
        super.onStop();
    }

    /**
     * Live messages changed the counts: the list is loaded again.
     */
    public void refreshBadge() {
        loadMessages();
    }

    private void loadMessages() {
        // The isAdded check guards the views after the fragment has left. In patient-summary mode
        // the list is never loaded, since its pane is hidden.
        if (!isAdded() || mFromPatientSummary) return;
        mSwipeLayout.setRefreshing(true);
        // No search term, first page.
        InboxHelper.getInboxHelperInstance(getActivity()).getMessages(null, 1, PAGE_ITEMS, new InboxHelper.InboxMessageCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                // The answer can arrive after the fragment was removed, when its views must not be
                // touched.
                if (!isAdded()) return;
                mSwipeLayout.setRefreshing(false);
                // The helper's parser for this call yields an ArrayList of InboxMessage.
                ArrayList<InboxMessage> messages = (ArrayList<InboxMessage>) response;
                mAdapter.setData(messages);
                mEmptyView.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                // Counts are stored first, then the broadcast tells other screens to redraw their
                // badges.
                BadgeHelper.getInstance().updateMsgCounts(messages);
                Utility.updateBadgeBroadcast(ctx);
                // Runs after setData so the search sees the fresh list.
                openPendingMessage();
            }

            @Override
            public void onError(String message) {
                if (!isAdded()) return;
                LogUtils.LOGE(TAG, "loadMessages() " + message);
                mSwipeLayout.setRefreshing(false);
                mEmptyView.setText(message);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Opens the thread a deep link named, once it is in the list.
     */
    private void openPendingMessage() {
        if (mPendingMsgId == null) return;
        ArrayList<InboxMessage> messages = mAdapter.getData();
        for (int i = 0; i < messages.size(); i++) {
            // When the id is not in this page it stays pending and is tried again on the next
            // load.
            if (mPendingMsgId.equals(messages.get(i).getId())) {
                // Cleared so that later loads do not open the same thread again.
                mPendingMsgId = null;
                onMessageClick(messages.get(i), i);
                return;
            }
        }
    }

    @Override
    public void onMessageClick(InboxMessage message, int position) {
        // Side by side, the row is highlighted and the thread fragment loads the thread. Otherwise
        // the thread's id, sender, subject and read flag go to the thread screen as extras.
        if (mThreadFragment != null) {
            mAdapter.setSelected(position);
            mThreadFragment.showMessageThread(message);
        } else {
            Intent intent = new Intent(getActivity(), InboxMessageThreadActivity.class);
            intent.putExtra("msg_id", message.getId());
            intent.putExtra("from", message.getFrom());
            intent.putExtra("msg_subject", message.getSubject());
            intent.putExtra("msg_read", message.isUnread());
            startActivity(intent);
        }
    }

    /**
     * The header's right action writes a new message, like the compose button.
     */
    @Override
    public void onRightMenuSelected() {
        startActivity(new Intent(getActivity(), InboxComposeActivity.class));
    }

    @Override
    public void onInfoClick(ImageView view) {
        showModuleInfoPopup(getActivity(), view, "inbox");
    }
}
