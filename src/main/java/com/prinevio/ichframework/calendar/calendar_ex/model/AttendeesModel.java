/*
 * A Serializable bean of one attendee, carried in GetEventAppointmentModel's attendee list. Its
 * toString returns fullName unchanged, so views that render items by toString show the person's
 * name.
 */
package com.prinevio.ichframework.calendar.calendar_ex.model;

import java.io.Serializable;

/**
 * A person invited to an event. Spinners show it by its full name (toString).
 */
public class AttendeesModel implements Serializable {

    private String id;
    private String fullName;
    private String status;
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Returns null when no full name was set.
        return fullName;
    }
}
