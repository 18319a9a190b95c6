package com.prinevio.ichframework.planofcare.view;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.planofcare.model.CarePlan;
import com.prinevio.ichframework.planofcare.viewmodel.PocGoalTaskDetailsContainerViewModel;

/**
 * Hosts the plan-of-care goal/task pager. Its intent carries the pager's arguments: "pocDetails"
 * (1 goals, 2 tasks), "keyData" (the CarePlan) and "selectedGoalId"; the plan is handed to the
 * pages through the activity's view model. The title line (backText) closes the screen.
 */
public class PocDetailsContainerActivity extends BaseFrameworkActivity {

    /** The request code it is started with, and the result code a task page answers with. */
    public static final int REQUEST_CODE = 9100;
    /** The result code that closes the caller too (after an edit). */
    public static final int REQUEST_CODE_FINISH = 9101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poc_details_container_activity);
        Toolbar toolbar = findViewById(R.id.pocToolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.backText).setOnClickListener(v -> finish());

        Bundle extras = getIntent().getExtras();
        CarePlan carePlan = extras == null ? null : (CarePlan) extras.getSerializable("keyData");
        new ViewModelProvider(this).get(PocGoalTaskDetailsContainerViewModel.class).setCarePlan(carePlan);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PocGoalTaskDetailsContainerFragment.newInstance(extras))
                    .commitNow();
        }
    }
}
