package com.prinevio.ichframework.community.ui.phone;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;

/**
 * Base of the community's phone screens: a coloured top bar with a back button and a title, over
 * one fragment.
 */
public class CommunityBaseActivity extends AppCompatActivity {

    /**
     * Gives the top bar the community colour.
     */
    public void setHeaderColor(RelativeLayout topBar) {
        if (topBar != null) {
            topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_community_theme));
        }
    }

    /**
     * Shows the fragment under a top bar with the title; on recreation the fragment manager brings
     * back the fragment it had.
     */
    protected void showFragment(Bundle savedInstanceState, Fragment fragment, int titleResId) {
        setContentView(R.layout.community_fragment_activity);
        setHeaderColor((RelativeLayout) findViewById(R.id.topBarRelativeLayout));
        ((TextView) findViewById(R.id.titleTextView)).setText(titleResId);
        ((ImageView) findViewById(R.id.backButton)).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.community_fragment_container, fragment)
                    .commit();
        }
    }

    protected Fragment getShownFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.community_fragment_container);
    }
}
