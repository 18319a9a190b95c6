// Stand-in for Highcharts Android: the base of every options class, a map of the options set.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each setter of an options class puts its value here under the option's Highcharts name;
 * getParams() is what the chart is drawn from.
 */
public class HIFoundation {
    private final Map<String, Object> mParams = new LinkedHashMap<>();

    protected void put(String name, Object value) {
        mParams.put(name, value);
    }

    protected Object get(String name) {
        return mParams.get(name);
    }

    public Map<String, Object> getParams() {
        return mParams;
    }
}
