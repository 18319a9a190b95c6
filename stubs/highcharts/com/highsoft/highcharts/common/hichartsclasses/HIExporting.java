// Stand-in for Highcharts Android, which no registry here serves: the Exporting options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HIExporting extends HIFoundation {
    public void setEnabled(Boolean enabled) {
        put("enabled", enabled);
    }

    public Boolean getEnabled() {
        return (Boolean) get("enabled");
    }
}
