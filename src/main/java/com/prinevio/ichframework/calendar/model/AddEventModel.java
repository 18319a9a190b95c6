/*
 * Serializable holder for one legacy calendar event, passed whole between screens as an intent
 * extra, as the week view does with its subclass. Every field is a String, flags included, so
 * callers compare text rather than booleans; the week view, for one, treats any case of "true" as
 * all day.
 */
package com.prinevio.ichframework.calendar.model;

import java.io.Serializable;

/**
 * An event of the legacy calendar screens. Dates are server date-time strings, allDay and
 * reminder are "true"/"false". eventPosition tells where one day of a multi-day event lies:
 * first, middle, middleAllDay or last.
 */
public class AddEventModel implements Serializable {

    private String id;
    private String title;
    private String type;
    private String start;
    private String end;
    /**
     * Text flag, not a boolean: the week view treats "true" in any case as all day and any other
     * value, null included, as timed.
     */
    private String allDay;
    private String location;
    private String notes;
    private String reminder;
    /**
     * Holds one of the position words named above as text; nothing in this class checks the value.
     */
    private String eventPosition;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getAllDay() {
        return allDay;
    }

    public void setAllDay(String allDay) {
        this.allDay = allDay;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getEventPosition() {
        return eventPosition;
    }

    public void setEventPosition(String eventPosition) {
        this.eventPosition = eventPosition;
    }

}
