/*
 * Hosts the SSO sign-in page in a WebView and turns a redirect that carries a token into an
 * activity result. onCreateView inflates the layout and finds the progress layout. It then
 * configures the WebView, shows the progress layout and loads the SSO URL from Constants,
 * appending affCode and oppId when both are stored. The progress layout hides when the page
 * reports 100 percent. Each URL the page navigates to or finishes loading goes to returnToken,
 * which, when it finds a token query parameter, returns it under "result" with RESULT_OK and
 * finishes the host activity.
 */
package com.selbevan.patientapp.ui.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.Constants;
import com.selbevan.patientapp.R;

public class CignaSSOFragment extends Fragment {
    /**
     * Stays null until setProgressBarLayout runs; the show and hide methods return early while it
     * is null.
     */
    private LinearLayout progressBarLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cigna_sso_web_view, container, false);
        // Must run before setUpWebView, which calls showProgressBar; in the other order the layout
        // would still be null and the indicator would never appear.
        setProgressBarLayout(view);
        setUpWebView(view);
        return view;
    }

    public void setProgressBarLayout(View view) {
        // The id comes from the framework library's R, not the app's R; if the inflated layout
        // lacks it, the field stays null and the progress calls do nothing.
        progressBarLayout = (LinearLayout) view.findViewById(com.prinevio.ichframework.R.id.common_layout);
    }

    public void showProgressBar() {
        if (progressBarLayout == null) {
            return;
        }
        // Visibility is only changed when it differs, so repeated calls are harmless.
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBarLayout == null) {
            return;
        }
        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    private void setUpWebView(View view) {
        WebView webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Overview mode with a wide viewport lays the page out at its own width and scales it to
        // fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(true);
        webView.requestFocus(View.FOCUS_DOWN);
        showProgressBar();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Only exactly 100 hides the indicator; lower progress values leave it showing.
                if (newProgress == 100) {
                    hideProgressBar();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                returnToken(url);
                // Returns the default answer from super, so the WebView still loads the URL even
                // when returnToken has just finished the activity.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Page-finished callbacks can arrive after the fragment has left its activity; the
                // check keeps returnToken from calling getActivity() on a detached fragment.
                if (getActivity() != null) {
                    returnToken(url);
                }
            }
        });

        // Without a context nothing is loaded and the WebView stays blank.
        if (getContext() != null) {
            String affCode = AppSharedPref.getAffCode(getContext());
            String oppID = AppSharedPref.getOppID(getContext());
            String url = Constants.CIGNA_SSO_URL;

            // Both values must be non-empty before they are appended. For example, affCode "A1"
            // and oppID "9" add "&affCode=A1&oppId=9"; if either is empty, the base URL is loaded
            // alone.
            if (!affCode.isEmpty() && !oppID.isEmpty()) {
                url += "&affCode=" + affCode + "&oppId=" + oppID;
            }
            webView.loadUrl(url);
        }
    }

    // Hands the SSO token from the redirect URL back to the calling activity.
    private void returnToken(String url) {
        // The match is on "token" anywhere in the URL. If no token parameter exists,
        // getQueryParameter yields null and nothing is sent.
        if (url.contains("token")) {
            Uri parsedUri = Uri.parse(url);
            // Only a query parameter counts. For example, "...?token=abc" yields "abc", while a
            // URL with "token" only in its path yields null and returns.
            String tokenValue = parsedUri.getQueryParameter("token");
            if (tokenValue == null) {
                return;
            }

            // The caller reads the value under "result", as the pre-sign-in activity's
            // onActivityResult does before it requires more than one character.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("result", tokenValue);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        }
    }
}
