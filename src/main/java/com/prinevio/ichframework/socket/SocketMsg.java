/*
 * Holds one chat message received from the socket. The field names must match the JSON keys,
 * because the parser fills them by name and nothing here sets them.
 */
package com.prinevio.ichframework.socket;

import com.prinevio.ichframework.inbox.model.InboxAttachFile;

import java.util.ArrayList;

/**
 * A new message as the "message" socket event carries it (parsed with Gson).
 */
public class SocketMsg {

    /**
     * The thread this message belongs to; BadgeHelper compares it, ignoring case, with the id of
     * the open thread.
     */
    private String chatId;
    private String from;
    private String message;
    private String created;
    private String fromImage;
    private String fromName;
    private String fromAOR;
    private String fromURL;
    private String fromURL_small;
    private ArrayList<InboxAttachFile> attachment;
    /**
     * Stays true when the JSON has no such key, because the default constructor runs this
     * initialiser before the fields are filled.
     */
    private boolean fromActive = true;

    public String getChatId() {
        return chatId;
    }

    public String getFrom() {
        return from;
    }

    public String getMessage() {
        return message;
    }

    public String getCreated() {
        return created;
    }

    public String getFromImage() {
        return fromImage;
    }

    public String getFromName() {
        return fromName;
    }

    public String getFromAOR() {
        return fromAOR;
    }

    public String getFromURLl() {
        return fromURL;
    }

    public String getFromURL_small() {
        return fromURL_small;
    }

    public ArrayList<InboxAttachFile> getAttachment() {
        return attachment;
    }

    public boolean isFromActive() {
        return fromActive;
    }
}
