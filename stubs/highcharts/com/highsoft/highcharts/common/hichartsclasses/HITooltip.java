// Stand-in for Highcharts Android, which no registry here serves: the Tooltip options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HITooltip extends HIFoundation {
    public void setFollowTouchMove(Boolean followTouchMove) {
        put("followTouchMove", followTouchMove);
    }

    public Boolean getFollowTouchMove() {
        return (Boolean) get("followTouchMove");
    }

    public void setXDateFormat(String xDateFormat) {
        put("xDateFormat", xDateFormat);
    }

    public String getXDateFormat() {
        return (String) get("xDateFormat");
    }

    public void setHeaderFormat(String headerFormat) {
        put("headerFormat", headerFormat);
    }

    public String getHeaderFormat() {
        return (String) get("headerFormat");
    }

    public void setPointFormat(String pointFormat) {
        put("pointFormat", pointFormat);
    }

    public String getPointFormat() {
        return (String) get("pointFormat");
    }
}
