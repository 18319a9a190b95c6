/*
 * Opens a health topic as a dialog-styled screen that does not finish on an outside touch.
 * onCreate passes the topic id and caption from the launching intent to a HealthWiseFragment as
 * arguments and shows the caption as the toolbar title. If the intent has no topic id extra, no
 * fragment is added.
 */
package com.prinevio.ichframework.webview;

import android.content.Intent;
import android.os.Bundle;

import com.prinevio.ichframework.ui.BaseToolBarActivity;

public class HealthWiseWebScreenActivity extends BaseToolBarActivity {

    public static String TOPIC_ID="topicId";
    public static String CAPTION="caption";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        setRightToDialog();
        addWebViewFragment();
    }

    private void addWebViewFragment(){
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(TOPIC_ID)) {
            HealthWiseFragment healthWiseFragment = new HealthWiseFragment();
            Bundle args = new Bundle();
            args.putString(TOPIC_ID,intent.getStringExtra(TOPIC_ID));
            args.putString(CAPTION, intent.getStringExtra(CAPTION));
            healthWiseFragment.setArguments(args);
            setToolbarTitle(intent.getStringExtra(CAPTION));
            addFragment(healthWiseFragment);
        }
    }
}
