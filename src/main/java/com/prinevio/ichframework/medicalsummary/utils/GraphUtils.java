package com.prinevio.ichframework.medicalsummary.utils;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotBands;

import java.util.ArrayList;

/**
 * Chart helpers shared by the graph screens.
 */
public class GraphUtils {

    /**
     * The reference range as a light band across the y axis.
     */
    public static ArrayList<HIPlotBands> setPlotBandYAxis(Double low, Double high) {
        ArrayList<HIPlotBands> bands = new ArrayList<>();
        HIPlotBands band = new HIPlotBands();
        band.setFrom(low);
        band.setTo(high);
        band.setColor(HIColor.initWithHexValue("e8f5e9"));
        bands.add(band);
        return bands;
    }
}
