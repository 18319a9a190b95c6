/*
 * A Serializable bean passed between the calendar screens and converted to and from the legacy
 * AddEventModel by CalendarUtil. The three flags are boxed Booleans, so an unset flag stays null
 * and is left out when written, while the is-getters read null as false.
 */
package com.prinevio.ichframework.calendar.calendar_ex.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One calendar event or appointment, as the server sends it in the calendar list and as the
 * editors post it. Gson reads and writes the field names as the JSON keys; fields left null are
 * not sent.
 */
public class GetEventAppointmentModel implements Serializable {

    private String id;
    private String title;
    private String calendarType;
    private String eventStart;
    private String eventEnd;
    private String location;
    private String notes;
    private String duration;
    /**
     * Boxed so that null means not set; a setter call stores an explicit true or false that is
     * then sent.
     */
    private Boolean allDay;
    private Boolean reminder;
    private Boolean recurring;
    private RruleSettingModelForPost rruleSetting;
    /**
     * Holds AttendeesModel entries; it is null when the reply has no attendees, and nothing here
     * makes it empty instead.
     */
    private ArrayList<AttendeesModel> attendees;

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

    public String getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    /** yyyy-MM-dd'T'HH:mm:ss.SSS'Z' (UTC). */
    public String getEventStart() {
        return eventStart;
    }

    public void setEventStart(String eventStart) {
        this.eventStart = eventStart;
    }

    public String getEventEnd() {
        return eventEnd;
    }

    public void setEventEnd(String eventEnd) {
        this.eventEnd = eventEnd;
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

    public String getDuration() {
        return duration;
    }

    /** Minutes, as text (the provider editor sends "30"). */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isAllDay() {
        // A null flag counts as false; isReminder and isRecurring follow the same rule.
        return allDay != null && allDay;
    }

    /**
     * After any call the flag is written even when false; no setter puts it back to null.
     */
    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public boolean isReminder() {
        return reminder != null && reminder;
    }

    public void setReminder(boolean reminder) {
        this.reminder = reminder;
    }

    public boolean isRecurring() {
        return recurring != null && recurring;
    }

    public void setRecurring(boolean recurring) {
        this.recurring = recurring;
    }

    public RruleSettingModelForPost getRruleSetting() {
        return rruleSetting;
    }

    public void setRruleSetting(RruleSettingModelForPost rruleSetting) {
        this.rruleSetting = rruleSetting;
    }

    public ArrayList<AttendeesModel> getAttendees() {
        return attendees;
    }

    public void setAttendees(ArrayList<AttendeesModel> attendees) {
        this.attendees = attendees;
    }
}
