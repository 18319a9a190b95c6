// Stand-in for Highcharts Android, which no registry here serves: the Chart options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HIChart extends HIFoundation {
    public void setType(String type) {
        put("type", type);
    }

    public String getType() {
        return (String) get("type");
    }

    public void setZoomType(String zoomType) {
        put("zoomType", zoomType);
    }

    public String getZoomType() {
        return (String) get("zoomType");
    }
}
