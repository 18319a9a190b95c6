// Stand-in for Highcharts Android, which no registry here serves: the Legend options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HILegend extends HIFoundation {
    public void setLayout(String layout) {
        put("layout", layout);
    }

    public String getLayout() {
        return (String) get("layout");
    }

    public void setAlign(String align) {
        put("align", align);
    }

    public String getAlign() {
        return (String) get("align");
    }

    public void setEnabled(Boolean enabled) {
        put("enabled", enabled);
    }

    public Boolean getEnabled() {
        return (Boolean) get("enabled");
    }
}
