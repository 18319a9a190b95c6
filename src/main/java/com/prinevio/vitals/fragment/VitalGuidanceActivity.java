/*
 * Shows the guidance list the caller passed, or a no-data view when the extra is missing or empty.
 * It fetches nothing itself, and the home item closes it.
 */
package com.prinevio.vitals.fragment;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.vitals.adapter.VitalGuidanceAdapter;

import java.util.ArrayList;

/**
 * The guidance for a vital reading, passed in the "data" extra (ArrayList of Guidance): after a
 * reading is posted, or from the guidance history. Shown as a dialog on tablets.
 */
public class VitalGuidanceActivity extends BaseToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        // A touch outside the dialog window does not close it, so the screen ends only through
        // home or back.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        // With attachToRoot true, inflate returns the container rather than the inflated layout.
        // The lookups below still find their views because those views now sit inside the
        // container.
        View content = getLayoutInflater().inflate(R.layout.vital_guidance_view,
                (ViewGroup) findViewById(R.id.base_fragment_container), true);
        ArrayList<Guidance> guidance = (ArrayList<Guidance>) getIntent().getSerializableExtra("data");
        RecyclerView list = content.findViewById(R.id.vitalGuidanceRecyclerView);
        View noData = content.findViewById(R.id.vitalGuidanceNoData);
        if (guidance == null || guidance.isEmpty()) {
            noData.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.GONE);
            list.setLayoutManager(new LinearLayoutManager(this));
            // The guidance is copied into a list of Object, which is the type the adapter takes.
            list.setAdapter(new VitalGuidanceAdapter(this, new ArrayList<Object>(guidance)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setToolbarTitle(getString(R.string.guidance));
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
