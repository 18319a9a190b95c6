/*
 * Holds one text count per dashboard module, filled by Gson from the badge response. Each field
 * name must match the server's JSON key exactly, including healthtrackerdBadge as spelt. The fixed
 * serialVersionUID keeps serialized copies readable as long as the fields stay compatible.
 */
package com.prinevio.ichframework.dashboard.model;

import java.io.Serializable;

/**
 * Unread counts of the modules, as the server sends them (texts; empty or "0" shows no badge).
 */
public class Badge implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Gson matches these fields by name, so renaming one makes its count silently stay null after
     * parsing.
     */
    private String vitalsBadge;
    private String messagesBadge;
    private String medicationsBadge;
    private String calendarBadge;
    private String healthtrackerdBadge;
    private String resourcesBadge;
    private String profileBadge;
    private String livehelpBadge;

    /**
     * Getters return null for any key the response lacked; callers decide how to read empty or
     * missing text.
     */
    public String getVitalsBadge() {
        return vitalsBadge;
    }

    public void setVitalsBadge(String vitalsBadge) {
        this.vitalsBadge = vitalsBadge;
    }

    public String getMessagesBadge() {
        return messagesBadge;
    }

    public void setMessagesBadge(String messagesBadge) {
        this.messagesBadge = messagesBadge;
    }

    public String getMedicationsBadge() {
        return medicationsBadge;
    }

    public void setMedicationsBadge(String medicationsBadge) {
        this.medicationsBadge = medicationsBadge;
    }

    public String getCalendarBadge() {
        return calendarBadge;
    }

    public void setCalendarBadge(String calendarBadge) {
        this.calendarBadge = calendarBadge;
    }

    public String getHealthtrackerdBadge() {
        return healthtrackerdBadge;
    }

    public void setHealthtrackerdBadge(String healthtrackerdBadge) {
        this.healthtrackerdBadge = healthtrackerdBadge;
    }

    public String getResourcesBadge() {
        return resourcesBadge;
    }

    public void setResourcesBadge(String resourcesBadge) {
        this.resourcesBadge = resourcesBadge;
    }

    public String getProfileBadge() {
        return profileBadge;
    }

    public void setProfileBadge(String profileBadge) {
        this.profileBadge = profileBadge;
    }

    public String getLivehelpBadge() {
        return livehelpBadge;
    }

    public void setLivehelpBadge(String livehelpBadge) {
        this.livehelpBadge = livehelpBadge;
    }
}
