// Stand-in for Highcharts Android, which no registry here serves: the Day options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HIDay extends HIFoundation {
    public void setMain(String main) {
        put("main", main);
    }

    public String getMain() {
        return (String) get("main");
    }
}
