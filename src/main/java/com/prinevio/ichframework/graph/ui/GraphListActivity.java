package com.prinevio.ichframework.graph.ui;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.ui.BaseToolBarActivity;

/**
 * Phone screen of the progress graphs of one kind: the intent's extras ("graphtype", "graphName")
 * become the arguments of the graph list.
 */
public class GraphListActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(getString(R.string.progress_graph));
        if (savedInstanceState == null) {
            GraphListFragment fragment = new GraphListFragment();
            fragment.setArguments(getIntent().getExtras());
            addFragment(fragment);
        }
    }
}
