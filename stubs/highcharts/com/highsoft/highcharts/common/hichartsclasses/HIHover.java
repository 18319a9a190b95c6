// Stand-in for Highcharts Android, which no registry here serves: the Hover options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;

@SuppressWarnings("unchecked")
public class HIHover extends HIFoundation {
    public void setLineWidth(Number lineWidth) {
        put("lineWidth", lineWidth);
    }

    public Number getLineWidth() {
        return (Number) get("lineWidth");
    }

    public void setEnabled(Boolean enabled) {
        put("enabled", enabled);
    }

    public Boolean getEnabled() {
        return (Boolean) get("enabled");
    }

    public void setLineColor(HIColor lineColor) {
        put("lineColor", lineColor);
    }

    public HIColor getLineColor() {
        return (HIColor) get("lineColor");
    }
}
