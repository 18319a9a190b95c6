// Backend stand-in: the JUnit rule that runs the server around each test, with a fresh store.
package backend;

import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.anew_medication.services.RetrofitClientInstance;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.UserWebService;
import com.squareup.picasso.PicassoProvider;
import com.prinevio.ichframework.utils.Constants;
import com.selbevan.guided.session.fragments.GuidedDashboardVitalFragment;
import com.selbevan.patientapp.R;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;
import java.nio.charset.StandardCharsets;

/**
 * Use as {@code @Rule public final BackendRule backend = new BackendRule();} in a Robolectric test.
 * Before each test it starts the server, seeded afresh from the data file, on the loopback port
 * of R.string.EXCALIBUR_URL (the build's backend.url), and points Constants.BASE_URL,
 * Constants.CIGNA_SSO_URL and the sockets (Constants.URL_SOCKET, WEB_SOCKET_URL) at it (the
 * application points the status page and the support API at it from the settings); after the
 * test it stops the server and puts the settings back.
 * Each test has its own server, so Robolectric's sandbox class loaders never share one.
 */
public class BackendRule implements TestRule {

    private BackendServer mServer;

    @Override
    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                String url = RuntimeEnvironment.getApplication().getString(R.string.EXCALIBUR_URL);
                mServer = BackendServer.start(url);
                // The Retrofit client and lifecycle's view-model factory are kept in statics with
                // the application (and so the session) they were made for; each test has a new one.
                resetStatic(RetrofitClientInstance.class, "retrofit");
                resetStatic(ViewModelProvider.AndroidViewModelFactory.class, "_instance");
                // so is UserWebService, which reads the session of the application it was made with
                UserWebService.destroy();
                // and LocalBroadcastManager, which keeps every receiver an earlier test's screens
                // registered: they would answer this test's broadcasts with their own requests and dialogs
                resetStatic(LocalBroadcastManager.class, "mInstance");
                // and the guided session's vital guidance, kept until a session is closed: an earlier
                // test's would show on this test's end page
                resetStatic(GuidedDashboardVitalFragment.class, "guidanceLinkedHashMap");
                // the system starts Picasso's provider (declared in the app's merged manifest) with the app
                Robolectric.setupContentProvider(PicassoProvider.class);
                String baseUrl = Constants.BASE_URL;
                String ssoUrl = Constants.CIGNA_SSO_URL;
                String rewardsUrl = Constants.GAMIFICATION_URL;
                String socketUrl = Constants.URL_SOCKET;
                String webSocketUrl = Constants.WEB_SOCKET_URL;
                Constants.BASE_URL = mServer.baseUrl();
                Constants.CIGNA_SSO_URL = mServer.baseUrl() + SignInRoutes.SSO_PAGE;
                Constants.URL_SOCKET = mServer.socketUrl();
                Constants.WEB_SOCKET_URL = mServer.webSocketUrl();
                try {
                    base.evaluate();
                } finally {
                    // a request still running would fail once the server stops, and its answer
                    // would reach the next test's start: let it end here (its answer stays unrun)
                    awaitBackgroundRequests();
                    Constants.BASE_URL = baseUrl;
                    Constants.CIGNA_SSO_URL = ssoUrl;
                    Constants.GAMIFICATION_URL = rewardsUrl;
                    Constants.URL_SOCKET = socketUrl;
                    Constants.WEB_SOCKET_URL = webSocketUrl;
                    mServer.stop();
                    mServer = null;
                }
            }
        };
    }

    private static void resetStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Signs the demo patient in and stores the user in the app, as the sign-in screen does. */
    public UserModel signInApp() throws Exception {
        UserModel user = new Gson().fromJson(signIn(), UserModel.class);
        UserPreference.setUserData(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Runs the main looper until the condition holds (the app's requests answer on other threads), 30 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Waits until none of the app's AsyncTasks (WebServiceV4 and the like) is running and their
     * answers are delivered, so that a test's requests end in that test: one still running when
     * its server stops fails, and its onPostExecute would run in the next test's start.
     */
    public static void waitForRequests() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static void awaitBackgroundRequests() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10_000;
        while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** The server's base URL, ending in "/". */
    public String url() {
        return mServer.baseUrl();
    }

    /** The server's state, to arrange a test or to check what a job stored. */
    public Store store() {
        return mServer.store();
    }

    /** The demo patient's record (the first of "users" in the data file). */
    public JsonObject demoUser() {
        return store().list("users").get(0).getAsJsonObject();
    }

    public String demoUserName() {
        return demoUser().get("userName").getAsString();
    }

    public String demoPassword() {
        return demoUser().get("password").getAsString();
    }

    /**
     * Signs the demo patient in over HTTP, as the app's sign-in does, and returns the UserModel
     * JSON of the answer (with its "session"), for tests that start behind the sign-in.
     */
    public String signIn() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("userName", demoUserName());
        body.addProperty("password", demoPassword());
        HttpURLConnection c = (HttpURLConnection) new URL(url() + "v2/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(answer).getAsJsonObject().get("message").toString();
        } finally {
            c.disconnect();
        }
    }
}
