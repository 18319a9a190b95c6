/*
 * Shows one progress graph, either full screen as a dialog or embedded in a pane, from a
 * GraphCollections that newInstance serializes into the arguments with Gson and onCreateView reads
 * back. onCreateView scans every point's date to find the time span, picks the chart type from the
 * collection type, and hands both to HighChartManager. It then fills the table through
 * GraphTableViewAdapter, which also drives the series spinner and the no-data text. The close
 * button shows only in dialog mode.
 */
package com.prinevio.ichframework.graph.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.highsoft.highcharts.core.HIChartView;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.graph.ui.adapter.GraphTableViewAdapter;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;
import com.prinevio.ichframework.graph.ui.model.GraphValue;
import com.prinevio.ichframework.model.GraphDetailModal;
import com.prinevio.ichframework.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One progress graph: its chart (a line for vitals, columns for nutrition, severity bubbles for
 * the health tracker) over the span of its points, and its data table, newest first. Shown full
 * screen on phones and in the right pane of the tablet's graph container.
 */
public class HealthTrackerGraphFragment extends DialogFragment {
    public static final String TAG = HealthTrackerGraphFragment.class.getSimpleName();
    /**
     * Bundle key for the graph's JSON; newInstance writes it and onCreateView reads it.
     */
    private static final String ARG_GRAPH = "graph";

    /** The dates of graph points, in the server's format (UTC). */
    public static SimpleDateFormat sdfServer = new SimpleDateFormat(DateUtils.SERVER_FORMAT, Locale.US);

    static {
        // Dates are parsed as UTC, so every point's getTime() is an absolute millisecond value
        // whatever the device's zone.
        sdfServer.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * The graph goes into the arguments as a JSON string so it comes back after the fragment is
     * recreated.
     */
    public static HealthTrackerGraphFragment newInstance(GraphCollections graph) {
        HealthTrackerGraphFragment fragment = new HealthTrackerGraphFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GRAPH, new Gson().toJson(graph));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.graph_detail_fragment, container, false);
        // The arguments must come from newInstance; without them getArguments() is null and this
        // line throws.
        GraphCollections graph = new Gson().fromJson(getArguments().getString(ARG_GRAPH), GraphCollections.class);
        ((TextView) view.findViewById(R.id.graph_title)).setText(graph.getTitle());
        // DialogFragment sets getShowsDialog() false when it is added into a container view, as
        // the tablet pane does, so there the button stays hidden and the click does nothing.
        view.findViewById(R.id.graph_close).setOnClickListener(v -> {
            if (getShowsDialog())
                dismiss();
        });
        view.findViewById(R.id.graph_close).setVisibility(getShowsDialog() ? View.VISIBLE : View.GONE);

        // Sentinels that any parsed date replaces; for points dated 10:00 and 12:00, min ends at
        // the 10:00 value and max at the 12:00 value in ms.
        long min = Long.MAX_VALUE;
        long max = Long.MIN_VALUE;
        for (List<GraphValue> series : graph.getCollections().values()) {
            for (GraphValue value : series) {
                try {
                    long time = sdfServer.parse(value.getDate()).getTime();
                    min = Math.min(min, time);
                    max = Math.max(max, time);
                } catch (Exception e) {
                    // a point without a readable date does not widen the span
                }
            }
        }
        // With no points or no parseable date, min is still MAX_VALUE and max is MIN_VALUE, so
        // both fall back to now and give a zero-width span.
        if (min > max) {
            min = max = System.currentTimeMillis();
        }
        // "healthtracker" gives bubbles and "nutrition" gives columns, in any letter case; every
        // other type gives a line. collectionType must not be null here.
        String type = graph.getCollectionType().equalsIgnoreCase("healthtracker") ? HighChartManager.BUBBLE_CHART
                : graph.getCollectionType().equalsIgnoreCase("nutrition") ? HighChartManager.BAR_CHART : HighChartManager.LINE_CHART;
        new HighChartManager().setChart(getActivity(), (HIChartView) view.findViewById(R.id.graph_chart), type, graph, false, min, max);

        RecyclerView table = view.findViewById(R.id.graph_table);
        table.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter fills the spinner and toggles the no-data text itself, given the views it is
        // passed.
        GraphTableViewAdapter adapter = new GraphTableViewAdapter(getActivity(), (Spinner) view.findViewById(R.id.graph_series),
                (TextView) view.findViewById(R.id.graph_no_data));
        adapter.setData(new GraphDetailModal(graph));
        table.setAdapter(adapter);
        return view;
    }
}
