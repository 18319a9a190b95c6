/*
 * Holds one calendar event's details as plain properties, each with a getter and a setter, plus a
 * toString that prints them all. Every property except attendees is kept as a String, including
 * duration, allDay, recorded and the start and end times. Any parsing into numbers, booleans or
 * dates is therefore left to the code that reads the object. attendees is the one list-valued
 * property.
 */
package com.prinevio.ichframework.calendar.calendar_ex.model;

import java.util.ArrayList;

public class CalendarEventResponse {

    private String notes;
    private String calendarType;
    private String reminder;
    private String recurring;
    /**
     * The list reference is stored and returned as is, with no copy. A caller that edits the list
     * from getAttendees changes this object too. It stays null until it is set.
     */
    private ArrayList<AttendeesModel> attendees;
    /**
     * No format is enforced: whatever text is set is returned unchanged, and eventEnd works the
     * same way.
     */
    private String eventStart;
    private String recorded;
    private String title;
    private String meetingURL;
    /**
     * duration, eventStart and eventEnd are stored independently, and nothing here keeps them
     * consistent with each other.
     */
    private String duration;
    /**
     * A String rather than a boolean, so readers must compare text; recorded and doNotDisturb are
     * stored the same way.
     */
    private String allDay;
    private String eventEnd;
    /**
     * Kept as one String here, unlike the structured RruleSettingModel in the same package.
     * Nothing in this class converts between the two.
     */
    private String rruleSetting;
    private String doNotDisturb;
    private String organizer;
    private String recordingURL;
    private String eventDescription;
    private String location;
    private String modifiedBy;
    private String id;
    private String account;

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getCalendarType() {
        return calendarType;
    }

    public void setCalendarType(String calendarType) {
        this.calendarType = calendarType;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public String getRecurring() {
        return recurring;
    }

    public void setRecurring(String recurring) {
        this.recurring = recurring;
    }

    public ArrayList<AttendeesModel> getAttendees() {
        return attendees;
    }

    public void setAttendees(ArrayList<AttendeesModel> attendees) {
        this.attendees = attendees;
    }

    public String getEventStart() {
        return eventStart;
    }

    public void setEventStart(String eventStart) {
        this.eventStart = eventStart;
    }

    public String getRecorded() {
        return recorded;
    }

    public void setRecorded(String recorded) {
        this.recorded = recorded;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMeetingURL() {
        return meetingURL;
    }

    public void setMeetingURL(String meetingURL) {
        this.meetingURL = meetingURL;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getAllDay() {
        return allDay;
    }

    public void setAllDay(String allDay) {
        this.allDay = allDay;
    }

    public String getEventEnd() {
        return eventEnd;
    }

    public void setEventEnd(String eventEnd) {
        this.eventEnd = eventEnd;
    }

    public String getRruleSetting() {
        return rruleSetting;
    }

    public void setRruleSetting(String rruleSetting) {
        this.rruleSetting = rruleSetting;
    }

    public String getDoNotDisturb() {
        return doNotDisturb;
    }

    public void setDoNotDisturb(String doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getRecordingURL() {
        return recordingURL;
    }

    public void setRecordingURL(String recordingURL) {
        this.recordingURL = recordingURL;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Labels itself "ClassPojo" rather than with the class name. Null fields print as "null".
     * attendees prints through ArrayList.toString, which calls each AttendeesModel's toString in
     * turn, so the output can get long for events with many attendees.
     */
    @Override
    public String toString() {
        return "ClassPojo [notes = " + notes + ", calendarType = " + calendarType + ", reminder = " +
                reminder + ", recurring = " + recurring + ", attendees = " + attendees +
                ", eventStart = " + eventStart + ", recorded = " + recorded + ", title = " +
                title + ", meetingURL = " + meetingURL + ", duration = " + duration +
                ", allDay = " + allDay + ", eventEnd = " + eventEnd + ", rruleSetting = " +
                rruleSetting + ", doNotDisturb = " + doNotDisturb + ", organizer = " +
                organizer + ", recordingURL = " + recordingURL + ", eventDescription = " +
                eventDescription + ", location = " + location + ", modifiedBy = " + modifiedBy +
                ", id = " + id + ", account = " + account + "]";
    }
}
