package com.selbevan.home.ui;

import android.os.Bundle;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.selbevan.container.GuidedSessionModuleContainer;
import com.selbevan.patientapp.R;

/**
 * The guided session on a screen of its own: the session container fills it. The session comes
 * from the application's cache or, when that is empty, the container loads it.
 */
public class GuidedActivity extends BaseFrameworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guided);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.guided_container, new GuidedSessionModuleContainer()).commit();
        }
    }
}
