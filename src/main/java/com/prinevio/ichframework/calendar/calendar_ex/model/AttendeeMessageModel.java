/*
 * Pairs one attendee with one AvailableBlockModel in a simple mutable holder; both fields start
 * null, and the setters store the references they are given.
 */
package com.prinevio.ichframework.calendar.calendar_ex.model;

public class AttendeeMessageModel {

    private AttendeesModel attendee;
    private AvailableBlockModel availableBlocks;

    public AttendeesModel getAttendee() {
        return attendee;
    }

    public void setAttendee(AttendeesModel attendee) {
        this.attendee = attendee;
    }

    public AvailableBlockModel getAvailableBlocks() {
        return availableBlocks;
    }

    public void setAvailableBlocks(AvailableBlockModel availableBlocks) {
        this.availableBlocks = availableBlocks;
    }
}
