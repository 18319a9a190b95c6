package com.prinevio.ichframework.dashboard.coachmsg;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The care team's latest conversation for the dashboard's message card (InboxHelper.getDashboardMsg):
 * its chat id (empty when there is none), subject and participants.
 */
public class MsgModel implements Serializable {

    private String chatId;
    private String subject;
    private ArrayList<String> participants;

    public String getChatId() {
        return chatId;
    }

    public String getSubject() {
        return subject;
    }

    public ArrayList<String> getParticipants() {
        return participants;
    }
}
