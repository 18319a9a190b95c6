package com.prinevio.ichframework.calendar.calendar_ex.model;

/**
 * A free block of a calendar: its start in the server's date-time format.
 */
public class AvailableBlockModel {

    private String start;

    public String getStart() {
        return start;
    }
}
