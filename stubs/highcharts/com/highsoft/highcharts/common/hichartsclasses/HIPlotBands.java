// Stand-in for Highcharts Android, which no registry here serves: the PlotBands options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

@SuppressWarnings("unchecked")
public class HIPlotBands extends HIFoundation {
    public void setFrom(Number from) {
        put("from", from);
    }

    public Number getFrom() {
        return (Number) get("from");
    }

    public void setTo(Number to) {
        put("to", to);
    }

    public Number getTo() {
        return (Number) get("to");
    }

    public void setColor(HIColor color) {
        put("color", color);
    }

    public HIColor getColor() {
        return (HIColor) get("color");
    }
}
