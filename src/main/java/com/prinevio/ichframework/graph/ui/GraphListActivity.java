package com.prinevio.ichframework.graph.ui;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * The phone's full-screen list of progress graphs: hosts GraphListFragment with the intent's
 * "graphtype" ("vital", "healthtracker" …) and "graphName" extras as its arguments.
 */
public class GraphListActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.progress_graph));
        if (savedInstanceState == null) {
            GraphListFragment fragment = new GraphListFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras()));
            addFragment(fragment);
        }
    }
}
