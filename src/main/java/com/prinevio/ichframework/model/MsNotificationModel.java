package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * One notification setting. type groups the settings under a header; days and time ("HH:mm")
 * apply when hasDays / hasTime; schedule tells how often an unanswered reminder is repeated.
 */
public class MsNotificationModel implements Serializable {
    private String type;
    private String key;
    private String title;
    private boolean hasDays;
    private boolean hasTime;
    private int days;
    private String time = "";
    private boolean enabled;
    private Schedule schedule = new Schedule();

    public String getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasDays() {
        return hasDays;
    }

    public boolean isHasTime() {
        return hasTime;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    /**
     * Repeats of an unanswered reminder: how many, and every how many days.
     */
    public static class Schedule implements Serializable {
        private String attempts;
        private String cadence;

        public String getAttempts() {
            return attempts;
        }

        public String getCadence() {
            return cadence;
        }
    }
}
