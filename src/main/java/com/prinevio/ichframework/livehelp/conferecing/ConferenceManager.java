/*
 * A process-wide singleton holding the chosen participants in one list without duplicates, as
 * judged by ConferenceParticipant.equals. getParticipants returns the live list, not a copy.
 */
package com.prinevio.ichframework.livehelp.conferecing;

import java.util.ArrayList;

/**
 * The people chosen for the next conference.
 */
public class ConferenceManager {

    private static final ConferenceManager INSTANCE = new ConferenceManager();
    private final ArrayList<ConferenceParticipant> mParticipants = new ArrayList<>();

    public static ConferenceManager getInstance() {
        return INSTANCE;
    }

    public ArrayList<ConferenceParticipant> getParticipants() {
        return mParticipants;
    }

    public void addParticipant(ConferenceParticipant participant) {
        // A null participant is ignored, and adding the same contact twice keeps one entry.
        if (participant != null && !mParticipants.contains(participant)) mParticipants.add(participant);
    }

    public void removeParticipant(ConferenceParticipant participant) {
        mParticipants.remove(participant);
    }

    public boolean hasPariticipant(ConferenceParticipant participant) {
        return mParticipants.contains(participant);
    }

    public void clear() {
        mParticipants.clear();
    }
}
