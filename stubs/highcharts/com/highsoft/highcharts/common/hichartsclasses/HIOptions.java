// Stand-in for Highcharts Android, which no registry here serves: the whole chart, kept as the app sets them.
package com.highsoft.highcharts.common.hichartsclasses;

import java.util.ArrayList;

/**
 * Setters here only store the object under its Highcharts name, and nothing watches it afterwards;
 * in the library a setter also observes the nested options and notifies, so later changes to them
 * update a chart already shown.
 */
@SuppressWarnings("unchecked")
public class HIOptions extends HIFoundation {
    public void setChart(HIChart chart) {
        put("chart", chart);
    }

    public HIChart getChart() {
        return (HIChart) get("chart");
    }

    public void setTitle(HITitle title) {
        put("title", title);
    }

    public HITitle getTitle() {
        return (HITitle) get("title");
    }

    public void setExporting(HIExporting exporting) {
        put("exporting", exporting);
    }

    public HIExporting getExporting() {
        return (HIExporting) get("exporting");
    }

    public void setCredits(HICredits credits) {
        put("credits", credits);
    }

    public HICredits getCredits() {
        return (HICredits) get("credits");
    }

    public void setYAxis(ArrayList<HIYAxis> yAxis) {
        put("yAxis", yAxis);
    }

    public ArrayList<HIYAxis> getYAxis() {
        return (ArrayList<HIYAxis>) get("yAxis");
    }

    public void setXAxis(ArrayList<HIXAxis> xAxis) {
        put("xAxis", xAxis);
    }

    public ArrayList<HIXAxis> getXAxis() {
        return (ArrayList<HIXAxis>) get("xAxis");
    }

    public void setLegend(HILegend legend) {
        put("legend", legend);
    }

    public HILegend getLegend() {
        return (HILegend) get("legend");
    }

    public void setTooltip(HITooltip tooltip) {
        put("tooltip", tooltip);
    }

    public HITooltip getTooltip() {
        return (HITooltip) get("tooltip");
    }

    public void setResponsive(HIResponsive responsive) {
        put("responsive", responsive);
    }

    public HIResponsive getResponsive() {
        return (HIResponsive) get("responsive");
    }

    public void setSeries(ArrayList<HISeries> series) {
        put("series", series);
    }

    public ArrayList<HISeries> getSeries() {
        return (ArrayList<HISeries>) get("series");
    }

    public void setPlotOptions(HIPlotOptions plotOptions) {
        put("plotOptions", plotOptions);
    }

    public HIPlotOptions getPlotOptions() {
        return (HIPlotOptions) get("plotOptions");
    }
}
