// Stand-in for Highcharts Android, which no registry here serves: the Condition options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HICondition extends HIFoundation {
    public void setMaxWidth(Number maxWidth) {
        put("maxWidth", maxWidth);
    }

    public Number getMaxWidth() {
        return (Number) get("maxWidth");
    }
}
