package com.prinevio.ichframework.graph.ui.model;

/**
 * One point of a graph: its value at a date (server format), the text shown for it, and the
 * anomaly band around it.
 */
public class GraphValue {
    private Double value;
    private String date;
    private String tooltip;
    private String tableToolTip;
    private Double anomalyMin;
    private Double anomalyMax;

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public String getDate() {
        return date;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public String getTableToolTip() {
        return tableToolTip;
    }

    public void setTableToolTip(String tableToolTip) {
        this.tableToolTip = tableToolTip;
    }

    public Double getAnomalyMin() {
        return anomalyMin;
    }

    public Double getAnomalyMax() {
        return anomalyMax;
    }
}
