/*
 * Asks the web service for a link using the user's session token, then shows that link in a
 * JavaScript-enabled WebView. onCreateView builds the UI, and onActivityCreated sends the request.
 * The callback passes the returned URL to populateData, which installs the page clients and loads
 * it. A progress bar stays up from the request until a page finishes loading. The back key steps
 * through the WebView's history before the host handles it.
 */
package com.selbevan.vitals.validic.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;

public class ValidicFragment extends BaseFragment {
    private Context mContext;
    private WebView webview;
    private LinearLayout progressBarLayout;
    ScrollView scrollView;
    /**
     * Runs when the request completes; a null response leaves the progress bar shown by requestAPI
     * in place.
     */
    private WebServiceV2.WebServiceCallback mCallback =object->{
        if (null != object) {
            //{"success":1,"message":"link"}
            LogUtils.LOGD("tomas valic yrk", object.toString());
            int success = object.optInt("success");
            // Only success equal to 1 counts; the message field then holds the URL to open, as in
            // the sample response above, and any other value just hides the progress bar.
            if (success == 1)
            {
                String url =object.optString("message");
                LogUtils.LOGD("tomas valic yrk", url);
               populateData(url);
            }
            else
            {
                hideProgressBar();
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vital_valdic, container, false);
        mContext =getActivity();
        initUi(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sent here, after onCreateView has set mContext and webview, because the callback's
        // populateData needs both.
        requestAPI();
    }

    private void initUi(View view) {
        setProgressBarLayout(view);
        // The scroll view is looked up only on tablets and stays null elsewhere, which is why
        // onPageFinished checks it.
        if (Utils.isTablet(mContext)){
            scrollView =view.findViewById(R.id.web_view_scroll);
        }
        webview =  view.findViewById(R.id.web_view);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event)
            {
                // Back is consumed only while the WebView has history; returning false lets the
                // host handle back on the first page.
                if(keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack())
                {
                    webview .goBack();
                    return true;
                }
                return false;
            }
        });
    }

    private void requestAPI() {
        if (getProgressBarLayout()!=null)
            getProgressBarLayout().setBackgroundColor(getResources().getColor(R.color.transparent));
        showProgressBar();
       VitalsWebservice2.getInstance(mContext)
               .callValidicApi(false, mCallback,
                       UserPreference.getUserData(mContext).getSessionToken());
    }

    private void populateData(String url) {
        // The clients are installed before loadUrl, so the first load already triggers the
        // progress callbacks.
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                showProgressBar();
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressBar();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // On tablets the enclosing scroll view is reset to the top after each page, so a
                // new page is not shown part-way down.
                if (Utils.isTablet(mContext)){
                    if (null!=scrollView)
                        scrollView.scrollTo(0,0);
                }
                hideProgressBar();
            }
        });
        webview.loadUrl (url);
    }
}
