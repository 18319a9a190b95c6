/*
 * Robolectric test of connecting and disconnecting Fitbit against the BackendRule server, run
 * after signing in through VitalsTestSupport. It opens FitbitConnectActivity and taps connect,
 * then captures the IchWebViewActivity intent and its authorize URL. The test itself posts the
 * consent form to that URL, then returns a cancelled result as if the page had closed. It then
 * expects the connected container and a "Last synced" line. Tapping disconnect should bring back
 * the not-connected view and mark the demo user's fitbit record as revoked in the backend.
 */
package com.selbevan.vitals;

import static com.selbevan.vitals.VitalsTestSupport.signIn;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.webview.IchWebViewActivity;
import com.selbevan.patientapp.R;
import com.selbevan.setting.ui.FitbitConnectActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendRule;

/** Fitbit: connect through its page, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class VitalsFitbitTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        signIn(backend);
    }

    /**
     * Reads the demo user's "fitbit" object from the backend. The last assertion uses it to check
     * the revoked flag set by disconnecting.
     */
    private JsonObject fitbit() {
        return backend.demoUser().getAsJsonObject("fitbit");
    }

    @Test
    public void fitbitIsConnectedThroughItsPageAndDisconnected() throws Exception {
        // as the settings open it
        FitbitConnectActivity home = Robolectric.buildActivity(FitbitConnectActivity.class).setup().get();
        // The activity's views appear asynchronously, so the test waits for the container before
        // holding references to both views.
        waitFor(() -> home.findViewById(R.id.notConnectedContainer) != null);
        View notConnected = home.findViewById(R.id.notConnectedContainer);
        View connected = home.findViewById(R.id.connectedContainer);
        // The not-connected state is the starting point before connect is tapped.
        waitFor(() -> notConnected.getVisibility() == View.VISIBLE);

        home.findViewById(R.id.btnConnect).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(IchWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra(IchWebViewActivity.INTENT_URL);
        // The authorize URL is the test backend's base URL followed by the Fitbit OAuth path, with
        // userId=1001 as the query.
        assertEquals(backend.url() + "oauth-integration/fitbit/authorize?userId=1001", url);
        // the patient allows access on the page (its form posts back), then the page is closed
        HttpURLConnection allow = (HttpURLConnection) new URL(url).openConnection();
        allow.setRequestMethod("POST");
        allow.setDoOutput(true);
        try (OutputStream out = allow.getOutputStream()) {
            out.write("userId=1001".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, allow.getResponseCode());
        // A cancelled result stands for the page being closed. The connected view is then expected
        // purely from the backend state the POST set.
        shadowOf(home).receiveResult(page, Activity.RESULT_CANCELED, null);
        waitFor(() -> connected.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) home.findViewById(R.id.tvLastSynced)).getText().toString().startsWith("Last synced"));

        home.findViewById(R.id.btnDisconnect).performClick();
        waitFor(() -> notConnected.getVisibility() == View.VISIBLE);
        // Disconnecting must reach the backend, which records it as revoked=true on the user's
        // fitbit object.
        assertTrue(fitbit().get("revoked").getAsBoolean());
    }

}
