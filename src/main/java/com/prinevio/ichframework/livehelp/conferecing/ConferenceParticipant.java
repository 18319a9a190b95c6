package com.prinevio.ichframework.livehelp.conferecing;

import com.prinevio.ichframework.model.CommunityUser;

/**
 * A person of a conference: a contact (isMobile false for a typed phone number) and their call
 * state. Two participants are the same when their ids are.
 */
public class ConferenceParticipant {

    public CommunityUser user;
    public String state = "invited";
    public boolean isMobile;

    public ConferenceParticipant(CommunityUser user, boolean isMobile) {
        this.user = user;
        this.isMobile = isMobile;
    }

    private String key() {
        if (user == null) return "";
        return user.getId() != null ? user.getId() : String.valueOf(user.getUserName());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConferenceParticipant && key().equalsIgnoreCase(((ConferenceParticipant) o).key());
    }

    @Override
    public int hashCode() {
        return key().toLowerCase().hashCode();
    }
}
