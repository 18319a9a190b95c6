/*
 * Serializable settings for a repeating schedule: start and end strings, a frequency word, an
 * integer step, weekday strings and Schedule entries. freq starts as Daily, interval as 1 and
 * byweekday as an empty list, while dtstart, until and schedule start null. toString labels these
 * values start, days, interval, end, frequency and direction.
 */
package com.prinevio.ichframework.medication.anew_medication.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RruleSettingModel implements Serializable
{
    private String dtstart;
    private String freq="Daily";
    private int interval = 1;
    /**
     * If schedule is non-null, serializing an instance needs every Schedule element to be
     * serializable, or Java throws NotSerializableException.
     */
    private ArrayList<Schedule> schedule;


    private ArrayList<String> byweekday =new ArrayList<String>();

    private String until;

    public ArrayList<String> getByweekday()
    {
        return byweekday;
    }

    public void setByweekday(ArrayList<String> byweekday)
    {
        this.byweekday = byweekday;
    }

    public String getUntil()
    {
        return until;
    }

    public void setUntil(String until)
    {
        this.until = until;
    }

    public String getDtstart()
    {
        return dtstart;
    }

    public void setDtstart(String dtstart)
    {
        this.dtstart = dtstart;
    }

    public ArrayList<Schedule> getSchedule() {
        return schedule;
    }

    public void setSchedule(ArrayList<Schedule> schedule) {
        this.schedule = schedule;
    }

    public int getInterval ()
    {
        return interval;
    }

    /**
     * No range is enforced, so zero and negative values are stored as given.
     */
    public void setInterval (int interval)
    {
        this.interval = interval;
    }

    public String getFreq()
    {
        return freq;
    }

    public void setFreq(String freq)
    {
        this.freq = freq;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [start = "+dtstart+", days = "+byweekday+", interval = "+interval+", end = "+until+", frequency = "+freq+", direction = "+schedule+"]";
    }
}
