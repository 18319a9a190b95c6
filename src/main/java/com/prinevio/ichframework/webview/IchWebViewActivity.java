/*
 * Hosts IchWebViewFragment inside the shared toolbar layout: the title extra goes to a custom
 * toolbar TextView, both extras are copied into the fragment's arguments, and the up arrow ends
 * the activity.
 */
package com.prinevio.ichframework.webview;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prinevio.ichframework.R;

/**
 * Opens a web page (extra INTENT_URL) under a title (extra INTENT_TITLE) through
 * IchWebViewFragment.
 */
public class IchWebViewActivity extends AppCompatActivity {
    public static final String INTENT_URL = "intent_url";
    public static final String INTENT_TITLE = "intent_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_toolbar_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The built-in title is blanked so that only the custom toolbar_title view shows the
        // INTENT_TITLE text.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra(INTENT_TITLE));
        // This runs only on first creation: after a rotation the fragment manager restores the
        // existing fragment, and adding another would stack a second web view.
        if (savedInstanceState == null) {
            IchWebViewFragment fragment = new IchWebViewFragment();
            Bundle args = new Bundle();
            // The arguments reuse the activity's extra keys, so the fragment reads them with the
            // same constants.
            args.putString(INTENT_URL, getIntent().getStringExtra(INTENT_URL));
            args.putString(INTENT_TITLE, getIntent().getStringExtra(INTENT_TITLE));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.base_fragment_container, fragment).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
