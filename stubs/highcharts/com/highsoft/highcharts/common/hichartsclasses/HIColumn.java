// Stand-in for Highcharts Android, which no registry here serves: a column series, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HIColumn extends HISeries {
    public void setPointPadding(Number pointPadding) {
        put("pointPadding", pointPadding);
    }

    public Number getPointPadding() {
        return (Number) get("pointPadding");
    }

    public void setBorderWidth(Number borderWidth) {
        put("borderWidth", borderWidth);
    }

    public Number getBorderWidth() {
        return (Number) get("borderWidth");
    }
}
