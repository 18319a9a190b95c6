// Stand-in for Highcharts Android, which no registry here serves: one series of points, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

import com.highsoft.highcharts.common.HIColor;
import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class HISeries extends HIFoundation {
    public void setType(String type) {
        put("type", type);
    }

    public String getType() {
        return (String) get("type");
    }

    public void setName(String name) {
        put("name", name);
    }

    public String getName() {
        return (String) get("name");
    }

    public void setColor(HIColor color) {
        put("color", color);
    }

    public HIColor getColor() {
        return (HIColor) get("color");
    }

    public void setData(ArrayList data) {
        put("data", data);
    }

    public ArrayList getData() {
        return (ArrayList) get("data");
    }

    public void setLineWidth(Number lineWidth) {
        put("lineWidth", lineWidth);
    }

    public Number getLineWidth() {
        return (Number) get("lineWidth");
    }

    public void setTurboThreshold(Number turboThreshold) {
        put("turboThreshold", turboThreshold);
    }

    public Number getTurboThreshold() {
        return (Number) get("turboThreshold");
    }

    public void setMarker(HIMarker marker) {
        put("marker", marker);
    }

    public HIMarker getMarker() {
        return (HIMarker) get("marker");
    }

    public void setAllowPointSelect(Boolean allowPointSelect) {
        put("allowPointSelect", allowPointSelect);
    }

    public Boolean getAllowPointSelect() {
        return (Boolean) get("allowPointSelect");
    }

    public void setLinkedTo(String linkedTo) {
        put("linkedTo", linkedTo);
    }

    public String getLinkedTo() {
        return (String) get("linkedTo");
    }

    public void setFillOpacity(Number fillOpacity) {
        put("fillOpacity", fillOpacity);
    }

    public Number getFillOpacity() {
        return (Number) get("fillOpacity");
    }

    public void setZIndex(Number zIndex) {
        put("zIndex", zIndex);
    }

    public Number getZIndex() {
        return (Number) get("zIndex");
    }

    public void setTooltip(HITooltip tooltip) {
        put("tooltip", tooltip);
    }

    public HITooltip getTooltip() {
        return (HITooltip) get("tooltip");
    }
}
