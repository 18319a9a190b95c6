// Stand-in for Highcharts Android, which no registry here serves: the DateTimeLabelFormats options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

/**
 * Each setter here only stores its value under the option's name; the library's setters also
 * notify observers, so a drawn chart updates.
 */
@SuppressWarnings("unchecked")
public class HIDateTimeLabelFormats extends HIFoundation {
    public void setHour(HIHour hour) {
        put("hour", hour);
    }

    public HIHour getHour() {
        return (HIHour) get("hour");
    }

    public void setMinute(HIMinute minute) {
        put("minute", minute);
    }

    public HIMinute getMinute() {
        return (HIMinute) get("minute");
    }

    public void setDay(HIDay day) {
        put("day", day);
    }

    public HIDay getDay() {
        return (HIDay) get("day");
    }

    public void setWeek(HIWeek week) {
        put("week", week);
    }

    public HIWeek getWeek() {
        return (HIWeek) get("week");
    }

    public void setMonth(HIMonth month) {
        put("month", month);
    }

    public HIMonth getMonth() {
        return (HIMonth) get("month");
    }

    public void setYear(HIYear year) {
        put("year", year);
    }

    public HIYear getYear() {
        return (HIYear) get("year");
    }
}
