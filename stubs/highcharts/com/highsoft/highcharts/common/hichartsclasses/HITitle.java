// Stand-in for Highcharts Android, which no registry here serves: the Title options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

@SuppressWarnings("unchecked")
public class HITitle extends HIFoundation {
    public void setText(String text) {
        put("text", text);
    }

    public String getText() {
        return (String) get("text");
    }
}
