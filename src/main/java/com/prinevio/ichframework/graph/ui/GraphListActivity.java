package com.prinevio.ichframework.graph.ui;

import android.os.Bundle;
import android.view.MenuItem;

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
