// Stand-in for Highcharts Android, which no registry here serves: the PlotOptions options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HIPlotOptions extends HIFoundation {
    public void setColumn(HIColumn column) {
        put("column", column);
    }

    public HIColumn getColumn() {
        return (HIColumn) get("column");
    }

    public void setScatter(HIScatter scatter) {
        put("scatter", scatter);
    }

    public HIScatter getScatter() {
        return (HIScatter) get("scatter");
    }
}
