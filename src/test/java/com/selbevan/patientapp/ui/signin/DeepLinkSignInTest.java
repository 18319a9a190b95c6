/*
 * Checks how links are routed by the deep-link screen and carried through to a session against the
 * server that BackendRule starts for each test. Each link is built on the server's own URL and
 * handed to the deep-link activity. The test then builds the activity that screen starts, since
 * Robolectric records started intents but does not launch them. The invitation test goes on
 * through registration and both disclaimers and checks the stored user. The SSO test plays the web
 * page's part by posting the demo credentials itself and feeding the redirect it gets to the web
 * view client.
 */
package com.selbevan.patientapp.ui.signin;

import static com.selbevan.patientapp.SignInTestSupport.acceptAllDisclaimers;
import static com.selbevan.patientapp.SignInTestSupport.await;
import static com.selbevan.patientapp.SignInTestSupport.click;
import static com.selbevan.patientapp.SignInTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.firebase.InAppDeepLinkingActivity;
import com.selbevan.patientapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendRule;

/** The links that open the app: an invitation to sign up, and the SSO sign-in. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkSignInTest {

    /**
     * A fresh server for each test; its URL, store and demo user are read through this rule.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /** Opens a link through the deep-link screen and returns the screen it starts. */
    private Intent open(String link) throws InterruptedException {
        // A null link gives an intent with no data, the case the last test checks.
        Intent view = new Intent(Intent.ACTION_VIEW, link == null ? null : Uri.parse(backend.url() + link));
        InAppDeepLinkingActivity activity = Robolectric.buildActivity(InAppDeepLinkingActivity.class, view).setup().get();
        // The deep-link screen finishes once it has routed the link, so the test waits for that
        // before reading the started intent.
        await("the link's screen", activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anInvitationLinkOpensSignUpWhichCreatesTheSignedInAccount() throws Exception {
        // The query carries the invitee's names, e-mail and affiliation code; lastName and affCode
        // are read back from the stored user below.
        Intent opened = open("create-account?firstName=Sam&lastName=Lee&email=sam@example.com&affCode=AFF1");
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the intent the deep-link screen produced, so its extras reach the sign-up
        // form.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.registration_section).getVisibility());
        // The e-mail from the link is prefilled as the user name.
        assertEquals("sam@example.com", ((TextView) activity.findViewById(R.id.register_user_name)).getText().toString());
        type(activity, R.id.register_password, "Welcome@42");
        click(activity, R.id.register_button);
        // The two disclaimers appear in this order in the same title view; the loop waits for each
        // title before accepting it.
        for (String title : new String[]{"Terms of Service", "Privacy Notice"}) {
            await(title, () -> activity.findViewById(R.id.disclaimer_title) != null
                    && title.equals(((TextView) activity.findViewById(R.id.disclaimer_title)).getText().toString()));
            click(activity, R.id.disclaimer_accept);
        }
        await("the session", () -> Utils.isLogedIn(activity));

        JsonObject user = backend.store().find("users", "userName", "sam@example.com");
        assertEquals("Lee", user.get("lastName").getAsString());
        assertEquals("AFF1", user.get("affiliationCode").getAsString());
        // The server keeps both disclaimer ids as strings in one array, in this order.
        assertEquals("[\"3001\",\"3002\"]", user.get("acceptedDisclaimers").toString());
        // The user id stored on the device must match the server's record for the new account.
        assertEquals(user.get("id").getAsString(), UserPreference.getUserId(activity));
        // Once the session is stored the screen moves on and finishes.
        await("the introduction", activity::isFinishing);
    }

    @Test
    public void theSsoLinkSignsInThroughTheSsoPage() throws Exception {
        // The demo user's disclaimers are accepted up front, so this sign-in reaches a session
        // without the disclaimer steps the invitation test clicks through.
        acceptAllDisclaimers(backend);
        Intent opened = open("sso?affCode=A1&oppId=42");
        // The sso path routes to the pre-sign-in screen, not to the sign-in screen.
        assertEquals(CignaPreSignInActivity.class.getName(), opened.getComponent().getClassName());
        CignaPreSignInActivity preSignIn = Robolectric.buildActivity(CignaPreSignInActivity.class, opened).setup().get();
        click(preSignIn, R.id.cignaSSOBtn);
        // The SSO page is started for a result, so its outcome comes back through receiveResult
        // below.
        ShadowActivity.IntentForResult sso = shadowOf(preSignIn).getNextStartedActivityForResult();

        // the SSO page, signed in on the server's form; its redirect carries the token
        Activity page = Robolectric.buildActivity(CignaSSOLoginActivity.class, sso.intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        // The link's affCode and oppId are appended to the configured SSO URL.
        assertEquals(Constants.CIGNA_SSO_URL + "&affCode=A1&oppId=42", shadowOf(webView).getLastLoadedUrl());
        // url() already ends in a slash, as the "sso/signin" request shows, so the first character
        // of the redirect path is dropped before joining.
        String redirect = backend.url() + ssoSignIn().substring(1);
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand
        // with the redirect URL, which is where the page picks up the token.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, redirect);
        // Once it has the token the page finishes with a result.
        assertTrue(page.isFinishing());

        // Passes the page's result code and intent back to the pre-sign-in screen as the system
        // would.
        shadowOf(preSignIn).receiveResult(sso.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        await("the session", () -> Utils.isLogedIn(preSignIn));
        assertEquals(backend.demoUserName(), UserPreference.getUserName(preSignIn));
        assertEquals("A1", AppSharedPref.getAffCode(preSignIn));
    }

    /** Posts the demo credentials to the SSO page's form; returns the redirect's path. */
    private String ssoSignIn() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + "sso/signin").openConnection();
        // The wanted value is the redirect's Location header, so the redirect must not be
        // followed.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("userName=" + backend.demoUserName() + "&password=" + backend.demoPassword())
                .getBytes(StandardCharsets.UTF_8));
        String location = c.getHeaderField("Location");
        c.disconnect();
        // A missing Location header fails here with a clear assertion instead of later in
        // substring.
        assertNotNull(location);
        return location;
    }

    @Test
    public void anInvitationLinkWithoutItsDetailsOpensSignIn() throws Exception {
        // Without its query parameters the invitation link falls back to the sign-in screen.
        assertEquals(LoginActivity.class.getName(), open("create-account").getComponent().getClassName());
    }

    @Test
    public void withoutALinkTheDeepLinkScreenOpensSignIn() throws Exception {
        assertEquals(LoginActivity.class.getName(), open(null).getComponent().getClassName());
    }
}
