package com.prinevio.ichframework.healthtracker.view;

/**
 * Lets the tablet health tracker show the graph in its own pane.
 */
public interface HtSectionsTabCallback {
    void replaceGraph();
}
