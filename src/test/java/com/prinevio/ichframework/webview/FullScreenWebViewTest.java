/*
 * Starts FullScreenWebViewActivity with a page address and a title. It checks that the activity
 * hands the page to an ACTION_VIEW intent and finishes at once. The address is built from the
 * backend's URL.
 */
package com.prinevio.ichframework.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/** A page opened full screen goes to the browser tab with the address its host was given. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenWebViewTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void opensTheGivenPageAndCloses() {
        // the status page of the stand-in, by its loopback address
        String url = backend.url().replace("localhost", "127.0.0.1") + "status/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenWebViewActivity.class)
                .putExtra(FullScreenWebViewActivity.INTENT_URL, url)
                .putExtra(FullScreenWebViewActivity.INTENT_TITLE, "Status");
        // setup runs through onCreate, so by this point the view intent has been started and the
        // activity is finishing.
        Activity activity = Robolectric.buildActivity(FullScreenWebViewActivity.class, intent).setup().get();
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        // The intent must carry the address exactly as it was given.
        assertEquals(url, tab.getDataString());
        assertTrue(activity.isFinishing());
    }
}
