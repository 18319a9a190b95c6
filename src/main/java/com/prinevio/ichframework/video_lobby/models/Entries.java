package com.prinevio.ichframework.video_lobby.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A video visit in the lobby: its attendee (the patient), the visit's title and start, the
 * attendee's status ("waiting", "checkedIn", "admitted" by the provider, "requestingCancel") and
 * the status changes so far.
 */
public class Entries implements Serializable {

    private String _id;
    private String title;
    private String startTime;
    private String providerName;
    private String attendeeStatus;
    private User user;
    private ArrayList<Activity> activities;

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getAttendeeStatus() {
        return attendeeStatus;
    }

    public void setAttendeeStatus(String attendeeStatus) {
        this.attendeeStatus = attendeeStatus;
    }

    public User getUser() {
        return user;
    }

    public ArrayList<Activity> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<Activity> activities) {
        this.activities = activities;
    }

    /** The attendee of the visit. */
    public static class User implements Serializable {
        private String _id;
        private String fullName;

        public String get_id() {
            return _id;
        }

        public String getFullName() {
            return fullName;
        }
    }

    /** One status change of the attendee ("checkIn", "requestingCancel", "admit") and its time. */
    public static class Activity implements Serializable {
        private String type;
        private String time;

        public String getType() {
            return type;
        }

        public String getTime() {
            return time;
        }
    }
}
