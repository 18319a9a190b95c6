/*
 * Shows one web page whose address and title come from the launching intent, inside a screen with
 * a custom toolbar and a loading overlay. onCreate sets up the window, calls getUiControls to find
 * the toolbar, header text and WebView, then sets the title, loads the URL and attaches clients
 * that show the overlay while a page loads and hide it when loading ends. The order matters:
 * getUiControls must run before setColor and setToolbarTitle, and showProgressBarLayout must run
 * before the clients can touch progressBarLayout.
 */
package com.prinevio.ichframework.education;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.Utils;

public class EducationWebViewScreen extends BaseFrameworkActivity {

    WebView webView;
    ImageView closeBtn;
    LinearLayout progressBarLayout;
    public TextView headerText;
    public Toolbar toolbar;

    /**
     * When AppSharedPref says this is the doctor app, the screen keeps the window's title and
     * system bars. Otherwise the title feature and fullscreen flag are requested before
     * super.onCreate and setContentView, because Android only accepts window features before
     * content is added. Both branches then inflate the same layout and give the toolbar the same
     * gray background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppSharedPref.isDoctorApp(this)) {
            super.onCreate(savedInstanceState);

            super.setContentView(R.layout.education_webview_screen);
            getUiControls();
            setColor(R.color.cigna_gray_bg);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);

            super.setContentView(R.layout.education_webview_screen);
            getUiControls();
            setColor(R.color.cigna_gray_bg);
        }

        // headerText is only created when getSupportActionBar() is non-null in getUiControls, and
        // this call depends on it.
        setToolbarTitle(getIntent().getStringExtra("title"));

        webView.setClickable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // The "weburl" extra goes through Utils.getValidUrl before loading. The overlay is turned
        // on right after loading starts, so it covers the first page until a callback hides it.
        webView.loadUrl(Utils.getValidUrl(getIntent().getStringExtra("weburl")));
        webView.getSettings().setLoadWithOverviewMode(true);
        showProgressBarLayout();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Progress reaches 100 when the page is fully loaded, so the overlay is hidden
                // even if onPageFinished arrives late.
                if (newProgress == 100) {
                    progressBarLayout.setVisibility(View.INVISIBLE);
                }

            }

        });

        webView.setWebViewClient(new WebViewClient() {
            ProgressDialog pd = null;

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBarLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBarLayout.setVisibility(View.INVISIBLE);
            }

            // Loads each followed link in this same WebView, so browsing stays inside the screen
            // and is not handed to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);

                return false;
            }
        });
    }

    /**
     * Blanks the page before leaving the screen. Below API 18 it uses clearView; from API 18 on it
     * loads about:blank. Then it runs the normal back handling.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.clearView();
            } else {
                webView.loadUrl("about:blank");
            }
            onBackPressed();
        }
    };

    /**
     * The only place progressBarLayout is looked up, so the page-load callbacks depend on this
     * having run first.
     */
    void showProgressBarLayout() {
        progressBarLayout = (LinearLayout) findViewById(R.id.common_layout);
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the toolbar the action bar, shows a white up arrow and hides the default title. It
     * then inflates a custom text view into the toolbar and keeps it as headerText. The overflow
     * icon is wrapped and mutated before it is tinted white, so the tint changes only this
     * drawable instance. The WebView is looked up whether or not an action bar exists.
     */
    private void getUiControls() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Utils.getColor(this, R.color.white));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            Drawable upArrow = Utils.getWhiteUpArrow(getApplicationContext());

            getSupportActionBar().setHomeAsUpIndicator(upArrow);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            View myView = getLayoutInflater().inflate(R.layout.mp_custom_back_tv, null);
            headerText = myView.findViewById(R.id.backText);
            Drawable overFlowIcon = toolbar.getOverflowIcon();
            if (overFlowIcon != null) {
                Drawable wrapDrawable = DrawableCompat.wrap(overFlowIcon);
                DrawableCompat.setTint(wrapDrawable.mutate(), Utils.getColor(this, R.color.white));
                toolbar.setOverflowIcon(wrapDrawable);
            }

            toolbar.addView(myView);
        }
        webView = findViewById(R.id.education_webView);
    }

    public void setColor(int color) {
        toolbar.setBackgroundColor(Utils.getColor(this, color));
    }

    public void setToolbarTitle(String title) {
        headerText.setText(title);
    }

    /**
     * The toolbar's up arrow closes the screen with finish. The event is still passed on to super
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        if (item.getItemId() == android.R.id.home) {
            backHandler();
        }
        return super.onOptionsItemSelected(item);
    }

    public void backHandler() {
        finish();
    }

}
