// Backend stand-in: the JUnit rule that runs the server around each test, with a fresh store.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinevio.ichframework.utils.Constants;
import com.selbevan.patientapp.R;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Use as {@code @Rule public final BackendRule backend = new BackendRule();} in a Robolectric test.
 * Before each test it starts the server, seeded afresh from the data file, on the loopback port
 * of R.string.EXCALIBUR_URL (the build's backend.url), and points Constants.BASE_URL,
 * Constants.CIGNA_SSO_URL, the status page and the support API (SupportRoutes) at it; after the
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
                String baseUrl = Constants.BASE_URL;
                String ssoUrl = Constants.CIGNA_SSO_URL;
                String statusUrl = Constants.STATUS_PAGE_URL;
                String zendeskUrl = Constants.ZENDESK_URL;
                Constants.BASE_URL = mServer.baseUrl();
                Constants.CIGNA_SSO_URL = mServer.baseUrl() + SignInRoutes.SSO_PAGE;
                Constants.STATUS_PAGE_URL = mServer.baseUrl() + SupportRoutes.STATUS_PAGE;
                Constants.ZENDESK_URL = mServer.baseUrl() + SupportRoutes.ZENDESK;
                try {
                    base.evaluate();
                } finally {
                    Constants.BASE_URL = baseUrl;
                    Constants.CIGNA_SSO_URL = ssoUrl;
                    Constants.STATUS_PAGE_URL = statusUrl;
                    Constants.ZENDESK_URL = zendeskUrl;
                    mServer.stop();
                    mServer = null;
                }
            }
        };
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
