/*
 * Opens the topic web screen for three topic ids and reads what its WebView loaded through
 * Robolectric's shadow. An article topic loads its HTML, and a video topic loads markup with a
 * source element that points at an mp4. An unknown id shows the no-data toast. The open helper
 * builds each screen from an intent holding a topic id and a caption, and returns its WebView.
 */
package com.prinevio.ichframework.webview;

import static com.prinevio.ichframework.edu.EduTestSupport.app;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.prinevio.ichframework.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/** A HealthWise topic opens as its page, a video topic as a player of the phone's stream. */
@RunWith(RobolectricTestRunner.class)
public class HealthWiseTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signIn() throws Exception {
        backend.signInApp();
    }

    private WebView open(String topicId) {
        Intent intent = new Intent(app(), HealthWiseWebScreenActivity.class)
                .putExtra(HealthWiseWebScreenActivity.TOPIC_ID, topicId)
                .putExtra(HealthWiseWebScreenActivity.CAPTION, "Topic");
        // Each call builds a new activity, and earlier ones stay alive for the rest of the test.
        return Robolectric.buildActivity(HealthWiseWebScreenActivity.class, intent).setup().get().findViewById(R.id.web_view);
    }

    @Test
    public void topicsOpenAsTheirPageOrTheirVideo() throws Exception {
        WebView article = open("hw1001");
        // The content loads asynchronously, so the test polls until getLastLoadDataWithBaseURL is
        // set.
        waitFor(() -> shadowOf(article).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(article).getLastLoadDataWithBaseURL().data.contains("<h1>Understanding heart failure</h1>"));

        WebView video = open("hw2002");
        waitFor(() -> shadowOf(video).getLastLoadDataWithBaseURL() != null);
        // The video page points at the stream by its URL, with the topic id hw2002 in the file
        // name.
        assertTrue(shadowOf(video).getLastLoadDataWithBaseURL().data.contains("<source src='http://localhost/videos/hw2002-288.mp4'"));

        open("hw9999");
        // An unknown topic loads nothing, so the toast is the only sign to wait for.
        waitFor(() -> ShadowToast.showedToast(app().getString(R.string.no_data_retrieved_from_server)));
    }
}
