// Stand-in for Highcharts Android, which no registry here serves: the States options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HIStates extends HIFoundation {
    public void setHover(HIHover hover) {
        put("hover", hover);
    }

    public HIHover getHover() {
        return (HIHover) get("hover");
    }
}
