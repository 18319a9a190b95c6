/*
 * Covers the forgot-password form on the sign-in screen and the reset link it leads to.
 * requestReset opens the form, which hides the sign-in section, types a user name and submits; the
 * tests then wait for a toast or a dialog, as the server answers asynchronously. openResetLink
 * builds a change-password link on the server's URL and routes it through the deep-link screen. It
 * then builds the reset screen from the intent that screen starts and submits the same new
 * password twice. The success test puts its token into the store's reset tokens first; the other
 * uses one that was never put there.
 */
package com.selbevan.patientapp.ui.signin;

import static com.selbevan.patientapp.SignInTestSupport.await;
import static com.selbevan.patientapp.SignInTestSupport.click;
import static com.selbevan.patientapp.SignInTestSupport.dialogText;
import static com.selbevan.patientapp.SignInTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selbevan.firebase.InAppDeepLinkingActivity;
import com.selbevan.patientapp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/** Forgot password from the sign-in screen, and the reset link it mails. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private LoginActivity requestReset(String userName) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.forgot_password);
        // The form replaces the sign-in section, which comes back after a successful request.
        assertEquals(View.GONE, activity.findViewById(R.id.login_section).getVisibility());
        type(activity, R.id.userName, userName);
        click(activity, R.id.resetPassButton);
        return activity;
    }

    @Test
    public void forgotPasswordMailsAResetLinkAndReturnsToSignIn() throws Exception {
        LoginActivity activity = requestReset(backend.demoUserName());
        // Success is shown as a toast, failure as a dialog, as the next test checks.
        await("the server's answer", () -> ShadowToast.getLatestToast() != null);

        assertEquals("We have sent you an e-mail with a link to reset your password.", ShadowToast.getTextOfLatestToast());
        // The mail lands in the store's outbox list; its first entry is the one this request made.
        JsonObject mail = backend.store().list("outbox").get(0).getAsJsonObject();
        assertEquals(backend.demoUser().get("email").getAsString(), mail.get("to").getAsString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_section).getVisibility());
        // The reset form is gone from the views once the screen returns to sign-in.
        assertNull(activity.findViewById(R.id.resetPassButton));
    }

    @Test
    public void forgotPasswordForAnUnknownUserShowsTheServersMessage() throws Exception {
        LoginActivity activity = requestReset("nobody@example.com");
        await("the server's answer", () -> dialogText(R.id.msgTv) != null);

        assertEquals("We could not find an account for nobody@example.com.", dialogText(R.id.msgTv));
        // An unknown user produces no mail.
        assertEquals(0, backend.store().list("outbox").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resetPassButton).getVisibility());
    }

    /** The link as the mail gives it, opened through the deep-link screen. */
    private ResetPasswordActivity openResetLink(String token) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(backend.url() + "change-password?token=" + token));
        InAppDeepLinkingActivity deepLink = Robolectric.buildActivity(InAppDeepLinkingActivity.class, link).setup().get();
        // Unlike the invitation link, this routing starts the next screen during setup, so the
        // intent is read without waiting.
        Intent opened = shadowOf(deepLink).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), opened.getComponent().getClassName());
        // Exactly one screen is started for the link.
        assertNull(shadowOf(deepLink).getNextStartedActivity());
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class, opened).setup().get();
        type(activity, R.id.tvPwd, "Better@5678");
        type(activity, R.id.tvConfirmPwd, "Better@5678");
        click(activity, R.id.resetPassButton);
        return activity;
    }

    @Test
    public void theResetLinkSetsTheNewPasswordAndOpensSignIn() throws Exception {
        // Registers token reset-1 for the demo user's id, as a mailed link would carry it.
        backend.store().tokens("reset").put("reset-1", backend.demoUser().get("id").getAsString());
        ResetPasswordActivity activity = openResetLink("reset-1");
        await("the sign-in screen", activity::isFinishing);

        // demoPassword reads the password the server now holds, so this shows the change took
        // effect.
        assertEquals("Better@5678", backend.demoPassword());
        assertEquals("Your password has been changed. Please sign in with your new password.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUsedResetLinkShowsTheServersMessageAndClearsTheFields() throws Exception {
        ResetPasswordActivity activity = openResetLink("used-or-unknown");
        await("the server's answer", () -> dialogText(R.id.msgTv) != null);

        assertEquals("This password reset link is invalid or has already been used.", dialogText(R.id.msgTv));
        // A refused reset clears the password fields, so they have to be typed again.
        assertEquals("", ((TextView) activity.findViewById(R.id.tvPwd)).getText().toString());
        assertFalse(activity.isFinishing());
        // The demo password stays unchanged when the reset is refused.
        assertEquals("Demo@1234", backend.demoPassword());
    }
}
