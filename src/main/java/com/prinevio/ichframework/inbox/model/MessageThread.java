/*
 * Holds one message of a thread as the screens show it. getFromName(userId) and
 * isIncommingMsg(userId) both compare the sender id with the given user id, ignoring case, so a
 * message that reads as "me" is also the one that counts as outgoing. hasAttachment guards the
 * attachment list, which may be null.
 */
package com.prinevio.ichframework.inbox.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One message of a thread: its text, its sender and the files attached to it. A recalled message
 * stays in the thread, marked deleted.
 */
public class MessageThread implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String message;
    private String from;
    private String fromName;
    private String fromURL;
    private String fromURL_small;
    private String fromAOR;
    /**
     * Defaults to true, so a sender counts as active unless setFromActive(false) is called.
     */
    private boolean fromActive = true;
    private String created;
    private boolean recalled;
    private String recalledTime;
    private ArrayList<InboxAttachFile> attachment;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFromName() {
        return fromName;
    }

    /**
     * "me" for the user's own messages, else the sender's name.
     */
    public String getFromName(String userId) {
        // The match ignores case: from "AB12" and userId "ab12" give "me". A null sender never
        // matches and falls through to the name.
        if (from != null && from.equalsIgnoreCase(userId)) {
            return "me";
        }
        // A missing name becomes an empty string, so callers can put it straight into a text view.
        return fromName == null ? "" : fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromURL() {
        return fromURL;
    }

    public void setFromURL(String fromURL) {
        this.fromURL = fromURL;
    }

    public void setFromURLSmall(String fromURLSmall) {
        this.fromURL_small = fromURLSmall;
    }

    public void setFromAOR(String fromAOR) {
        this.fromAOR = fromAOR;
    }

    public boolean isFromActive() {
        return fromActive;
    }

    public void setFromActive(boolean fromActive) {
        this.fromActive = fromActive;
    }

    public String getCreatedDate() {
        return created;
    }

    public void setCreatedDate(String created) {
        this.created = created;
    }

    public String getRecalledTime() {
        return recalledTime;
    }

    public boolean isRecalled() {
        return recalled;
    }

    /**
     * True for messages that others sent to the user.
     */
    public boolean isIncommingMsg(String userId) {
        // A null sender counts as incoming, which agrees with getFromName never saying "me" for
        // it. A null userId also gives true, because equalsIgnoreCase(null) is false.
        return from == null || !from.equalsIgnoreCase(userId);
    }

    public ArrayList<InboxAttachFile> getAttachment() {
        return attachment;
    }

    public void setAttachment(ArrayList<InboxAttachFile> attachment) {
        this.attachment = attachment;
    }

    public boolean hasAttachment() {
        // A null list and an empty list both give false.
        return attachment != null && attachment.size() > 0;
    }
}
