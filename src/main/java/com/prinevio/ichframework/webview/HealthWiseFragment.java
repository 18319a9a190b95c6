/*
 * Shows a health topic in a WebView. onViewCreated raises a progress overlay and fetches the topic
 * named by the host activity's intent through VitalsWebservice2, and healthWiseCallback turns the
 * JSON reply into an HTML page that setWebView loads. Video topics are rebuilt as an HTML5 video
 * tag whose stream depends on screen size. The callback and the lifecycle methods share webView,
 * and onDestroyView sets it to null so that late replies are dropped.
 */
package com.prinevio.ichframework.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.VitalsWebservice2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import org.json.JSONObject;

public class HealthWiseFragment extends Fragment {
    private static final String VIDEO_TYPE ="hwVideo";
    private WebView webView;
    private LinearLayout progressBarLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.health_wise_webview, container, false);
    }

    String video = "acl0478";
    String image = "zm2663";
    String plain = "acd7608";

    /**
     * Formats the id into the health_wise_topic_route resource to build the request path, then
     * sends it with the saved user's session token. destroy() on VitalsWebservice2 runs before
     * getInstance(activity) on every request.
     */
    private void getTopicContent(String id){
        FragmentActivity activity = getActivity();
        String path = getString(R.string.health_wise_topic_route, id);
        VitalsWebservice2.destroy();
        VitalsWebservice2.getInstance(activity).getData(false, healthWiseCallback, UserPreference.getUserData(activity).getSessionToken(),activity,path);
    }

    WebServiceV2.WebServiceCallback healthWiseCallback =(JSONObject response) -> {
            Log.d("response", String.valueOf(response));
            // The reply can arrive after onDestroyView has set webView to null, or after the
            // fragment has left its activity. In both cases the reply is dropped before any view
            // is touched.
            if (webView == null || getActivity() == null) return;
            // Only success == 1 counts. A missing key reads as 0 through optInt and falls to the
            // error branch, which hides the overlay and shows a toast.
            if(response != null && response.optInt("success") == 1) {
                JSONObject message = response.optJSONObject("message");
                String html = message.optString("html");
                String type = message.optString("type");

                // For video topics the supplied html is discarded and replaced by a video tag. The
                // source URL is HTML-encoded so that quotes in it cannot close the src attribute
                // early.
                if(type.equalsIgnoreCase(VIDEO_TYPE)){
                    JSONObject media = message.optJSONObject("media");
                    JSONObject sources = media.optJSONObject("sources");
                    String url = null;
                    if(sources!=null) {
                        // Tablets get the higher resolution stream
                        if (Utils.isTablet(getActivity()))
                            url = sources.optString("mp4_720p_url");
                        else
                            url = sources.optString("mp4_288p_url");
                    }
                    Log.d("video_url", String.valueOf(url));
                    html = "<div >\n" +
                            "  <video width='100%' height= 'auto' controls autoplay>\n" +
                            "      <source src='"+TextUtils.htmlEncode(String.valueOf(url))+"' type='video/mp4'>\n" +
                            "      Your browser does not support HTML5 video.\n" +
                            "   </video>\n" +
                            "</div>";
                }

                // The viewport meta tag makes the page lay out at device width instead of a
                // zoomed-out desktop width.
                setWebView("<HTML><HEAD><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, shrink-to-fit=yes\"></HEAD><BODY>"+html+"</BODY></HTML>");
            }
            else {
                progressBarLayout.setVisibility(View.INVISIBLE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.no_data_retrieved_from_server), Toast.LENGTH_SHORT).show();
            }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgressBarLayout(view);
        webView = (WebView) view.findViewById(R.id.web_view);
        String topicId = getActivity().getIntent().getStringExtra(HealthWiseWebScreenActivity.TOPIC_ID);
        getTopicContent(topicId);
    }


    /**
     * Sets up the WebView each time content arrives: JavaScript is turned on, the overlay is
     * hidden at full progress or when the page finishes, and followed links load in this same
     * WebView. Because the base URL is null, the page loads as about:blank.
     */
    void setWebView(String body){
        webView.getSettings().setJavaScriptEnabled(true);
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
                // isAdded stops the overlay from being touched when the page finishes after the
                // fragment has been removed.
                if (isAdded()) {
                    progressBarLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });

        webView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);


    }

    void showProgressBarLayout(View view){
        progressBarLayout = view.findViewById(R.id.common_layout);
        progressBarLayout.setBackgroundResource(R.color.transparent_black);
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        webView.onPause();
        // pauseTimers applies to the whole process and pauses JavaScript timers in every WebView
        // of the app; resumeTimers in onResume undoes it.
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
