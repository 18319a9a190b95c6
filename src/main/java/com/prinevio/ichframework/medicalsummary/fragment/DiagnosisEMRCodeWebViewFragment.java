/*
 * Shows the page at the "weburl" argument in a WebView. Without that argument the WebView stays
 * blank.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;

/**
 * The page that explains an EMR problem code (argument "weburl").
 */
public class DiagnosisEMRCodeWebViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_webview_fragment, container, false);
        WebView webView = view.findViewById(R.id.webView);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() == null ? null : getArguments().getString("weburl");
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }
}
