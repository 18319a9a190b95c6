package com.prinevio.ichframework.graph.ui.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One progress graph as the graph route sends it: its title, type ("vital", "healthtracker",
 * "nutrition"), its series by key (e.g. "weight", or "bloodpressure_systolic" and
 * "bloodpressure_diastolic"), the y range and reference range, and how points are grouped.
 */
public class GraphCollections {
    private String title;
    private String tooltipPrefix;
    private String tooltipSuffix;
    private boolean collectionChart;
    private String collectionType;
    private LinkedHashMap<String, List<GraphValue>> collections = new LinkedHashMap<>();
    private Double lowRange;
    private Double highRange;
    private Double referenceRangeLow;
    private Double referenceRangeHigh;
    private String groupBy;
    private String yLabel;

    public String getTitle() {
        return title;
    }

    public String getTooltipPrefix() {
        return tooltipPrefix == null ? "" : tooltipPrefix;
    }

    public String getTooltipSuffix() {
        return tooltipSuffix == null ? "" : tooltipSuffix;
    }

    public boolean isCollectionChart() {
        return collectionChart;
    }

    public String getCollectionType() {
        return collectionType;
    }

    public Map<String, List<GraphValue>> getCollections() {
        return collections;
    }

    public Double getLowRange() {
        return lowRange;
    }

    public Double getHighRange() {
        return highRange;
    }

    public Double getReferenceRangeLow() {
        return referenceRangeLow;
    }

    public Double getReferenceRangeHigh() {
        return referenceRangeHigh;
    }

    public String getGroupBy() {
        return groupBy == null ? "" : groupBy;
    }

    public String getYLabel() {
        return yLabel;
    }
}
