// Stand-in for Highcharts Android, which no registry here serves: the Rules options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class HIRules extends HIFoundation {
    public void setCondition(HICondition condition) {
        put("condition", condition);
    }

    public HICondition getCondition() {
        return (HICondition) get("condition");
    }

    public void setChartOptions(HashMap<String, Object> chartOptions) {
        put("chartOptions", chartOptions);
    }

    public HashMap<String, Object> getChartOptions() {
        return (HashMap<String, Object>) get("chartOptions");
    }
}
