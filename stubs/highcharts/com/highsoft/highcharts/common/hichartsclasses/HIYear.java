// Stand-in for Highcharts Android, which no registry here serves: the Year options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HIYear extends HIFoundation {
    public void setMain(String main) {
        put("main", main);
    }

    public String getMain() {
        return (String) get("main");
    }
}
