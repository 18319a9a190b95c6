package com.prinevio.ichframework.calendar.calendar_ex.model;

import java.util.ArrayList;

/**
 * Answer of GET calendar/freebusy/attendees: the attendees free at the asked time.
 */
public class FreeBusyAttendeeResponse {

    private ArrayList<AttendeeMessageModel> message;

    public ArrayList<AttendeeMessageModel> getMessage() {
        return message;
    }
}
