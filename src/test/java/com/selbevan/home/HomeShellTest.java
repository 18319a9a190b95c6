/*
 * Launches AppContainer and LoginActivity under Robolectric against the BackendRule server and
 * store, and checks which fragment the home's container holds after each action. home signs in,
 * then marks every seeded session step done so the dashboard is not replaced by the session, then
 * opens the shell. open records each controller in mOpened, so closeScreens can wait for pending
 * requests and then tear every screen down after the test. screen idles the main looper before
 * reading the container, so fragment transactions started by a click or a broadcast have run. The
 * socket, photo and sign-out tests write to the store or click the header, then wait for the
 * receivers, user data or session token to reflect it.
 */
package com.selbevan.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.planofcare.view.add_task.attachment_utils.FilePickerActivity;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.NavigationDrawerLeftFragment;
import com.prinevio.ichframework.navigation.NavigationItem;
import com.prinevio.ichframework.navigation.NavigationViewHolder;
import com.prinevio.ichframework.navigation.header.AppHeader;
import com.prinevio.ichframework.socket.BadgeHelper;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.container.DashboardModuleContainerNew;
import com.selbevan.home.ui.GuidedActivity;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.R;
import com.selbevan.patientapp.ui.signin.LoginActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendRule;

/**
 * The home shell (AppContainer) from the launcher: sign-in reaches it, each module opens from the
 * drawer and from the MODULE_LAUNCH_ACTION broadcast and back returns to the dashboard, the
 * sockets' events reach the badges and vitals, a photo picked from the drawer becomes the user's
 * picture, and sign-out from the header opens the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /** Drawer id → the module screen AppContainer opens for it. */
    private static final Map<Integer, String> SCREENS = new HashMap<>();

    static {
        // Keys are the NavigationItem ids read from the drawer; an id missing here makes
        // SCREENS.get return null, and that drawer check fails.
        SCREENS.put(99, "MyPlanProblemFragment");
        SCREENS.put(100, "VitalCoreContainerFragment");
        SCREENS.put(101, "HealthTrackerContainerFragment");
        SCREENS.put(102, "MedicationMainContainer");
        SCREENS.put(104, "DynEducationManagerFragment");
        SCREENS.put(105, "CalendarMainFragmentEx");
        SCREENS.put(106, "SettingMainSelectorFragment");
        SCREENS.put(107, "SupportMainFragment");
        SCREENS.put(111, "MedicalSummaryContainerFragment");
        SCREENS.put(112, "NutritionFragmentContainer");
        SCREENS.put(113, "InboxModuleContainer");
        SCREENS.put(120, "ScrapbookNewMainFragment");
        SCREENS.put(122, "CommunityContainer");
        SCREENS.put(124, "LiveHelpContainer");
        SCREENS.put(126, "MyProfileMenuFragment");
    }

    /** The screens a test opened, closed after it: their sockets and app-wide receivers outlive it otherwise. */
    private final List<ActivityController<?>> mOpened = new ArrayList<>();

    @After
    public void closeScreens() throws InterruptedException {
        // the modules' requests answer here, while this test's server runs
        BackendRule.waitForRequests();
        // The screens are destroyed in the order they were opened, and only after the wait above.
        for (ActivityController<?> screen : mOpened) screen.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create through resume, so the screen's startup work is under way when it is
        // returned.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        mOpened.add(screen);
        return screen.get();
    }

    /**
     * The patient has done every step of the seed's guided session, so the dashboard shows itself
     * rather than sending them to the session.
     */
    private void guidedSessionDone() {
        // Adds one guidedStepsDone record for the demo user for each seeded step, the same kind of
        // record the session screen leaves after posting a step.
        for (com.google.gson.JsonElement step : backend.store().section("guidedSession").getAsJsonArray("sessionSteps")) {
            JsonObject done = new JsonObject();
            done.addProperty("userId", backend.demoUser().get("id").getAsString());
            done.add("stepId", step.getAsJsonObject().get("stepId"));
            backend.store().insert("guidedStepsDone", done);
        }
    }

    /**
     * Sign-in and the done records are written before the shell opens, so both are present when it
     * starts.
     */
    private AppContainer home() throws Exception {
        backend.signInApp();
        guidedSessionDone();
        return open(AppContainer.class, null);
    }

    private static String screen(AppContainer home) {
        // Runs pending main-thread work, so a fragment transaction that was just committed has
        // taken effect.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment f = home.getSupportFragmentManager().findFragmentById(R.id.container);
        // null when the container holds no fragment.
        return f == null ? null : f.getClass().getSimpleName();
    }

    @Test
    public void signingInFromTheLauncherOpensTheHomeWithTheUsersModules() throws Exception {
        for (com.google.gson.JsonElement d : backend.store().list("disclaimers"))
            backend.demoUser().getAsJsonArray("acceptedDisclaimers").add(d.getAsJsonObject().get("id"));
        Application app = RuntimeEnvironment.getApplication();
        AppSharedPref.setIntroSliderVisiblity(app, true);
        guidedSessionDone();
        // The package's launch intent, as a tap on the app icon would send it, opens LoginActivity
        // here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity login = open(LoginActivity.class, launch);
        ((TextView) login.findViewById(R.id.login_user_name)).setText(backend.demoUserName());
        ((TextView) login.findViewById(R.id.login_password)).setText(backend.demoPassword());
        login.findViewById(R.id.login_button).performClick();
        // Login finishes after its request succeeds, and its next started intent leads to the
        // home.
        BackendRule.waitFor(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        // resolveActivity maps the intent, which may carry no component, to the class that would
        // handle it.
        assertEquals(AppContainer.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        AppContainer home = open(AppContainer.class, next);
        assertEquals("DashboardModuleContainerNew", screen(home));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.headerContainer) instanceof AppHeader);
        RecyclerView drawer = home.findViewById(R.id.nav_recycleview);
        // the dashboard, then each module of the user
        assertEquals(1 + UserPreference.getUserData(home).getModules().size(), drawer.getAdapter().getItemCount());
        // the modules' unread counts asked for on the way in
        BackendRule.waitFor(() -> AppSharedPref.getModuleBadge(home).getMessagesBadge() != null);
    }

    @Test
    public void aFinishedGuidedSessionLeavesTheDashboardShowing() throws Exception {
        AppContainer home = home();
        // The dashboard is added under the CIGNA tag; waiting on it and then on the pending
        // requests gives the shell time to decide whether to start the session screen before its
        // intents are checked.
        BackendRule.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("CIGNA") != null);
        BackendRule.waitForRequests();

        // Every started intent is drained, and none of them may be GuidedActivity.
        for (Intent next = shadowOf(home).getNextStartedActivity(); next != null; next = shadowOf(home).getNextStartedActivity()) {
            assertNotEquals(GuidedActivity.class.getName(), next.getComponent().getClassName());
        }
        assertEquals("DashboardModuleContainerNew", screen(home));
    }

    @Test
    public void eachModuleOpensFromTheDrawerAndFromItsBroadcastAndBackReturnsHome() throws Exception {
        // A meal logged for today gives the nutrition screen (id 112) exactly one entry to show.
        JsonObject meal = new JsonObject();
        meal.addProperty("userId", backend.demoUser().get("id").getAsString());
        meal.addProperty("date", Utils.getTodayDate());
        meal.addProperty("title", "Breakfast");
        meal.addProperty("value", "Oatmeal");
        backend.store().insert("nutritionLog", meal);
        AppContainer home = home();
        RecyclerView drawer = home.findViewById(R.id.nav_recycleview);
        List<Integer> ids = new ArrayList<>();
        // Position 0 is the dashboard, so module ids are read from position 1 onwards.
        for (int i = 1; i < drawer.getAdapter().getItemCount(); i++) ids.add(item(drawer, i).getId());
        assertTrue(ids.contains(112));

        for (int i = 0; i < ids.size(); i++) {
            int id = ids.get(i);
            // Scrolls first because a holder at a position off the screen may not be bound; idling
            // lets the scroll lay it out.
            drawer.scrollToPosition(i + 1);
            shadowOf(Looper.getMainLooper()).idle();
            ((NavigationViewHolder) drawer.findViewHolderForAdapterPosition(i + 1)).container.performClick();
            // The message carries the id, so a failure names the drawer entry.
            assertEquals("drawer " + id, SCREENS.get(id), screen(home));
            if (id == 112) {
                // The nutrition list fills after its request returns, with one line in title:
                // value form.
                BackendRule.waitFor(() -> ((LinearLayout) home.findViewById(R.id.nutrition_list)).getChildCount() == 1);
                assertEquals("Breakfast: Oatmeal", ((TextView) ((LinearLayout) home.findViewById(R.id.nutrition_list)).getChildAt(0)).getText().toString());
            }
            // Each module must return to the dashboard on back before the broadcast route is tried
            // with the same id.
            home.onBackPressed();
            assertEquals("back from " + id, "DashboardModuleContainerNew", screen(home));

            // The same id, sent through Utility's drawer broadcast, must open the same screen.
            Utility.navigationDrawerActionBroadcast(home, id);
            assertEquals("broadcast " + id, SCREENS.get(id), screen(home));
            // Back again, so that the next id starts from the dashboard.
            home.onBackPressed();
        }
        // 151 is the header's session mode, which the dashboard sends while the session screen runs:
        // the drawer locks and no module opens in the home
        Utility.navigationDrawerActionBroadcast(home, 151);
        assertEquals("DashboardModuleContainerNew", screen(home));
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, ((DrawerLayout) home.findViewById(R.id.drawer_layout)).getDrawerLockMode(GravityCompat.START));
    }

    @Test
    public void theModuleIdExtraOpensThatModule() throws Exception {
        backend.signInApp();
        guidedSessionDone();
        // A module_id extra of 113 on the launch intent opens the inbox screen directly.
        Intent inbox = new Intent(RuntimeEnvironment.getApplication(), AppContainer.class).putExtra("module_id", 113);

        assertEquals(SCREENS.get(113), screen(open(AppContainer.class, inbox)));
    }

    private static NavigationItem item(RecyclerView drawer, int position) throws Exception {
        // The adapter keeps its entries in a private moduleList field declared on its superclass,
        // read here through reflection; renaming that field or changing the adapter's parent class
        // makes this throw NoSuchFieldException.
        Field list = drawer.getAdapter().getClass().getSuperclass().getDeclaredField("moduleList");
        list.setAccessible(true);
        return ((List<NavigationItem>) list.get(drawer.getAdapter())).get(position);
    }

    @Test
    public void aStoredMessageRaisesTheBadgeAndAStoredReadingReachesTheVitalsOverBothSockets() throws Exception {
        AppContainer home = home();
        String me = backend.demoUser().get("id").getAsString();
        // Waits until the user's socket is connected, so that the stored message has a listener to
        // reach.
        BackendRule.waitFor(() -> backend.store().sockets.isConnected(me));
        // The badge is checked against this starting count plus one, since unread messages from
        // the seed may already be counted.
        int before = BadgeHelper.getInstance().getMsgAllCount();
        List<String> heard = new ArrayList<>();
        // Listens for both vital actions, one per socket, and the test passes only once each has
        // been heard.
        IntentFilter vitals = new IntentFilter(Utility.SOCKET_VITAL_ACTION);
        vitals.addAction(Utility.ACTION_BROADCAST_VITAL);
        Utility.registerLocalBroadcastReciever(home, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, vitals);

        // A thread between the user and participant 1501; insert gives it the id that is read
        // below as chatId.
        JsonObject thread = new JsonObject();
        JsonArray people = new JsonArray();
        people.add(me);
        people.add("1501");
        thread.add("participants", people);
        thread.addProperty("subject", "Your results");
        backend.store().insert("inboxThreads", thread);
        JsonObject message = new JsonObject();
        message.addProperty("chatId", thread.get("id").getAsString());
        message.addProperty("from", "1501");
        message.addProperty("message", "All fine.");
        // An empty readBy leaves the message unread for the user, so it counts toward the badge.
        message.add("readBy", new JsonArray());
        // The insert holds the store's monitor, so it cannot interleave with other code that locks
        // the store.
        synchronized (backend.store()) {
            backend.store().insert("inboxMessages", message);
        }
        TextView badge = home.getSupportFragmentManager().findFragmentById(R.id.headerContainer).getView().findViewById(R.id.badgeCount);
        // String.valueOf(before + 1): with 2 unread before, the badge must read 3.
        BackendRule.waitFor(() -> badge.getVisibility() == View.VISIBLE && String.valueOf(before + 1).equals(badge.getText().toString()));

        JsonObject reading = new JsonObject();
        reading.addProperty("userId", me);
        reading.addProperty("vital", "weight");
        reading.addProperty("value", "70");
        synchronized (backend.store()) {
            backend.store().insert("vitalReadings", reading);
        }
        // The single stored reading must bring both actions.
        BackendRule.waitFor(() -> heard.contains(Utility.SOCKET_VITAL_ACTION) && heard.contains(Utility.ACTION_BROADCAST_VITAL));
    }

    @Test
    public void aPhotoPickedFromTheDrawerIsUploadedAndBecomesTheUsersPicture() throws Exception {
        AppContainer home = home();
        // With storage read permission granted, the gallery choice goes straight on to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.navProfileImage).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.chooseFromGallery).performClick();
        // The picker is started for a result; only its target class is checked, and no result is
        // delivered.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        // the picked file's decoding (ImageDecoder) does not run under Robolectric: the helper
        // goes on from the picture it would have decoded
        Utils.userBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ((NavigationDrawerLeftFragment) home.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer)).helper.uploadPhoto();
        // The upload has finished once the stored user's image URL points at the server's
        // v2/user/image/ path.
        BackendRule.waitFor(() -> UserPreference.getUserData(home).getImageURL().startsWith(backend.url() + "v2/user/image/"));

        // The image URL held on the device matches the one the server stored for the user.
        assertEquals(UserPreference.getUserData(home).getImageURL(), backend.demoUser().get("imageURL").getAsString());
    }

    @Test
    public void theHomeSendsASignedOutUserToTheLauncher() {
        // No signInApp here, so the home starts with a signed-out user.
        AppContainer home = open(AppContainer.class, null);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), home.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        // After sending the user to login, the home finishes itself.
        assertTrue(home.isFinishing());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void signingOutFromTheHeaderEndsTheSessionAndOpensTheLauncher() throws Exception {
        AppContainer home = home();
        // The token is kept so the test can check afterwards that the server ended this session.
        String session = UserPreference.getSessionToken(home);
        // the tablet header's profile bar opens its tools, whose last one signs out
        home.findViewById(R.id.profile_container).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.logout).performClick();
        // The token stored on the device is cleared once logout completes.
        BackendRule.waitFor(() -> UserPreference.getSessionToken(home) == null);

        // The store no longer maps the old token to a user.
        assertNull(backend.store().sessionUser(session));
        Intent next = shadowOf(home).getNextStartedActivity();
        // Skips other started intents until the one whose action is the package name plus .login.
        while (next != null && !(home.getPackageName() + ".login").equals(next.getAction()))
            next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), home.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(home.isFinishing());
    }
}
