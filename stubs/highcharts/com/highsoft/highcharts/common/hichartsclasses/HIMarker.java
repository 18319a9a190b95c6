// Stand-in for Highcharts Android, which no registry here serves: the Marker options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HIMarker extends HIFoundation {
    public void setSymbol(String symbol) {
        put("symbol", symbol);
    }

    public String getSymbol() {
        return (String) get("symbol");
    }

    public void setEnabled(Boolean enabled) {
        put("enabled", enabled);
    }

    public Boolean getEnabled() {
        return (Boolean) get("enabled");
    }

    public void setRadius(Number radius) {
        put("radius", radius);
    }

    public Number getRadius() {
        return (Number) get("radius");
    }

    public void setStates(HIStates states) {
        put("states", states);
    }

    public HIStates getStates() {
        return (HIStates) get("states");
    }
}
