/*
 * Checks the tablet layout of the vitals module. Under a large-screen landscape configuration, the
 * container fragment shows a GridView of six tiles carrying the latest seeded readings, and its
 * manage button loads the user's marketplace page from the rule's server into a WebView.
 */
package com.selbevan.vitals;

import static com.selbevan.vitals.VitalsTestSupport.signIn;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selbevan.patientapp.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendRule;

/**
 * The tablet vitals tiles and the Validic marketplace page they open.
 */
@RunWith(RobolectricTestRunner.class)
public class VitalsTabletTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        signIn(backend);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void aTabletShowsTheVitalsTilesWithTheLatestReadings() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment at once, though its data still arrives from the server
        // later.
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new VitalCoreContainerFragment()).commitNow();
        waitFor(() -> home.findViewById(R.id.grid) != null);
        GridView tiles = home.findViewById(R.id.grid);
        // The tiles count only once the adapter has loaded all six vitals.
        waitFor(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() == 6);
        // Tile views are taken straight from the adapter, not from the laid-out grid; position 0
        // is weight and position 3 is blood pressure.
        View weight = tiles.getAdapter().getView(0, null, tiles);
        assertEquals("Weight", ((TextView) weight.findViewById(R.id.tileName)).getText().toString());
        assertEquals("159.8", ((TextView) weight.findViewById(R.id.tileValue)).getText().toString());
        View pressure = tiles.getAdapter().getView(3, null, tiles);
        assertEquals("128/82", ((TextView) pressure.findViewById(R.id.tileValue)).getText().toString());

        // "manage devices" opens the Validic marketplace page of the user
        home.findViewById(R.id.manage_button).performClick();
        waitFor(() -> home.findViewById(R.id.web_view) != null);
        WebView page = home.findViewById(R.id.web_view);
        waitFor(() -> shadowOf(page).getLastLoadedUrl() != null);
        // The page is the server's base URL (which ends in "/") plus the marketplace path and the
        // user query.
        assertEquals(backend.url() + "validic/marketplace?user=1001", shadowOf(page).getLastLoadedUrl());
    }
}
