// Stand-in for Highcharts Android, which no registry here serves: the Responsive options, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class HIResponsive extends HIFoundation {
    public void setRules(ArrayList<HIRules> rules) {
        put("rules", rules);
    }

    public ArrayList<HIRules> getRules() {
        return (ArrayList<HIRules>) get("rules");
    }
}
