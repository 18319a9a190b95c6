/*
 * Callback that hands back an updated list of attached files.
 */
package com.prinevio.ichframework.inbox.views.callbacks;

import com.prinevio.ichframework.inbox.model.InboxAttachFile;

import java.util.ArrayList;

public interface AttachmentCallback {
    void refreshAttachment(ArrayList<InboxAttachFile> uris);
}
