package com.prinevio.ichframework.socket;

import com.prinevio.ichframework.inbox.model.InboxMessage;
import com.prinevio.ichframework.inbox.views.fragments.BaseInboxFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the unread message counts the headers show, one count per sender, and hands live socket
 * messages to the open message thread. getInstance() returns the one shared helper.
 */
public class BadgeHelper {

    private static final BadgeHelper INSTANCE = new BadgeHelper();

    private final HashMap<String, Integer> mMsgCounts = new HashMap<>();
    private BaseInboxFragment.SocketFragmentListener mSocketListener;
    private String mSocketMsgId;

    private BadgeHelper() {
    }

    public static BadgeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Binds the thread screen that is open (msgId); null unbinds it.
     */
    public synchronized void setSocketMsgFragmentListener(BaseInboxFragment.SocketFragmentListener listener, String msgId) {
        mSocketListener = listener;
        mSocketMsgId = msgId;
    }

    /**
     * A message for the open thread goes to that screen, which shows it and marks it read; any
     * other message adds one to its sender's count (and the open screen is told, to refresh the
     * badges).
     */
    public void increaseMsgCount(SocketMsg msg) {
        if (msg == null) return;
        BaseInboxFragment.SocketFragmentListener listener;
        synchronized (this) {
            listener = mSocketListener;
            boolean openThread = listener != null && msg.getChatId() != null && msg.getChatId().equalsIgnoreCase(mSocketMsgId);
            if (!openThread) {
                String from = msg.getFrom() == null ? "" : msg.getFrom();
                Integer count = mMsgCounts.get(from);
                mMsgCounts.put(from, count == null ? 1 : count + 1);
            }
        }
        if (listener != null) {
            listener.onSocketMsgUpdate(msg, "message");
        }
    }

    public synchronized int getMsgCount(String from) {
        Integer count = mMsgCounts.get(from == null ? "" : from);
        return count == null ? 0 : count;
    }

    public synchronized int getMsgAllCount() {
        int all = 0;
        for (Integer count : mMsgCounts.values()) {
            all += count;
        }
        return all;
    }

    /**
     * Takes the counts from the inbox list as the server sent it: each unread thread counts for its
     * last sender.
     */
    public synchronized void updateMsgCounts(ArrayList<InboxMessage> messages) {
        mMsgCounts.clear();
        if (messages == null) return;
        for (InboxMessage message : messages) {
            if (message.getCommentCountUnread() > 0) {
                String from = message.getFrom() == null ? "" : message.getFrom();
                Integer count = mMsgCounts.get(from);
                mMsgCounts.put(from, (count == null ? 0 : count) + message.getCommentCountUnread());
            }
        }
    }
}
