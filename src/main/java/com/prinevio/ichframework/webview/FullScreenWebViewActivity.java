/*
 * Shows a web page full screen. onCreate reads a URL and a title from the launching intent, passes
 * the URL to an IchWebViewFragment through its arguments and sets the title on the action bar. Up
 * navigation and back both close the activity. If the intent has no URL extra, no fragment is
 * added and the container stays empty.
 */
package com.prinevio.ichframework.webview;

import android.content.Intent;
import android.os.Bundle;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.FragmentUtils;

public class FullScreenWebViewActivity extends BaseFrameworkActivity {

    public static String INTENT_URL="url";

    public static String INTENT_TITLE="intent_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_web_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        if(intent!=null && intent.hasExtra(INTENT_URL)){
            IchWebViewFragment ichWebViewFragment=new IchWebViewFragment();
            Bundle args=new Bundle();
            // The fragment reads its URL under IchWebViewActivity.INTENT_URL, so the value is
            // stored under that key and not under this class's INTENT_URL.
            args.putString(IchWebViewActivity.INTENT_URL,intent.getStringExtra(INTENT_URL));
            ichWebViewFragment.setArguments(args);
            getSupportActionBar().setTitle(intent.getStringExtra(INTENT_TITLE));
            FragmentUtils.addFragment(this,ichWebViewFragment,R.id.webViewContainer);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
