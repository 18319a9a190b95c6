package com.selbevan.patientapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.navigation.NavigationViewHolder;
import com.selbevan.home.ui.view.AppContainer;
import com.selbevan.patientapp.ui.signin.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.BackendRule;

/** Steps shared by the start and sign-in tests. */
public final class SignInTestSupport {

    /** Runs the main looper (the app's request callbacks) until the condition holds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a view of the dialog shown last, or null while it has no such view. */
    public static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The demo patient has accepted every disclaimer, so sign-in asks for none. */
    public static void acceptAllDisclaimers(BackendRule backend) {
        JsonArray accepted = backend.demoUser().getAsJsonArray("acceptedDisclaimers");
        for (JsonElement d : backend.store().list("disclaimers"))
            accepted.add(d.getAsJsonObject().get("id"));
    }

    /**
     * Starts the launcher (LoginActivity) and, unless a user is signed in already, signs the demo
     * patient in there; returns the home shell it opens on the dashboard (disclaimers accepted,
     * introduction turned off, guided session done). Close it with closeHome.
     */
    public static ActivityController<AppContainer> signInFromLauncher(BackendRule backend) throws InterruptedException {
        AppSharedPref.setShowGuidedDashboardTile(RuntimeEnvironment.getApplication(), true);
        return signInWithTheSessionWaiting(backend);
    }

    /** As signInFromLauncher, but with the guided-session flags of a new install, so a waiting session shows. */
    public static ActivityController<AppContainer> signInWithTheSessionWaiting(BackendRule backend) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        acceptAllDisclaimers(backend);
        AppSharedPref.setIntroSliderVisiblity(app, true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        if (!login.isFinishing()) {
            type(login, R.id.login_user_name, backend.demoUserName());
            type(login, R.id.login_password, backend.demoPassword());
            click(login, R.id.login_button);
            await("the home screen", login::isFinishing);
        }
        return Robolectric.buildActivity(AppContainer.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /** Taps the home's drawer row of the module with that title, as a user does. */
    public static void openFromDrawer(AppContainer home, String title) {
        RecyclerView drawer = home.findViewById(R.id.nav_recycleview);
        for (int i = 0; i < drawer.getAdapter().getItemCount(); i++) {
            drawer.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            NavigationViewHolder row = (NavigationViewHolder) drawer.findViewHolderForAdapterPosition(i);
            if (title.contentEquals(row.text.getText())) {
                row.container.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no drawer row " + title);
    }

    /** Lets the home's requests answer while the test's server runs, then closes it (and its sockets). */
    public static void closeHome(ActivityController<AppContainer> home) throws InterruptedException {
        if (home == null)
            return;
        BackendRule.waitForRequests();
        home.pause().stop().destroy();
    }

    private SignInTestSupport() {
    }
}
