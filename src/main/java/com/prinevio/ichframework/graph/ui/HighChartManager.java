/*
 * Turns a GraphCollections of dated values into Highcharts options and applies them to an
 * HIChartView as a line, column or scatter chart. setChart is the entry point. It reads the unit
 * preference, has setTooltipInCollection rewrite every value's tooltip, then has
 * setOptionsForChart build the axes, legend, tooltip and series for the requested type. Numbers
 * pass through getVitalValues on the way into tooltips, axis ranges, points and anomaly bands, and
 * dates become epoch milliseconds parsed in GMT. The fields context, unitPreference and
 * isNutritionGraph are set during setChart and read by the later helpers, so the tooltip pass must
 * run before any series is built.
 */
package com.prinevio.ichframework.graph.ui;

import android.content.Context;

import com.highsoft.highcharts.common.HIColor;
import com.highsoft.highcharts.common.hichartsclasses.HIArearange;
import com.highsoft.highcharts.common.hichartsclasses.HIChart;
import com.highsoft.highcharts.common.hichartsclasses.HIColumn;
import com.highsoft.highcharts.common.hichartsclasses.HICondition;
import com.highsoft.highcharts.common.hichartsclasses.HICredits;
import com.highsoft.highcharts.common.hichartsclasses.HIDateTimeLabelFormats;
import com.highsoft.highcharts.common.hichartsclasses.HIDay;
import com.highsoft.highcharts.common.hichartsclasses.HIExporting;
import com.highsoft.highcharts.common.hichartsclasses.HIHour;
import com.highsoft.highcharts.common.hichartsclasses.HIHover;
import com.highsoft.highcharts.common.hichartsclasses.HILabels;
import com.highsoft.highcharts.common.hichartsclasses.HILegend;
import com.highsoft.highcharts.common.hichartsclasses.HILine;
import com.highsoft.highcharts.common.hichartsclasses.HIMarker;
import com.highsoft.highcharts.common.hichartsclasses.HIMinute;
import com.highsoft.highcharts.common.hichartsclasses.HIMonth;
import com.highsoft.highcharts.common.hichartsclasses.HIOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotBands;
import com.highsoft.highcharts.common.hichartsclasses.HIPlotOptions;
import com.highsoft.highcharts.common.hichartsclasses.HIResponsive;
import com.highsoft.highcharts.common.hichartsclasses.HIRules;
import com.highsoft.highcharts.common.hichartsclasses.HIScatter;
import com.highsoft.highcharts.common.hichartsclasses.HISeries;
import com.highsoft.highcharts.common.hichartsclasses.HIStates;
import com.highsoft.highcharts.common.hichartsclasses.HITitle;
import com.highsoft.highcharts.common.hichartsclasses.HITooltip;
import com.highsoft.highcharts.common.hichartsclasses.HIWeek;
import com.highsoft.highcharts.common.hichartsclasses.HIXAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYAxis;
import com.highsoft.highcharts.common.hichartsclasses.HIYear;
import com.highsoft.highcharts.core.HIChartView;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;
import com.prinevio.ichframework.graph.ui.model.GraphValue;
import com.prinevio.ichframework.graph.ui.model.Points;
import com.prinevio.ichframework.medicalsummary.utils.GraphUtils;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HighChartManager {

    /**
     * Chart type strings handed straight to HIChart.setType; setOptionsForChart also compares the
     * requested type against them, ignoring case, to choose how series are built.
     */
    public static final String LINE_CHART = "line";
    public static final String BAR_CHART = "column";
    public static final String BUBBLE_CHART = "scatter";

    /**
     * Stored by setChart because setTooltipInCollection takes no context parameter and reads this
     * field instead.
     */
    private Context context;
    /**
     * Compared later against "metric" in returnVitalYLabel and against "standard" in
     * getVitalValues to pick units and conversions.
     */
    private String unitPreference;

    /**
     * Becomes true in setTooltipInCollection for collection type "nutrition"; it then selects
     * convertDateToLongWithOutTimeZone for point dates and a date-only tooltip format.
     */
    private boolean isNutritionGraph = false;

    /**
     * Set data in hichart
     *
     * @param context         - Application Context
     * @param chartView       - HIChartView
     * @param GRAPH_TYPE      - Can be line chart, bar chart and scatter chart
     * @param graphCollection - Graph entry
     * @param isRange         - not used
     * @param min             - x axis minimum
     * @param max             - x axis maximum
     */
    HIChartView setChart(Context context, HIChartView chartView, String GRAPH_TYPE, GraphCollections graphCollection, boolean isRange, long min, long max) {
        // Read again on each call, so a preference change takes effect the next time a chart is
        // set.
        unitPreference = AppSharedPref.getUnitMeasurement(context);

        // Must be assigned before setTooltipInCollection runs, since that method and the helpers
        // it calls use this field rather than a parameter.
        this.context = context;
        HIOptions chartOptions;
        // Tooltips must be rewritten before the options are built, because getAreaList and the
        // bubble helpers copy each value's tooltip into the plotted points. This call also sets
        // isNutritionGraph, which the date parsing depends on.
        graphCollection = setTooltipInCollection(graphCollection);
        chartOptions = setOptionsForChart(context, GRAPH_TYPE, graphCollection, min, max, unitPreference);
        // The chart view only receives the finished options object; nothing is drawn from the
        // collection directly.
        chartView.setOptions(chartOptions);
        return chartView;

    }

    /**
     * used to set text for graph value on mouse over
     *
     * @param graphCollection - Graph Entry
     * @return
     */

    private GraphCollections setTooltipInCollection(GraphCollections graphCollection) {
        // The prefix comes from the collection unchanged, while the suffix is the same unit label
        // used as the y-axis title; for health tracker collections it is empty.
        String prefix = graphCollection.getTooltipPrefix();
        String suffix = returnVitalYLabel(context, graphCollection, unitPreference);

        boolean isColleciton = graphCollection.isCollectionChart();
        // Collection type comparisons here and below ignore case, so "HealthTracker" and
        // "healthtracker" behave the same.
        boolean isHealthTrackerGraph = graphCollection.getCollectionType().equalsIgnoreCase("healthtracker");

        if (graphCollection.getCollectionType().equalsIgnoreCase("nutrition")) {
            isNutritionGraph = true;
        }

        // Walks every entry and every value, and mutates the GraphValue objects in place; the
        // returned collection is the same instance that was passed in.
        for (Map.Entry<String, List<GraphValue>> entry : graphCollection.getCollections().entrySet()) {
            String tip;
            List<GraphValue> graphValues = entry.getValue();
            for (GraphValue value : graphValues) {
                // The tooltip is read before anything overwrites it, so the table tooltip always
                // keeps the tooltip the value arrived with.
                tip = value.getTooltip();
                value.setTableToolTip(tip);
                //format data according to unit preference

                if (isHealthTrackerGraph) {
                    // Health tracker values in a collection chart keep their incoming tooltip.
                    // Single-series ones get the prefix and the original text, for example prefix
                    // "Steps" and tooltip "500" give "Steps 500 " with a trailing space, because
                    // the suffix is empty.
                    if (!isColleciton) {
                        tip = prefix + " " + value.getTooltip() + " " + suffix;
                        value.setTooltip(tip);
                    }
                } else {
                    // For every other type the tooltip shows the converted number rather than the
                    // stored one, so a weight entered in kilograms reads in pounds when the
                    // preference is standard. A null value appears as 0, because getVitalValues
                    // returns 0.0 for null.
                    double valueToCalculate = getVitalValues(context, graphCollection, unitPreference, value.getValue());
                    // String.valueOf on the double is passed through Utils.localNumberFormat, so
                    // the separator and digits follow the app's locale formatting.
                    String str = Utils.localNumberFormat(String.valueOf(valueToCalculate));
                    tip = prefix + " " + str + " " + suffix;
                    value.setTooltip(tip);
                }

            }

        }

        return graphCollection;
    }

    /**
     * Type of the graph
     *
     * @param type - one of three type
     * @return hichart object
     */
    private HIChart getHIChart(String type) {
        HIChart chart = new HIChart();
        chart.setType(type);
        // Zooming is allowed on both axes.
        chart.setZoomType("xy");
        return chart;
    }

    /**
     * title of graph , in our case its empty string
     *
     * @return
     */
    private HITitle getHITitle() {
        HITitle title = new HITitle();
        // An empty title keeps Highcharts from drawing a default chart heading.
        title.setText("");
        return title;
    }

    /**
     * export details
     *
     * @return
     */
    private HIExporting getHIExporting() {
        HIExporting exportingDetails = new HIExporting();
        // Disabling exporting hides the Highcharts export menu button.
        exportingDetails.setEnabled(false);
        return exportingDetails;
    }

    /**
     * Y axis details , Y-values can be assigned from this method.
     *
     * @param min         - min value of Y axis
     * @param max         - max value of Y axis
     * @param axisTitle   - axis title
     * @param Enabled     - whether the axis labels are shown
     * @param plotbandsY1 - reference range bands

     * @return
     */

    private HIYAxis getHIYAxis(Double min, Double max, String axisTitle, boolean Enabled, ArrayList<HIPlotBands> plotbandsY1) {
        HIYAxis yAxis = new HIYAxis();

        // A null bound leaves that end of the axis for Highcharts to compute from the data.
        if (min != null) {
            yAxis.setMin(min);
        }
        if (max != null) {
            yAxis.setMax(max);
        }
        yAxis.setLineWidth(0.5);
        yAxis.setTitle(new HITitle());
        yAxis.setLabels(new HILabels());
        yAxis.getLabels().setEnabled(Enabled);
        // A label step of 2 shows only every second tick label, which keeps the y axis from
        // crowding.
        yAxis.getLabels().setStep(2);
        yAxis.getTitle().setText(axisTitle);
        // Null means the collection has no complete reference range, so no bands are drawn.
        if (plotbandsY1 != null) {
            yAxis.setPlotBands(plotbandsY1);
        }
        return yAxis;
    }

    /**
     * X Axis details,you can set data, labels to be shown and date range, irrespective of ungrouped or grouped data.
     *
     * @param startDate - graph start date
     * @param endDate   - graph end date
     * @return
     */
    private HIXAxis getHIXAxis(long startDate, long endDate) {
        HIXAxis xAxis = new HIXAxis();
        // A datetime axis reads each point's x as epoch milliseconds, which is what
        // convertDateToLong and convertDateToLongWithOutTimeZone produce.
        xAxis.setType("datetime");
        xAxis.setLabels(new HILabels());
        // Rotating labels by -45 degrees lets long date labels fit along the axis.
        xAxis.getLabels().setRotation(-45);
        xAxis.setDateTimeLabelFormats(getDateTimeLabelFormat());
        // With startOnTick and endOnTick, Highcharts may widen the axis past startDate and endDate
        // to the nearest tick, so the visible span can be slightly larger than requested.
        xAxis.setEndOnTick(true);
        xAxis.setStartOnTick(true);
        xAxis.setMin(startDate);
        xAxis.setMax(endDate);
        return xAxis;
    }

    /**
     * Credit to show on graph
     *
     * @return
     */
    private HICredits getHICredits() {
        HICredits creadits = new HICredits();
        creadits.setEnabled(false);
        return creadits;
    }

    /**
     * Legend to show
     *
     * @param isColleciton - if collection true then show legend
     * @return
     */
    private HILegend getHILegend(boolean isColleciton) {
        HILegend legend = new HILegend();
        legend.setLayout("horizontal");
        legend.setAlign("center");
        // Only the enabled flag varies; layout and alignment are the same whether or not the
        // legend is shown.
        legend.setEnabled(isColleciton);
        return legend;
    }

    /**
     * Toop tip of the graph on mouse over,
     *
     * @param graphCollection
     */
    private HITooltip getHIToolTip(GraphCollections graphCollection) {

        HITooltip tooltip = new HITooltip();
        // Turning off followTouchMove stops the tooltip from tracking a finger drag on touch
        // screens.
        tooltip.setFollowTouchMove(false);
        // The header date format follows the grouping level, so hourly data shows the hour and
        // yearly data shows only the year.
        tooltip.setXDateFormat(getDateFormattedString(graphCollection.getGroupBy()));
        // point.key is the point's x value formatted with the x date format set just above.
        tooltip.setHeaderFormat("<b>{point.key}</b><br>");
        // point.tooltip reads the custom tooltip property that the point builders set from the
        // rewritten GraphValue tooltip.
        tooltip.setPointFormat("{point.tooltip}");
        return tooltip;
    }

    /**
     * Assign color in order to line chart
     *
     * @param position - point position
     * @return
     */
    private HIColor getDataPointColor(int position) {
        // Positions 0, 1 and 2 get distinct colors, and every later position falls back to the
        // first. A fourth bar or line series therefore shares the color of the first.
        if (position == 0) {
            return HIColor.initWithHexValue("3498db");
        } else if (position == 1) {
            return HIColor.initWithHexValue("f1c40f");
        } else if (position == 2) {
            return HIColor.initWithHexValue("e74c3c");
        } else {
            return HIColor.initWithHexValue("3498db");
        }

    }

    /**
     * Assign color to point in bubble chart
     * @param position - point position
     * @return
     */
    private HIColor getBubbleChartColor(int position) {
        // Indexes 0 to 4 line up with the severity names from getServerity, so each severity
        // series has its own color; other indexes get the default color.
        if (position == 0) {
            return HIColor.initWithHexValue("AEAEAE");
        } else if (position == 1) {
            return HIColor.initWithHexValue("46FF3C");
        } else if (position == 2) {
            return HIColor.initWithHexValue("FFC400");
        } else if (position == 3) {
            return HIColor.initWithHexValue("FF7A00");
        } else if (position == 4) {
            return HIColor.initWithHexValue("FF161F");
        } else {
            return HIColor.initWithHexValue("008ee4");
        }

    }

    /**
     * set plot bands for the reference range
     * @param graphCollections
     * @return
     */
    private ArrayList<HIPlotBands> getPlotBands(GraphCollections graphCollections) {
        // Bands need both reference bounds. If either is missing the method returns null, and
        // getHIYAxis then leaves plot bands unset.
        if (graphCollections.getReferenceRangeHigh() != null && graphCollections.getReferenceRangeLow() != null) {
            return GraphUtils.setPlotBandYAxis(graphCollections.getReferenceRangeLow(), graphCollections.getReferenceRangeHigh());
        } else {
            return null;
        }
    }

    /**
     * Set assembled HIOption object
     *
     * @param context - Application Context
     * @param type    - GRAPH_TYPE
     * @param graphCollection - Graph entry
     * @param min     - start date
     * @param max     - end date
     * @return
     */
    private HIOptions setOptionsForChart(Context context, String type, GraphCollections graphCollection, long min, long max, String unitPreference) {

        HIOptions options;
        HIXAxis xAxis;
        options = new HIOptions();
        options.setChart(getHIChart(type));
        options.setTitle(getHITitle());
        options.setExporting(getHIExporting());
        options.setCredits(getHICredits());
        // The same unit label used in the tooltip suffix becomes the y-axis title.
        String axisTitle = returnVitalYLabel(context, graphCollection, unitPreference);
        Double lowRange = null;
        Double highRange = null;
        // The range bounds are converted to the display unit, so the y axis matches the converted
        // point values. For example, a temperature range stored in Celsius becomes Fahrenheit when
        // the preference is standard.
        if (graphCollection.getLowRange() != null) {
            lowRange = getVitalValues(context, graphCollection, unitPreference, graphCollection.getLowRange());
        }
        if (graphCollection.getHighRange() != null) {
            highRange = getVitalValues(context, graphCollection, unitPreference, graphCollection.getHighRange());
        }
        // An explicit y axis is only set when both bounds exist. Otherwise line and column charts
        // get Highcharts' default y axis, with no title or reference bands.
        if (highRange != null && lowRange != null) {
            options.setYAxis(new ArrayList<>(Collections.singletonList(getHIYAxis(lowRange, highRange, axisTitle, true, getPlotBands(graphCollection)))));
        }
        // The x axis is pinned to the caller's min and max rather than to the data's own date
        // span.
        xAxis = getHIXAxis(min, max);
        options.setXAxis(new ArrayList<>(Collections.singletonList(xAxis)));
        // The legend appears only when there is more than one entry to tell apart; the scatter
        // branch may turn it on again below.
        if (graphCollection.getCollections().size() > 1) {
            // will set legend only for collection of values
            options.setLegend(getHILegend(true));
        } else {
            options.setLegend(getHILegend(false));
        }
        if (type.equalsIgnoreCase(LINE_CHART)) {
            HISeries series = new HISeries();
            series.setAllowPointSelect(true);
            HIStates states = new HIStates();
            states.setHover(new HIHover());
            states.getHover().setLineWidth(1);
            // The tooltip is only set per type branch, so a type matching none of the three
            // constants gets no custom tooltip and no series.
            options.setTooltip(getHIToolTip(graphCollection));
            // This responsive rule applies when the chart is at most 500 pixels wide, and then
            // forces a horizontal legend centered at the bottom.
            HIResponsive responsive = new HIResponsive();      //Root element
            HIRules rules = new HIRules();
            rules.setCondition(new HICondition());
            rules.getCondition().setMaxWidth(500);
            HashMap<String, Object> chartOptions = new HashMap<>();
            HashMap<String, String> legendOptions = new HashMap<>();
            legendOptions.put("layout", "horizontal");
            legendOptions.put("align", "center");
            legendOptions.put("verticalAlign", "bottom");
            chartOptions.put("legend", legendOptions);
            rules.setChartOptions(chartOptions);
            responsive.setRules(new ArrayList<HIRules>(Collections.singletonList(rules)));
            options.setResponsive(responsive);
            // Both lists are built from the same map iteration and use the same systolic and
            // diastolic reordering, so the line and range at each index belong to the same entry.
            List<HILine> totalHILineList = getFormattedDataForLineChart(context, graphCollection);
            List<HIArearange> totalRangeArea = getFormattedRangeForLineChart(context, graphCollection);

            List<HISeries> areaGraphAndLineListCollection = new ArrayList<>();
            for (int index = 0; index < totalHILineList.size(); index++) {
                areaGraphAndLineListCollection.add(totalHILineList.get(index));
                // Each line is followed directly by its range series, and the range's ":previous"
                // link attaches it to the series just before it, so this interleaving order
                // matters. It also relies on both lists having the same length and order; each
                // list gets one series per collection entry, with systolic and diastolic placed
                // first in both.
                areaGraphAndLineListCollection.add(totalRangeArea.get(index));
            }

            options.setSeries(new ArrayList<>(areaGraphAndLineListCollection));
        } else if (type.equalsIgnoreCase(BAR_CHART)) {
            HIPlotOptions plotOptions = new HIPlotOptions();
            plotOptions.setColumn(new HIColumn());
            // A point padding of 0.2 leaves a gap between neighboring columns, and a border width
            // of 0 removes column outlines.
            plotOptions.getColumn().setPointPadding(0.2);
            plotOptions.getColumn().setBorderWidth(0);
            options.setPlotOptions(plotOptions);
            options.setTooltip(getHIToolTip(graphCollection));
            // Columns use the same point builder as lines, so bar heights are the converted values
            // and each bar carries its tooltip.
            List<HIColumn> hiBarDataList = getFormattedDataForBarChart(context, graphCollection);
            options.setSeries(new ArrayList<>(hiBarDataList));
        } else if (type.equalsIgnoreCase(BUBBLE_CHART)) {
            // This replaces any y axis set above. It uses the raw low and high range without unit
            // conversion, takes the collection's own y label, and hides labels because every
            // scatter point sits at y = 2.
            options.setYAxis(new ArrayList<>(Collections.singletonList(getHIYAxis(graphCollection.getLowRange(), graphCollection.getHighRange(), graphCollection.getYLabel(), false, getPlotBands(graphCollection)))));
            HIPlotOptions plotOptions = new HIPlotOptions();
            plotOptions.setScatter(new HIScatter());
            plotOptions.getScatter().setMarker(new HIMarker());
            // A radius of 10 draws large circles, so the scatter reads as a row of bubbles.
            plotOptions.getScatter().getMarker().setRadius(10);
            plotOptions.getScatter().getMarker().setStates(new HIStates());
            plotOptions.getScatter().getMarker().getStates().setHover(new HIHover());
            // When hovered, a marker gets a grey outline.
            plotOptions.getScatter().getMarker().getStates().getHover().setEnabled(true);
            plotOptions.getScatter().getMarker().getStates().getHover().setLineColor(HIColor.initWithRGB(100, 100, 100));
            // The tooltip is set both on the scatter plot options and, a few lines below, on the
            // chart as a whole.
            plotOptions.getScatter().setTooltip(getHIToolTip(graphCollection));
            options.setPlotOptions(plotOptions);
            List<HIScatter> hiBubbleDataList = getFormatterDataForBubbleChart(graphCollection);
            options.setSeries(new ArrayList<>(hiBubbleDataList));
            // Collection scatter charts always show the legend, even with a single entry, because
            // their series are severity levels rather than entries.
            if (graphCollection.isCollectionChart()) {
                options.setLegend(getHILegend(true));
            }
            options.setTooltip(getHIToolTip(graphCollection));
        }
        return options;
    }

    /**
     * Create a area list to be shown in line and bar graphs
     * @param context
     * @param data
     * @param graphCollection
     * @return
     */
    private ArrayList getAreaList(Context context, List<GraphValue> data, GraphCollections graphCollection) {
        // Converts each GraphValue into a Points object. x is the date in epoch milliseconds, y is
        // the value after getVitalValues, and the tooltip was already rewritten by
        // setTooltipInCollection. A null value is plotted at y = 0. The raw list is returned
        // untyped and wrapped by the caller.
        ArrayList list = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            Points pointvalue = new Points();
            GraphValue valueElement = data.get(i);
            Double value = valueElement.getValue();
            valueElement.setValue(value);
            // Nutrition dates skip the localized-pattern step used by convertDateToLong; both
            // paths still parse the date in GMT.
            if (isNutritionGraph) {
                pointvalue.setX(convertDateToLongWithOutTimeZone(valueElement.getDate()));
            } else {
                pointvalue.setX(convertDateToLong(valueElement.getDate()));
            }
            double valueToCalculate = getVitalValues(context, graphCollection, unitPreference, value);
            pointvalue.setY(valueToCalculate);
            pointvalue.setTooltip(valueElement.getTooltip());
            list.add(pointvalue);
        }
        return list;
    }

    /**
     * Convert date to long with time zone for graphy
     * @param date
     * @return
     */
    private long convertDateToLong(String date) {
        long value = 0;
        try {
            // GRAPH_DATE_FORMAT is first turned into its localized pattern, and a formatter for
            // the default locale is built from it. The incoming date is reformatted into that
            // formatter's pattern before parsing, so the text and the parser agree.
            SimpleDateFormat format = new SimpleDateFormat(DateUtils.GRAPH_DATE_FORMAT);
            String pattern = format.toLocalizedPattern();
            format = new SimpleDateFormat(pattern, Locale.getDefault());
            String dateStr = DateUtils.convertDateFormat(date,DateUtils.GRAPH_DATE_FORMAT, format);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The parse runs in GMT, so the date's wall-clock value is not shifted by the device
            // time zone before Highcharts plots it.
            value = format.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a ParseException the stack trace is printed and 0 is returned, which places the point
        // at the epoch on the datetime axis.
        return value;
    }

    /**
     * Convert date to long with out time zone for graphy
     * @param date
     * @return
     */
    private long convertDateToLongWithOutTimeZone(String date) {
        // The date string is parsed directly with GRAPH_DATE_FORMAT in GMT, without reformatting.
        // It returns 0 when parsing fails.
        long value = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat(DateUtils.GRAPH_DATE_FORMAT);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            value = format.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Create an area range , used in line graph
     * @param context
     * @param data
     * @param graphCollection
     * @return
     */
    private ArrayList getAreaRangeList(Context context, List<GraphValue> data, GraphCollections graphCollection) {
        // Builds one [x, low, high] triple per value, the form an arearange series takes. Both
        // anomaly bounds go through getVitalValues, so a null bound becomes 0.0 and the band then
        // reaches down or up to zero at that date.
        ArrayList list = new ArrayList();
        for (int i = 0; i < data.size(); i++) {

            GraphValue valueElement = data.get(i);
            ArrayList list1 = new ArrayList();

            // Date parsing follows the same nutrition switch as getAreaList, so each band lines up
            // in x with its line's points.
            if (isNutritionGraph) {
                list1.add(convertDateToLongWithOutTimeZone(valueElement.getDate()));
            } else {
                list1.add(convertDateToLong(valueElement.getDate()));
            }
            double valueToCalculate = getVitalValues(context, graphCollection, unitPreference, valueElement.getAnomalyMin());

            list1.add(valueToCalculate);
            valueToCalculate = getVitalValues(context, graphCollection, unitPreference, valueElement.getAnomalyMax());

            list1.add(valueToCalculate);
            list.add(list1);
        }
        return list;
    }

    /**
     * Create a formatted data for outlier range , used in line graph
     * @param context
     * @param graphCollection
     * @return
     */
    private List<HIArearange> getFormattedRangeForLineChart(Context context, GraphCollections graphCollection) {

        // Builds one translucent band per collection entry, showing that entry's anomaly minimum
        // and maximum.
        List<HIArearange> hiLineDataList = new ArrayList<>();
        boolean systolicAdded = false;
        Iterator itr = graphCollection.getCollections().entrySet().iterator();

        while (itr.hasNext()) {
            Map.Entry<String, List<GraphValue>> pair = (Map.Entry) itr.next();

            List<GraphValue> data = pair.getValue();
            HIArearange range = new HIArearange();
            // All bands share the name "Range" and one color, so a band is distinguished only by
            // the line it is linked to.
            range.setType("arearange");
            range.setName("Range");
            range.setLineWidth(0);
            // ":previous" links the band to the series added just before it in the options. It
            // then shares that line's legend entry and visibility, which is why setOptionsForChart
            // interleaves lines and bands.
            range.setLinkedTo(":previous");
            range.setColor(HIColor.initWithHexValue("7cb5ec"));
            range.setFillOpacity(0.3);
            // With a z index of 0 the band is drawn beneath the lines and markers.
            range.setZIndex(0);
            range.setData(getAreaRangeList(context, data, graphCollection));
            // Keys go through getLineName, so blood pressure entries are sorted here exactly as
            // their lines are sorted in getFormattedDataForLineChart.
            String key = getLineName(context, pair.getKey());
            // Reordering happens only when the string resource text equals "systolic" or
            // "diastolic", ignoring case. With map order diastolic then systolic, the list goes
            // [D], then [S, D]; with systolic, other, diastolic it goes [S], [S, O], then [S, D,
            // O].
            if (key.equalsIgnoreCase("systolic")) {
                hiLineDataList.add(0, range);
                systolicAdded = true;
            } else if (key.equalsIgnoreCase("diastolic")) {
                hiLineDataList.add(systolicAdded ? 1 : 0, range);
            } else {
                hiLineDataList.add(range);
            }
        }

        return hiLineDataList;
    }

    /**
     * Name shown for a line series of the given collection key
     * @param context
     * @param key
     * @return
     */
    private String getLineName(Context context, String key) {
        // Only the two blood pressure keys are mapped to string resources; every other key is
        // returned unchanged as the display name.
        if (key.equalsIgnoreCase("bloodpressure_diastolic")) {
            return context.getString(R.string.diastolic);
        } else if (key.equalsIgnoreCase("bloodpressure_systolic")) {
            return context.getString(R.string.systolic);
        }
        return key;
    }

    /**
     * Create one line series per collection entry, systolic and diastolic placed first
     * @param context
     * @param graphCollection
     * @return
     */
    private List<HILine> getFormattedDataForLineChart(Context context, GraphCollections graphCollection) {
        List<HILine> hiLineDataList = new ArrayList<>();

        Iterator itr = graphCollection.getCollections().entrySet().iterator();
        // pos counts every entry, blood pressure ones included, so a non-blood-pressure entry's
        // color depends on its position in the map's iteration order.
        int pos = 0;
        boolean systolicAdded = false;
        while (itr.hasNext()) {
            Map.Entry<String, List<GraphValue>> pair = (Map.Entry) itr.next();
            String key = pair.getKey();
            List<GraphValue> data = pair.getValue();
            HILine line = new HILine();
            // The two blood pressure series always get colors 1 and 0, whatever their position,
            // and their keys are replaced by the localized names used for the legend.
            if (key.equalsIgnoreCase("bloodpressure_diastolic")) {
                key = context.getString(R.string.diastolic);
                line.setColor(getDataPointColor(1));

            } else if (key.equalsIgnoreCase("bloodpressure_systolic")) {
                line.setColor(getDataPointColor(0));
                key = context.getString(R.string.systolic);

            } else {
                line.setColor(getDataPointColor(pos));
            }
            line.setName(key);
            line.setLineWidth(0.5);
            // A turbo threshold of 0 turns off Highcharts' turbo limit, so point objects that
            // carry a tooltip are accepted however many there are.
            line.setTurboThreshold(0);
            line.setMarker(new HIMarker());
            // Markers are enabled so single readings stay visible on a line with a width of only
            // 0.5.
            line.getMarker().setSymbol("Circle");
            line.getMarker().setEnabled(true);
            ArrayList dataPoints = getAreaList(context, data, graphCollection);
            line.setData(new ArrayList<>(dataPoints));

            // This compares against the localized name assigned above, so it matches the same way
            // as the range ordering in getFormattedRangeForLineChart.
            if (key.equalsIgnoreCase("systolic")) {
                hiLineDataList.add(0, line);
                systolicAdded = true;
            } else if (key.equalsIgnoreCase("diastolic")) {
                // second, after a systolic series already there; else first, ahead of a later
                // systolic series
                hiLineDataList.add(systolicAdded ? 1 : 0, line);
            } else {
                hiLineDataList.add(line);
            }
            pos++;
        }
        return hiLineDataList;
    }

    /**
     * Create one column series per collection entry
     * @param context
     * @param graphCollection
     * @return
     */
    private List<HIColumn> getFormattedDataForBarChart(Context context, GraphCollections graphCollection) {
        // Unlike the line builder, this one neither renames nor reorders blood pressure keys;
        // series follow map order and take colors by position.
        List<HIColumn> hiBarDataList = new ArrayList<>();
        Iterator itr = graphCollection.getCollections().entrySet().iterator();
        int pos = 0;
        while (itr.hasNext()) {
            Map.Entry<String, List<GraphValue>> pair = (Map.Entry) itr.next();
            String key = pair.getKey();
            List<GraphValue> data = pair.getValue();
            HIColumn line = new HIColumn();
            // The raw collection key is used as the series name shown in the legend.
            line.setName(key);
            line.setLineWidth(0.5);
            line.setTurboThreshold(0);
            line.setMarker(new HIMarker());
            line.getMarker().setSymbol("Circle");
            line.setColor(getDataPointColor(pos));
            ArrayList dataPoints = getAreaList(context, data, graphCollection);

            line.setData(new ArrayList<>(dataPoints));
            hiBarDataList.add(line);
            pos++;
        }
        return hiBarDataList;
    }

    /**
     * Create scatter series; collection charts get one series per severity level
     * @param graphCollection
     * @return
     */
    private List<HIScatter> getFormatterDataForBubbleChart(GraphCollections graphCollection) {
        // Non-collection charts get one series per entry with every point at y = 2. Collection
        // charts get five severity series per entry, so two entries produce ten series.
        List<HIScatter> hiBubbleDataList = new ArrayList<>();
        Iterator itr = graphCollection.getCollections().entrySet().iterator();

        while (itr.hasNext()) {
            Map.Entry<String, List<GraphValue>> pair = (Map.Entry) itr.next();
            String key = pair.getKey();
            List<GraphValue> data = pair.getValue();
            if (graphCollection.isCollectionChart()) {
                // Each severity series collects the values whose numeric value equals its index. A
                // value of 3.0 lands in "Severe". Values that are null, fractional such as 2.5, or
                // outside 0 to 4 go into no series and are not drawn.
                for (int index = 0; index < 5; index++) {
                    ArrayList<Object> dataPoints = new ArrayList<>();
                    HIScatter line = new HIScatter();
                    line.setName(getServerity(index));
                    line.setMarker(new HIMarker());
                    line.getMarker().setSymbol("Circle");
                    line.setColor(getBubbleChartColor(index));
                    for (GraphValue value : data) {
                        // The Double is unboxed and compared with the int index numerically. The
                        // null check comes first, so unboxing never meets a null.
                        if (value.getValue() != null && value.getValue() == index) {
                            Points points = new Points();
                            if (isNutritionGraph) {
                                points.setX(convertDateToLongWithOutTimeZone(value.getDate()));
                            } else {
                                points.setX(convertDateToLong(value.getDate()));
                            }
                            // y is fixed at 2 because only time and severity matter; the hidden y
                            // axis in setOptionsForChart depends on this.
                            points.setY(2);
                            points.setTooltip(value.getTooltip());
                            dataPoints.add(points);
                        }
                    }

                    // A severity with no matching values still adds an empty series, so all five
                    // names appear in the legend.
                    line.setData(dataPoints);
                    hiBubbleDataList.add(line);
                }
            } else {
                HIScatter line = new HIScatter();
                line.setName(key);
                line.setMarker(new HIMarker());
                line.getMarker().setSymbol("Circle");
                // Every non-collection series uses the first line color, whatever its position.
                line.setColor(getDataPointColor(0));
                ArrayList dataPoints = getBubbleList(data);

                line.setData(dataPoints);
                hiBubbleDataList.add(line);
            }
        }
        return hiBubbleDataList;
    }

    /**
     * Used to create a list for bubble chart
     * @param data
     * @return
     */
    private ArrayList getBubbleList(List<GraphValue> data) {
        // Bubble points carry only a date, a fixed y of 2 and the tooltip. The value itself is not
        // plotted, and dates always go through convertDateToLong.
        ArrayList list = new ArrayList();
        for (int i = 0; i < data.size(); i++) {
            Points pointvalue = new Points();
            GraphValue valueElement = data.get(i);
            pointvalue.setX(convertDateToLong(valueElement.getDate()));
            pointvalue.setY(2);
            pointvalue.setTooltip(valueElement.getTooltip());
            list.add(pointvalue);
        }
        return list;
    }

    /**
     * Used to fetch the vital unit
     * @param context
     * @param graphCollection
     * @param unitPreference
     * @return
     */
    private String returnVitalYLabel(Context context, GraphCollections graphCollection, String unitPreference) {
        // Health tracker charts get no unit label. Other types default to the collection's tooltip
        // suffix, and vital charts replace it with a unit that follows the preference.
        String collectionType = graphCollection.getCollectionType();
        if (graphCollection.getCollectionType().equalsIgnoreCase("healthtracker")) {
            return "";
        } else {
            String yLabel = graphCollection.getTooltipSuffix();
            if (collectionType.equalsIgnoreCase("vital")) {
                // Keys are checked in order weight, temperature, skintemperature, bloodsugar, and
                // the first one present in the map sets the label for the whole collection.
                if (graphCollection.getCollections().containsKey("weight")) {
                    // Any preference other than exactly "metric" (this comparison is
                    // case-sensitive) yields the standard unit label.
                    yLabel = unitPreference.equals("metric") ? context.getString(R.string.vital_weight_matric_unit) : context.getString(R.string.vital_weight_standard_unit);
                } else if (graphCollection.getCollections().containsKey("temperature")) {
                    yLabel = unitPreference.equals("metric") ? context.getString(R.string.vital_temp_matric_unit) : context.getString(R.string.vital_temp_statndard_unit);
                } else if (graphCollection.getCollections().containsKey("skintemperature")) {
                    yLabel = unitPreference.equals("metric") ? context.getString(R.string.vital_temp_matric_unit) : context.getString(R.string.vital_temp_statndard_unit);
                } else if (graphCollection.getCollections().containsKey("bloodsugar")) {
                    // The glucose unit comes from the stored user data, not from unitPreference.
                    // Anything other than "mmol/L", ignoring case, is labeled "mg/dL".
                    yLabel = UserPreference.getUserData(context).getGlucoseUnit().equalsIgnoreCase("mmol/L") ? "mmol/L" : "mg/dL";
                }
            }
            return yLabel;
        }
    }

    /**
     * Used to format vital unit
     * @param context
     * @param graphCollection
     * @param unitPreference
     * @param value
     * @return
     */
    private double getVitalValues(Context context, GraphCollections graphCollection, String unitPreference, Double value) {
        // Returns the value in display units. Null becomes 0.0, and only collections of type
        // "vital" are converted.
        if (value != null) {
            if (graphCollection.getCollectionType().equalsIgnoreCase("vital")) {
                // The key checks look at the whole collection. If a "weight" entry exists, every
                // value in the collection is converted from kilograms to pounds under the standard
                // preference, whatever entry it belongs to.
                if (unitPreference.equalsIgnoreCase("standard")) {
                    if (graphCollection.getCollections().containsKey("weight")) {
                        value = Utils.convertKgtoLB(value);
                    } else if (graphCollection.getCollections().containsKey("temperature")) {
                        value = Utils.convertCelicusToFahrenheit(value);

                    } else if (graphCollection.getCollections().containsKey("skintemperature")) {
                        value = Utils.convertCelicusToFahrenheit(value);
                    }
                }
                // Blood sugar is handled apart from the unit preference: its conversion depends
                // only on the user's glucose unit setting and runs under both metric and standard.
                if (graphCollection.getCollections().containsKey("bloodsugar")) {
                    String valueSring;
                    if (UserPreference.getUserData(context).getGlucoseUnit().equalsIgnoreCase("mg/dL")) {
                        // A zero reading skips the Utils call and stays "0"; any other reading
                        // goes through convertToSingleFraction or convertMiliGramToMiliMoles.
                        if (value != 0)
                            valueSring = "" + Utils.convertToSingleFraction(Double.parseDouble("" + value));
                        else
                            valueSring = "0";
                    } else {
                        if (value != 0)
                            valueSring = "" + Utils.convertMiliGramToMiliMoles(Double.parseDouble("" + value));
                        else
                            valueSring = "0";
                    }
                    // The Utils result is turned into a string and parsed back into a double
                    // before it is returned.
                    value = Double.parseDouble(valueSring);
                }
            }
        } else {
            value = 0.0;
        }
        return value;
    }

    /***
     * set format of the date to show on the graph
     * @param groupBy
     * @return
     */
    private String getDateFormattedString(String groupBy) {
        // Nutrition graphs always show a date-only tooltip header, whatever the grouping.
        // Otherwise groupBy must not be null, since it is dereferenced for each comparison.
        if (isNutritionGraph) {
            return "%m/%d/%y";
        } else if (groupBy.equalsIgnoreCase("day")) {
            return "%m/%d/%y";
        } else if (groupBy.equalsIgnoreCase("hour")) {
            return "%m/%d/%y %I %P";
        } else if (groupBy.equalsIgnoreCase("minute")) {
            return "%m/%d/%y %I:%M %P";
        } else if (groupBy.equalsIgnoreCase("week")) {
            return "%m/%d/%y";
        } else if (groupBy.equalsIgnoreCase("month")) {
            // These are Highcharts time format codes: %b is the short month name and %Y the
            // four-digit year, so monthly data shows a month and year.
            return "%b '%Y";
        } else if (groupBy.equalsIgnoreCase("year")) {
            return "%Y";
        } else if (groupBy.equalsIgnoreCase("ungrouped")) {
            return "%m/%d/%y %I:%M:%S %P";
        }

        // Any grouping not listed above falls back to minute precision with an AM/PM marker.
        return "%m/%d/%y %I:%M %P";

    }

    /***
     * set format of the date to show on the graph
     *
     * @return
     */
    private HIDateTimeLabelFormats getDateTimeLabelFormat() {
        // These formats apply to the x-axis tick labels. Highcharts picks the entry that matches
        // the current tick interval, and the tooltip header uses its own format set in
        // getHIToolTip.
        HIDateTimeLabelFormats labelFormat = new HIDateTimeLabelFormats();
        HIHour hour = new HIHour();
        // Hour and minute ticks share one format, so both show the clock time with an AM/PM
        // marker.
        hour.setMain("%l:%M %P");
        labelFormat.setHour(hour);
        HIMinute minute = new HIMinute();
        minute.setMain("%l:%M %P");
        labelFormat.setMinute(minute);
        HIDay day = new HIDay();
        // Day and week ticks use the same full numeric date.
        day.setMain("%m/%d/%Y");
        labelFormat.setDay(day);
        HIWeek week = new HIWeek();
        week.setMain("%m/%d/%Y");
        labelFormat.setWeek(week);
        HIMonth month = new HIMonth();
        // Month ticks use a two-digit year, unlike the tooltip's four-digit "%b '%Y".
        month.setMain("%b '%y");
        labelFormat.setMonth(month);
        HIYear year = new HIYear();
        year.setMain("%Y");
        labelFormat.setYear(year);
        return labelFormat;
    }

    /**
     * get severty level for bubble charts
     * @param severity_level
     * @return serverity name in string
     */

    private String getServerity(int severity_level) {
        // Maps severity indexes to legend names. Any value from 4 upward, or below 0, is named
        // "Very Severe", but the bubble builder only passes 0 to 4.
        if (severity_level == 0) {
            return "None";
        } else if (severity_level == 1) {
            return "Mild";
        } else if (severity_level == 2) {
            return "Moderate";
        } else if (severity_level == 3) {
            return "Severe";
        } else {
            return "Very Severe";
        }
    }
}
