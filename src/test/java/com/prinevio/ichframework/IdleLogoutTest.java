/*
 * Robolectric tests of idle sign-out on the app's introduction screen. Before each test, signIn
 * stores the backend's user in UserPreference and checks that a session token exists. Each test
 * then advances the main looper's clock with idleFor and reads the next activity the application
 * started, to see whether the sign-in screen opened.
 */
package com.prinevio.ichframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.login.BaseLoginActivity;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.utils.Constants;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;
import com.selbevan.patientapp.ui.signin.LoginActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import backend.BackendRule;

/**
 * The idle sign-out of every screen built on BaseFrameworkActivity (here the introduction the
 * app shows after sign-in): Constants.TIME_OUT minutes without a touch end the session and open
 * the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IdleLogoutTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Application mApp;

    @Before
    public void signIn() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // backend.signIn returns the user as JSON, which Gson parses into a UserModel.
        UserModel user = new Gson().fromJson(backend.signIn(), UserModel.class);
        UserPreference.setUserData(mApp, user);
        assertNotNull(UserPreference.getSessionToken(mApp));
    }

    private Intent nextStartedLogin() {
        // Each call consumes one started intent and returns null when none is left.
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void idleScreenSignsOutAfterTimeOut() {
        ActivityController<AppIntroductionActivity> screen = Robolectric.buildActivity(AppIntroductionActivity.class).setup();

        // Exactly TIME_OUT minutes of looper time, with no touch, is enough to trigger sign-out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Constants.TIME_OUT));

        Intent login = nextStartedLogin();
        assertNotNull("the sign-in screen opens", login);
        // The sign-in screen is opened by an action string, the package name plus ".login", and
        // resolving it through the package manager shows it reaches LoginActivity.
        assertEquals(mApp.getPackageName() + ".login", login.getAction());
        assertEquals(LoginActivity.class.getName(), mApp.getPackageManager().resolveActivity(login, 0).activityInfo.name);
        assertTrue(login.getBooleanExtra(BaseLoginActivity.KEY_LOGOUT_SESSION_EXTRA, false));
        assertNull("the session is over", UserPreference.getSessionToken(mApp));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aTouchBeforeTheTimeOutKeepsTheSession() {
        ActivityController<AppIntroductionActivity> screen = Robolectric.buildActivity(AppIntroductionActivity.class).setup();

        // Going idle twice for TIME_OUT−1 minutes, with a touch in between, passes the timeout in
        // total but not since the touch. For a TIME_OUT of 10 that is 9 + 9 = 18 minutes with no
        // sign-out, and one more minute reaches 10 minutes after the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Constants.TIME_OUT - 1));
        screen.get().onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Constants.TIME_OUT - 1));

        assertNull(nextStartedLogin());
        assertNotNull(UserPreference.getSessionToken(mApp));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNotNull(nextStartedLogin());
    }
}
