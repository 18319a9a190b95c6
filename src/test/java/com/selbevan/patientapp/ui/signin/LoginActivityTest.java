/*
 * Exercises the sign-in screen against the test server: a good and a wrong password, the two
 * disclaimers the server asks for, declining one, a launcher start with a stored session, and the
 * session keep-alive call. The signIn helper types the demo user name and a given password, then
 * taps sign in. Because the answer arrives asynchronously, tests then wait on the stored session,
 * a dialog or the activity finishing. Server-side results are checked through the rule's store and
 * demo user, local ones through UserPreference and AppSharedPref.
 */
package com.selbevan.patientapp.ui.signin;

import static com.selbevan.patientapp.SignInTestSupport.acceptAllDisclaimers;
import static com.selbevan.patientapp.SignInTestSupport.await;
import static com.selbevan.patientapp.SignInTestSupport.click;
import static com.selbevan.patientapp.SignInTestSupport.dialogText;
import static com.selbevan.patientapp.SignInTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.DashBoardWebService;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;
import com.selbevan.patientapp.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/** Sign-in from the launcher, the disclaimers it asks for, and the session it leaves. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Returns right after the click while the request is still running, so callers must await
     * whatever outcome they check.
     */
    private LoginActivity signIn(String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.login_user_name, backend.demoUserName());
        type(activity, R.id.login_password, password);
        click(activity, R.id.login_button);
        return activity;
    }

    @Test
    public void signInStoresTheSessionAndTheUserThenOpensTheIntroduction() throws Exception {
        // With the disclaimers already accepted, sign-in goes straight on instead of showing the
        // disclaimer dialogs.
        acceptAllDisclaimers(backend);
        LoginActivity activity = signIn(backend.demoPassword());
        await("the session", () -> Utils.isLogedIn(activity));

        String session = UserPreference.getSessionToken(activity);
        // The stored token must be a live session on the server that belongs to the demo user.
        assertEquals(backend.demoUser().get("id").getAsString(), backend.store().sessionUser(session));
        assertEquals(backend.demoUserName(), UserPreference.getUserName(activity));
        // The stored user data carries the module list from the sign-in answer, with inbox
        // enabled.
        assertTrue(UserPreference.getUserData(activity).isModuleEnabled("inbox"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The introduction preference is unset here, so sign-in opens the introduction; the
        // disclaimer test sets it to reach home instead.
        assertEquals(AppIntroductionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLauncherTakesASignedInUserStraightHome() throws Exception {
        // Storing the server's sign-in answer as the user data stands for an earlier sign-in, so
        // no click is needed.
        UserPreference.setUserData(RuntimeEnvironment.getApplication(), new Gson().fromJson(backend.signIn(), UserModel.class));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // With a stored session the screen starts home by action and finishes during setup.
        assertEquals(activity.getPackageName() + ".dashboard", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = signIn("not-the-password");
        // The alert is a dialog outside the activity's views, so it is looked up through the
        // helper.
        await("the error dialog", () -> dialogText(R.id.alert_sub_title) != null);

        assertEquals("The user name or password you entered is incorrect.", dialogText(R.id.alert_sub_title));
        assertFalse(Utils.isLogedIn(activity));
        // A refused sign-in leaves the screen open for another try.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theDisclaimersTheServerAsksForAreAcceptedOneByOneThenHomeOpens() throws Exception {
        // Marks the introduction as done, so after the disclaimers the next screen is home rather
        // than the introduction.
        AppSharedPref.setIntroSliderVisiblity(RuntimeEnvironment.getApplication(), true);
        LoginActivity activity = signIn(backend.demoPassword());
        await("the terms of service", () -> "Terms of Service".equals(title(activity)));
        click(activity, R.id.disclaimer_accept);
        await("the privacy notice", () -> "Privacy Notice".equals(title(activity)));
        // Each acceptance reaches the server before the next disclaimer shows.
        assertTrue(accepted("3001"));
        click(activity, R.id.disclaimer_accept);
        await("the home screen", () -> activity.isFinishing());

        assertTrue(accepted("3002"));
        assertEquals(activity.getPackageName() + ".dashboard", shadowOf(activity).getNextStartedActivity().getAction());
        UserModel user = UserPreference.getUserData(activity);
        // After acceptance neither disclaimer flag stays set in the stored user.
        assertFalse(user.isShowTermsOfServiceDisclaimer() || user.isShowHipaaDisclaimer());
    }

    @Test
    public void decliningADisclaimerSignsTheUserOutAgain() throws Exception {
        LoginActivity activity = signIn(backend.demoPassword());
        // The reject button exists only while a disclaimer is shown, so its appearance marks the
        // dialog as up.
        await("the disclaimer", () -> activity.findViewById(R.id.disclaimer_reject) != null);
        click(activity, R.id.disclaimer_reject);

        assertFalse(Utils.isLogedIn(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_section).getVisibility());
        // Declining removes the disclaimer view and returns to the sign-in form without a session.
        assertNull(activity.findViewById(R.id.disclaimer_reject));
        assertFalse(activity.isFinishing());
    }

    /** The keep-alive of the session timer: a live session is kept, an unknown one refused (401). */
    @Test
    public void theSessionKeepAliveIsRefusedForAnUnknownSession() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UserModel user = new Gson().fromJson(backend.signIn(), UserModel.class);
        UserPreference.setUserData(app, user);
        // The live session is answered with success 1.
        assertEquals(1, keepAlive(app).getInt(Constants.SUCCESS_KEY));

        // Ends the session on the server only; the app still holds the token, which is what the
        // next call gets refused for.
        backend.store().closeSession(user.getSessionToken());
        JSONObject refused = keepAlive(app);
        assertEquals(0, refused.getInt(Constants.SUCCESS_KEY));
        assertEquals("Your session has expired. Please sign in again.", refused.getString(Constants.MESSAGE_KEY));
    }

    private JSONObject keepAlive(Context context) throws InterruptedException {
        JSONObject[] answer = new JSONObject[1];
        // Drops the web-service singleton so getInstance builds a fresh one for this context.
        DashBoardWebService.destroy();
        // The answer arrives on a callback; a one-element array lets the lambda store it, as a
        // captured local variable cannot be reassigned.
        DashBoardWebService.getInstance(context).sessionUpdater(false, response -> answer[0] = response, context);
        await("the keep-alive answer", () -> answer[0] != null);
        return answer[0];
    }

    private boolean accepted(String disclaimerId) {
        // Matching the id with its quotes inside the array's JSON text keeps a longer id that
        // merely contains it from matching.
        return backend.demoUser().getAsJsonArray("acceptedDisclaimers").toString().contains("\"" + disclaimerId + "\"");
    }

    private static String title(LoginActivity activity) {
        TextView title = activity.findViewById(R.id.disclaimer_title);
        // Null while no disclaimer is shown, so the polling awaits above do not fail before the
        // dialog appears.
        return title == null ? null : title.getText().toString();
    }
}
