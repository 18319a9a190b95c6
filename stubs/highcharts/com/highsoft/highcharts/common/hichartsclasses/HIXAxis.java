// Stand-in for Highcharts Android, which no registry here serves: the XAxis options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HIXAxis extends HIFoundation {
    public void setType(String type) {
        put("type", type);
    }

    public String getType() {
        return (String) get("type");
    }

    public void setLabels(HILabels labels) {
        put("labels", labels);
    }

    public HILabels getLabels() {
        return (HILabels) get("labels");
    }

    public void setDateTimeLabelFormats(HIDateTimeLabelFormats dateTimeLabelFormats) {
        put("dateTimeLabelFormats", dateTimeLabelFormats);
    }

    public HIDateTimeLabelFormats getDateTimeLabelFormats() {
        return (HIDateTimeLabelFormats) get("dateTimeLabelFormats");
    }

    public void setEndOnTick(Boolean endOnTick) {
        put("endOnTick", endOnTick);
    }

    public Boolean getEndOnTick() {
        return (Boolean) get("endOnTick");
    }

    public void setStartOnTick(Boolean startOnTick) {
        put("startOnTick", startOnTick);
    }

    public Boolean getStartOnTick() {
        return (Boolean) get("startOnTick");
    }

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
}
