package com.prinevio.ichframework.livehelp;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.settings.LiveHelpSettingsFragment;
import com.prinevio.ichframework.utils.Constants;
import com.selbevan.setting.ui.SettingsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/** Live help's call settings: accept video calls and the forward numbers, loaded and saved on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveHelpSettingsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private SettingsActivity mActivity;

    @Before
    public void signInAndOpenAScreen() throws Exception {
        backend.signInApp();
    }



    private LiveHelpSettingsFragment openSettings() throws Exception {
        // as the settings list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("screenType", Constants.SettingsType.LIVEHELP.ordinal());
        mActivity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        LiveHelpSettingsFragment settings = (LiveHelpSettingsFragment) mActivity.getSupportFragmentManager()
                .findFragmentByTag(LiveHelpSettingsFragment.class.getSimpleName());
        waitFor(() -> ((EditText) settings.getView().findViewById(R.id.cell_phone_edittext))
                .getText().toString().equals("+15555550100"));
        return settings;
    }

    private JsonObject savedSettings() {
        return backend.demoUser().getAsJsonObject("callSettings");
    }

    @Test
    public void callSettingsLoadAndTheUsersChoicesAreSaved() throws Exception {
        View view = openSettings().getView();
        SwitchCompat acceptVideo = view.findViewById(R.id.accept_video_calls);
        assertTrue(acceptVideo.isChecked());
        assertFalse(view.findViewById(R.id.cell_phone_edittext).isEnabled());

        acceptVideo.setChecked(false);
        ((SwitchCompat) view.findViewById(R.id.cell_phone_switch)).setChecked(true);
        assertTrue(view.findViewById(R.id.cell_phone_edittext).isEnabled());
        view.findViewById(R.id.tv_ms_setting_save).performClick();

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(mActivity.getString(R.string.call_forward_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(savedSettings().get("acceptVideoCalls").getAsBoolean());
        assertTrue(savedSettings().getAsJsonArray("forwardNumbers").get(1).getAsJsonObject().get("active").getAsBoolean());
    }

    @Test
    public void anActiveForwardNumberThatIsNoNumberIsRefusedWithTheServersReason() throws Exception {
        View view = openSettings().getView();
        ((SwitchCompat) view.findViewById(R.id.home_phone_switch)).setChecked(true);
        ((EditText) view.findViewById(R.id.home_phone_edittext)).setText("12");
        view.findViewById(R.id.tv_ms_setting_save).performClick();

        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please enter a valid home phone number.", ShadowToast.getTextOfLatestToast());
        assertFalse(savedSettings().getAsJsonArray("forwardNumbers").get(0).getAsJsonObject().get("active").getAsBoolean());
    }
}
