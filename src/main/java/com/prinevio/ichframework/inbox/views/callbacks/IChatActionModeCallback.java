/*
 * Callback for actions on selected chat messages. Copy, delete and forward each receive the
 * selected MessageThread items, and a refresh passes updated attachments together with a message
 * position.
 */
package com.prinevio.ichframework.inbox.views.callbacks;

import com.prinevio.ichframework.inbox.model.InboxAttachFile;
import com.prinevio.ichframework.inbox.model.MessageThread;

import java.util.ArrayList;

public interface IChatActionModeCallback {
    void onCopyClickListener(ArrayList<MessageThread> selectedItems);

    void onDeleteClickListener(ArrayList<MessageThread> selectedItems);

    void onFarwordClickListener(ArrayList<MessageThread> selectedItems);

    void onMessageThreadRefresh(ArrayList<InboxAttachFile> uris, int msgPosition);
}
