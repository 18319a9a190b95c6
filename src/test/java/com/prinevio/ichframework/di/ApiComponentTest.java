/*
 * Runs under MainApplication so that setupDependency builds the API component the way the app
 * does. Before each test, the user returned by the backend sign-in is saved to preferences, and
 * only then is the component built. Both tests call CignaDashboardViewModel.getInspirationalMsg
 * and block in await on its LiveData. One expects the message inserted into the store; the other
 * closes the session first and expects a 401 and the stored session-expired flag.
 */
package com.prinevio.ichframework.di;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.dashboard.viewmodel.CignaDashboardViewModel;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.util.ResponseWrapper;
import com.prinevio.ichframework.model.UserModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendRule;

/** The component built as the app builds it, and a dashboard call made through it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ApiComponentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private MainApplication mApp;
    private String mSession;

    @Before
    public void signInAndBuildTheComponent() throws Exception {
        // With @Config naming MainApplication, Robolectric creates that class as the application,
        // so getInstance returns it.
        mApp = MainApplication.getInstance();
        // The backend's sign-in JSON is mapped onto UserModel with Gson, and its session token is
        // kept for closing later.
        UserModel user = new Gson().fromJson(backend.signIn(), UserModel.class);
        mSession = user.getSessionToken();
        UserPreference.setUserData(mApp, user);
        // The component is built after setUserData, with the signed-in user already stored.
        mApp.setupDependency();
    }

    @Test
    public void dashboardMessageComesFromTheServerThroughTheComponent() throws Exception {
        JsonObject message = new JsonObject();
        message.addProperty("userId", backend.demoUser().get("id").getAsString());
        message.addProperty("text", "Keep walking every morning.");
        message.addProperty("created", "2030-01-01T08:00:00.000Z");
        // The message is stored for the demo user, whose session the request carries.
        backend.store().insert("inspirationalMessages", message);

        ApiResponse<ResponseWrapper<String>> response = await(new CignaDashboardViewModel().getInspirationalMsg());

        assertTrue(response.isSuccessful());
        assertEquals("Keep walking every morning.", response.getBody().getMessage());
    }

    @Test
    public void lapsedSessionGoesThroughTheAuthenticatorToThe401() throws Exception {
        // Closing the session in the store makes the saved token lapse, while the client still
        // sends it.
        backend.store().closeSession(mSession);

        ApiResponse<ResponseWrapper<String>> response = await(new CignaDashboardViewModel().getInspirationalMsg());

        assertFalse(response.isSuccessful());
        assertEquals(401, response.getCode());
        // The failure has to carry both the 401 code and the expiry text, and it has to set the
        // "session_expired" flag in the "user_preference" file.
        assertTrue(response.getErrorMessage().contains("session has expired"));
        assertTrue(mApp.getSharedPreferences("user_preference", Context.MODE_PRIVATE)
                .getBoolean("session_expired", false));
    }

    /** Observes the LiveData (which sends the call) and runs the main looper until it answers. */
    private static <T> T await(LiveData<T> liveData) throws InterruptedException {
        assertNotNull(liveData);
        AtomicReference<T> value = new AtomicReference<>();
        // observeForever makes the LiveData active, which starts the call; the observer stays
        // attached.
        liveData.observeForever(value::set);
        // Gives the server up to 10000 ms (ten seconds) to answer.
        long end = System.currentTimeMillis() + 10000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            // Idling runs the tasks posted to the main thread, where LiveData delivers values. The
            // short sleep leaves time for work on other threads between passes.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A null after the deadline fails the test with this message rather than returning null.
        assertNotNull("no answer from the server", value.get());
        return value.get();
    }
}
