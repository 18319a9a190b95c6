// Stand-in for Highcharts Android, which no registry here serves: the YAxis options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class HIYAxis extends HIFoundation {
    public void setMin(Number min) {
        put("min", min);
    }

    public Number getMin() {
        return (Number) get("min");
    }

    public void setMax(Number max) {
        put("max", max);
    }

    public Number getMax() {
        return (Number) get("max");
    }

    public void setLineWidth(Number lineWidth) {
        put("lineWidth", lineWidth);
    }

    public Number getLineWidth() {
        return (Number) get("lineWidth");
    }

    public void setTitle(HITitle title) {
        put("title", title);
    }

    public HITitle getTitle() {
        return (HITitle) get("title");
    }

    public void setLabels(HILabels labels) {
        put("labels", labels);
    }

    public HILabels getLabels() {
        return (HILabels) get("labels");
    }

    public void setPlotBands(ArrayList<HIPlotBands> plotBands) {
        put("plotBands", plotBands);
    }

    public ArrayList<HIPlotBands> getPlotBands() {
        return (ArrayList<HIPlotBands>) get("plotBands");
    }
}
