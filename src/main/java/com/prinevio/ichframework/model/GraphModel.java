package com.prinevio.ichframework.model;

import java.util.LinkedHashMap;

/**
 * One series of a graph's data table: its points by date, in date order.
 */
public class GraphModel {
    private String name;
    private final LinkedHashMap<String, GraphPointItem> graphPointListMap = new LinkedHashMap<>();

    public GraphModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public LinkedHashMap<String, GraphPointItem> getGraphPointListMap() {
        return graphPointListMap;
    }

    /**
     * A row of the table: the value at a date, the chart's text and the table's own text.
     */
    public static class GraphPointItem {
        public Number graphValue;
        public String date;
        public String graphToolTip;
        public String tableViewTooltip;
    }
}
