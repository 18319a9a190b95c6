/*
 * Activity that shows the dashboard main fragment in its `container` view.
 */
package com.prinevio.ichframework.healthtracker.dashboard;

import android.os.Bundle;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;

public class HTDashboardActivity extends BaseFrameworkActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_htdashboard);
		// The fragment is added only on first creation; on recreation the fragment manager
		// restores the existing one, and `commitNow` applies it synchronously.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, HTDashroadMainFragment.newInstance())
					.commitNow();
		}
	}
}
