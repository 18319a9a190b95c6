/*
 * Has the same fields, accessors and interval default of 1 as RruleSettingModel, but until has no
 * initial value. An end that was never set therefore reads as null rather than as an empty string.
 * All other fields start null, and the class is Serializable on the same terms.
 */
package com.prinevio.ichframework.calendar.calendar_ex.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RruleSettingModelForPost implements Serializable {

    private String dtstart;
    private String freq;
    private ArrayList<String> byweekday;
    /**
     * No default: stays null until setUntil is called, which is the one difference from
     * RruleSettingModel.
     */
    private String until;
    private ArrayList<Integer> bymonth;
    private ArrayList<Integer> bymonthday;
    private Integer bysetpos;
    private Integer interval=1;

    public ArrayList<String> getByweekday() {
        return byweekday;
    }

    public void setByweekday(ArrayList<String> byweekday) {
        this.byweekday = byweekday;
    }

    public String getUntil() {
        return until;
    }

    public void setUntil(String until) {
        this.until = until;
    }

    public String getDtstart() {
        return dtstart;
    }

    public void setDtstart(String dtstart) {
        this.dtstart = dtstart;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public String getFreq() {
        return freq;
    }

    public void setFreq(String frequency) {
        this.freq = frequency;
    }

    public ArrayList<Integer> getBymonth() {
        return bymonth;
    }

    public void setBymonth(ArrayList<Integer> bymonth) {
        this.bymonth = bymonth;
    }

    public ArrayList<Integer> getBymonthday() {
        return bymonthday;
    }

    public void setBymonthday(ArrayList<Integer> bymonthday) {
        this.bymonthday = bymonthday;
    }

    public Integer getBysetpos() {
        return bysetpos;
    }

    public void setBysetpos(Integer monthWeek) {
        this.bysetpos = monthWeek;
    }

    /**
     * Leaves out bymonth, bymonthday and bysetpos, and prints an unset until as "null" rather than
     * as an empty value.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [start = "+dtstart+", days = "+byweekday+", interval = "+interval+", end = "+until+", frequency = "+freq+"]";
    }

}
