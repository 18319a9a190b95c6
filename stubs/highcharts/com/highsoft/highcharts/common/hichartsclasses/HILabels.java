// Stand-in for Highcharts Android, which no registry here serves: the Labels options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HILabels extends HIFoundation {
    public void setEnabled(Boolean enabled) {
        put("enabled", enabled);
    }

    public Boolean getEnabled() {
        return (Boolean) get("enabled");
    }

    public void setStep(Number step) {
        put("step", step);
    }

    public Number getStep() {
        return (Number) get("step");
    }

    public void setRotation(Number rotation) {
        put("rotation", rotation);
    }

    public Number getRotation() {
        return (Number) get("rotation");
    }
}
