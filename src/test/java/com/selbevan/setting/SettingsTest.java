/*
 * Tests the settings screens after signing in through BackendRule in @Before; closeScreens hands
 * mHome to closeHome after every test, though only one test sets it. On a phone layout each
 * settings entry starts an activity, and the test builds each SettingsActivity from the started
 * intent to see which fragment it hosts. On a tablet layout the same list swaps a detail fragment
 * in beside it. Other tests host single fragments with show() and check the legal documents
 * dialog, the reminder sound saved locally and on the server, and the reminder switches kept in
 * AppSharedPref.
 */
package com.selbevan.setting;

import static com.prinevio.ichframework.edu.EduTestSupport.show;
import static com.selbevan.patientapp.SignInTestSupport.closeHome;
import static com.selbevan.patientapp.SignInTestSupport.openFromDrawer;
import static com.selbevan.patientapp.SignInTestSupport.signInFromLauncher;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.db.AppSharedPref;
import com.selbevan.patientapp.R;
import com.prinevio.ichframework.ui.AffilationCodeFragment;
import com.prinevio.ichframework.webview.IchWebViewActivity;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.vitals.validic.fragment.FitBitConnectFragment;
import com.selbevan.setting.ui.AboutSettingFragment;
import com.selbevan.setting.ui.FitbitConnectActivity;
import com.selbevan.setting.ui.LegalSettingFragment;
import com.selbevan.setting.ui.NotificationMainFragment;
import com.selbevan.setting.ui.SettingMainSelectorFragment;
import com.selbevan.setting.ui.SettingsActivity;
import com.selbevan.setting.ui.ReminderSettingFragment;
import com.selbevan.setting.ui.SoundSettingFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/** Settings screens: the legal documents, the reminder sound and the reminder switches. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The application context, used to read the preferences and strings the screens write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<AppContainer> mHome;

    @Before
    public void signIn() throws Exception {
        backend.signInApp();
    }

    @After
    public void closeScreens() throws InterruptedException {
        closeHome(mHome);
    }

    @Test
    public void theSettingsListOpensEachScreenAndTheStatusPage() throws Exception {
        AppCompatActivity home = show(new SettingMainSelectorFragment());
        ListView list = home.findViewById(R.id.lv_settings);
        // The expected screens in list order; the count check below ties the list's length to this
        // array.
        Class<?>[] screens = {NotificationMainFragment.class, LegalSettingFragment.class, SoundSettingFragment.class,
                FitbitConnectActivity.class, ReminderSettingFragment.class, AffilationCodeFragment.class, AboutSettingFragment.class};
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // Position and id are both the row index; no row view is passed.
            list.performItemClick(null, i, i);
            Intent next = shadowOf(home).getNextStartedActivity();
            // This entry starts its own activity instead of SettingsActivity, so only its class is
            // checked.
            if (screens[i] == FitbitConnectActivity.class) {
                assertEquals(FitbitConnectActivity.class.getName(), next.getComponent().getClassName());
                continue;
            }
            SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
            // SettingsActivity hosts the chosen screen as its first fragment; the started intent
            // tells it which.
            assertEquals(screens[i], screen.getSupportFragmentManager().getFragments().get(0).getClass());
        }
        // the status indicator reads the stand-in's component list at the STATUS_PAGE_URL setting
        ImageView indicator = home.findViewById(R.id.appStatusIv);
        // The indicator is set after an asynchronous status request; polling the drawable's source
        // resource shows when the operational state arrives.
        waitFor(() -> shadowOf(indicator.getDrawable()).getCreatedFromResId() == R.drawable.app_status_operational);
        home.findViewById(R.id.appStatusLayout).performClick();
        Intent status = shadowOf(home).getNextStartedActivity();
        assertEquals(IchWebViewActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(backend.url() + "status/", status.getStringExtra(IchWebViewActivity.INTENT_URL));
    }

    @Test
    public void theStatusPageOpensOnTheStandInsHttpAddress() throws Exception {
        mHome = signInFromLauncher(backend);
        // Here settings is reached through the home drawer after a launcher sign-in, unlike the
        // hosted fragment above.
        openFromDrawer(mHome.get(), "Settings");
        mHome.get().findViewById(R.id.appStatusLayout).performClick();
        // Builds the web view screen from the intent the status row started.
        Activity status = Robolectric.buildActivity(IchWebViewActivity.class, shadowOf(mHome.get()).getNextStartedActivity()).setup().get();
        // the web view hands the page to a custom tab as it is, no "https://" put before it
        assertEquals(backend.url() + "status/", shadowOf(status).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "sw800dp-land")
    public void theTabletListShowsEachSettingBesideIt() {
        // The sw800dp-land qualifier selects the tablet layout, where the list keeps a detail pane
        // at moduledetailslayout.
        AppCompatActivity home = show(new SettingMainSelectorFragment());
        ListView list = home.findViewById(R.id.lv_settings);
        // On the tablet the fourth entry is a fragment shown in the pane instead of a separate
        // activity.
        Class<?>[] screens = {NotificationMainFragment.class, LegalSettingFragment.class, SoundSettingFragment.class,
                FitBitConnectFragment.class, ReminderSettingFragment.class, AffilationCodeFragment.class, AboutSettingFragment.class};
        assertEquals(screens.length, list.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            list.performItemClick(null, i, i);
            // Each click's fragment replacement is committed on the main looper before the pane is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], home.getSupportFragmentManager().findFragmentById(R.id.moduledetailslayout).getClass());
        }
    }

    @Test
    public void legalListsTheUsersDocumentsAndShowsOneReadOnly() {
        AppCompatActivity activity = show(new LegalSettingFragment());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Robolectric does not lay out views on its own; measuring and laying out the list makes
        // the RecyclerView bind view holders, so findViewHolderForAdapterPosition returns one.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // The list holds four documents for the demo user.
        assertEquals(4, list.getAdapter().getItemCount());
        // Opening the third document shows it in the disclaimer dialog.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        android.widget.TextView accept = dialog.findViewById(com.prinevio.ichframework.R.id.disclaimer_accept);
        // Read-only: the accept button reads done and only closes the dialog.
        assertEquals(app.getString(R.string.done), accept.getText().toString());
        accept.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theChosenReminderSoundIsSavedOnTheServer() throws Exception {
        // Sets the user's sound on the server before the screen loads, so the screen starts with
        // it as the current choice.
        backend.demoUser().addProperty("reminderSound", "Beep1");
        AppCompatActivity activity = show(new SoundSettingFragment());
        ListView sounds = activity.findViewById(R.id.soundlist);
        // The adapter is set only after the user's settings come back from the server.
        waitFor(() -> sounds.getAdapter() != null);
        assertEquals(9, sounds.getAdapter().getCount());
        // The server's value is copied into the local preference on load.
        assertEquals("Beep1", AppSharedPref.getNotificationSound(app));
        // Index 7 is the Rooster row of the nine; getView builds it without laying out the list.
        View rooster = sounds.getAdapter().getView(7, null, sounds);
        rooster.findViewById(R.id.setting_list_parent).performClick();
        // The choice is sent to the server and also stored locally.
        waitFor(() -> backend.demoUser().get("reminderSound").getAsString().equals("Rooster"));
        assertEquals("Rooster", AppSharedPref.getNotificationSound(app));
        // "Default" is kept as no sound of its own
        sounds.getAdapter().getView(0, null, sounds).findViewById(R.id.setting_list_parent).performClick();
        // Picking row 0, Default, sends an empty string as the sound.
        waitFor(() -> backend.demoUser().get("reminderSound").getAsString().isEmpty());
    }

    @Test
    public void reminderSwitchesAreKept() {
        // Starts with reminders on, so the switch click below turns them off.
        AppSharedPref.setReminderAvailablity(app, true);
        AppCompatActivity activity = show(new ReminderSettingFragment());
        SwitchCompat reminder = activity.findViewById(R.id.reminderSwitch);
        SwitchCompat snooze = activity.findViewById(R.id.snoozeSwitch);
        assertTrue(reminder.isChecked());
        reminder.performClick();
        // Snooze is changed with setChecked instead of a click; the preference should follow
        // either way.
        snooze.setChecked(!snooze.isChecked());
        assertFalse(AppSharedPref.isReminderAvailabe(app));
        // The snooze preference must match whatever state the switch now shows, so the check holds
        // from either starting state.
        assertEquals(snooze.isChecked(), AppSharedPref.isSnoozeReminderAvailabe(app));
    }
}
