/*
 * Opens a URL taken from its arguments. onViewCreated hands the URL to a custom tab and finishes
 * the hosting activity, then also loads the URL as received into its own WebView with zoom,
 * wide-viewport and JavaScript settings. A progress overlay covers the view until loading reaches
 * 100% or the page finishes. The lifecycle methods pause, resume and destroy the WebView along
 * with the fragment's view.
 */
package com.prinevio.ichframework.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.ViewCustomTabHelper;

public class IchWebViewFragment extends Fragment {
    private WebView webView;
    private LinearLayout progressBarLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ich_web_view_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.web_view);
        // getArguments() is used directly, so the fragment must be created with an arguments
        // bundle, as FullScreenWebViewActivity does.
        String url= getArguments().getString(IchWebViewActivity.INTENT_URL);

        // Open the link in a custom tab and close the hosting activity
        StringBuilder urlBuilder=new StringBuilder();
        if(url==null || url.trim().isEmpty() || !Utils.isValidUrl(url)){
            urlBuilder.append("https://");
        }
        urlBuilder.append(url);
        ViewCustomTabHelper.navigateToCustomTab(getActivity(),urlBuilder.toString());
        if(getActivity()!=null){
            getActivity().finish();
        }
        showProgressBarLayout(view);
        // The WebView gets the URL as received, without the prefix added for the custom tab.
        if(url!=null && !url.isEmpty()){
            webView.loadUrl(url);
        }
        webView.setClickable(true);
        webView.setFocusableInTouchMode(true);
        // Pinch zoom works through the built-in controls while the on-screen zoom buttons stay
        // hidden. Wide viewport together with overview mode fits wide pages to the screen width.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // This chrome client replaces the plain one set above and hides the overlay once progress
        // reaches 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBarLayout.setVisibility(View.INVISIBLE);
                }
            }



        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (isAdded()) {
                    progressBarLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links load inside this WebView instead of an external browser;
                // returning true marks the navigation as handled.
                view.loadUrl(url);
                return true;
            }


        });
    }

    void showProgressBarLayout(View view){
        progressBarLayout = view.findViewById(R.id.common_layout);
        progressBarLayout.setBackgroundResource(R.color.transparent_black);
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        webView.onPause();
        webView.pauseTimers();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        webView=null;
        super.onDestroyView();
    }
}
