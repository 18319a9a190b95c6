package com.prinevio.ichframework.graph.ui;

import com.prinevio.ichframework.graph.ui.model.GraphCollections;

/**
 * Tells the tablet's graph container which graph of the list was chosen.
 */
public interface GraphItemSelectCallback {
    void onGraphItemSelected(GraphCollections graph);
}
