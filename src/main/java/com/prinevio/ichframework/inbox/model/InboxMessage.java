package com.prinevio.ichframework.inbox.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A message thread as the inbox lists it: its subject, the last message and who sent it, and how
 * many of its messages the user has not read.
 */
public class InboxMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String subject;
    private String from;
    private String fromName;
    private String fromURL_small;
    private String message;
    private String created;
    private boolean unread;
    private int commentCountUnread;
    private ArrayList<String> participants;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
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

    public String getFromURLSmall() {
        return fromURL_small;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated() {
        return created;
    }

    /**
     * A thread counts as unread while any of its messages is unread.
     */
    public boolean isUnread() {
        return unread || commentCountUnread > 0;
    }

    public int getCommentCountUnread() {
        return commentCountUnread;
    }

    public void setCommentCountUnread(int commentCountUnread) {
        this.commentCountUnread = commentCountUnread;
        this.unread = commentCountUnread > 0;
    }

    /**
     * The names of the people in the thread.
     */
    public ArrayList<String> getParticipants() {
        return participants;
    }
}
