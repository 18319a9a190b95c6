/*
 * Reaches the live help call settings the way a user would: sign in from the launcher, open
 * Settings from the drawer, then tap the first settings row. openSettings returns the fragment
 * only once the cell phone field shows its loaded number, so both tests start from the loaded
 * settings. They change switches and fields, press save, and check the toast and the callSettings
 * object stored on the backend's demo user. mHome is kept so that the @After method can close the
 * home screen.
 */
package com.prinevio.ichframework.livehelp;

import static backend.BackendRule.waitFor;
import static com.selbevan.patientapp.SignInTestSupport.closeHome;
import static com.selbevan.patientapp.SignInTestSupport.openFromDrawer;
import static com.selbevan.patientapp.SignInTestSupport.signInFromLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.settings.LiveHelpSettingsFragment;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.setting.ui.SettingsActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/**
 * Live help's call settings: accept video calls and the forward numbers, loaded and saved on the
 * stand-in, reached from the launcher through the settings' "Live help" row (the demo patient has
 * the live help module, "video").
 */
@RunWith(RobolectricTestRunner.class)
public class LiveHelpSettingsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Set by openSettings and passed to closeHome after each test.
     */
    private ActivityController<AppContainer> mHome;
    private SettingsActivity mActivity;

    @After
    public void closeScreens() throws InterruptedException {
        closeHome(mHome);
    }

    private LiveHelpSettingsFragment openSettings() throws Exception {
        mHome = signInFromLauncher(backend);
        openFromDrawer(mHome.get(), "Settings");
        ListView list = mHome.get().findViewById(R.id.lv_settings);
        // Row 0 is built straight from the adapter so its label can be checked, which asserts that
        // Live help is the first settings entry.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(mHome.get().getString(com.selbevan.patientapp.R.string.setting_live_help),
                ((TextView) row.findViewById(com.selbevan.patientapp.R.id.dname)).getText().toString());
        list.performItemClick(row, 0, 0);
        // Robolectric records the activity started by the row click instead of launching it, and
        // getNextStartedActivity returns that intent so SettingsActivity can be built from it.
        mActivity = Robolectric.buildActivity(SettingsActivity.class, shadowOf(mHome.get()).getNextStartedActivity()).setup().get();
        // The fragment is found by a tag equal to its class's simple name.
        LiveHelpSettingsFragment settings = (LiveHelpSettingsFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag(LiveHelpSettingsFragment.class.getSimpleName());
        // Loading is asynchronous; the cell phone field showing "+15555550100" marks the settings
        // as loaded.
        waitFor(() -> ((EditText) settings.getView().findViewById(R.id.cell_phone_edittext))
                .getText().toString().equals("+15555550100"));
        return settings;
    }

    private JsonObject savedSettings() {
        // The object is read from the demo user on each call, so every assertion sees the latest
        // save.
        return backend.demoUser().getAsJsonObject("callSettings");
    }

    @Test
    public void callSettingsLoadAndTheUsersChoicesAreSaved() throws Exception {
        View view = openSettings().getView();
        SwitchCompat acceptVideo = view.findViewById(R.id.accept_video_calls);
        assertTrue(acceptVideo.isChecked());
        // The cell phone field stays disabled until its switch is turned on, as the check after
        // the switch shows.
        assertFalse(view.findViewById(R.id.cell_phone_edittext).isEnabled());

        acceptVideo.setChecked(false);
        ((SwitchCompat) view.findViewById(R.id.cell_phone_switch)).setChecked(true);
        assertTrue(view.findViewById(R.id.cell_phone_edittext).isEnabled());
        view.findViewById(R.id.tv_ms_setting_save).performClick();

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(mActivity.getString(R.string.call_forward_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(savedSettings().get("acceptVideoCalls").getAsBoolean());
        // Entry 1 of forwardNumbers is the cell phone number; the second test shows that entry 0
        // is the home number.
        assertTrue(savedSettings().getAsJsonArray("forwardNumbers").get(1).getAsJsonObject().get("active").getAsBoolean());
    }

    @Test
    public void anActiveForwardNumberThatIsNoNumberIsRefusedWithTheServersReason() throws Exception {
        View view = openSettings().getView();
        ((SwitchCompat) view.findViewById(R.id.home_phone_switch)).setChecked(true);
        ((EditText) view.findViewById(R.id.home_phone_edittext)).setText("12");
        view.findViewById(R.id.tv_ms_setting_save).performClick();

        waitFor(() -> ShadowToast.getLatestToast() != null);
        // An active home number of "12" is refused, and the toast carries this exact message.
        assertEquals("Please enter a valid home phone number.", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the stored home entry inactive.
        assertFalse(savedSettings().getAsJsonArray("forwardNumbers").get(0).getAsJsonObject().get("active").getAsBoolean());
    }
}
