package com.prinevio.ichframework.model;

import com.prinevio.ichframework.graph.ui.model.GraphCollections;
import com.prinevio.ichframework.graph.ui.model.GraphValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A graph as its data table reads it: the graph's type, its unit and one GraphModel per series.
 */
public class GraphDetailModal {
    private final String graphCategory;
    private final String yaxisTitle;
    private final boolean collectionChart;
    private final List<GraphModel> graphLists = new ArrayList<>();

    /**
     * The table of a chart's graph, after the chart has written its tooltips (the table keeps
     * each point's text from before that).
     */
    public GraphDetailModal(GraphCollections graph) {
        graphCategory = graph.getCollectionType();
        yaxisTitle = graph.getTooltipSuffix();
        collectionChart = graph.isCollectionChart();
        for (Map.Entry<String, List<GraphValue>> series : graph.getCollections().entrySet()) {
            GraphModel model = new GraphModel(series.getKey());
            for (GraphValue value : series.getValue()) {
                GraphModel.GraphPointItem item = new GraphModel.GraphPointItem();
                item.graphValue = value.getValue() == null ? 0 : value.getValue();
                item.date = value.getDate();
                item.graphToolTip = value.getTooltip();
                item.tableViewTooltip = value.getTableToolTip() == null ? value.getTooltip() : value.getTableToolTip();
                model.getGraphPointListMap().put(value.getDate(), item);
            }
            // systolic first, whatever the order of the collection: the table reads series 0 as systolic
            graphLists.add(series.getKey().equalsIgnoreCase("bloodpressure_systolic") ? 0 : graphLists.size(), model);
        }
    }

    public List<GraphModel> getGraphLists() {
        return graphLists;
    }

    public String getGraphCategory() {
        return graphCategory;
    }

    public String getYaxisTitle() {
        return yaxisTitle;
    }

    public boolean isCollectionChart() {
        return collectionChart;
    }
}
