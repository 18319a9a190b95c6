/*
 * Hosts AffilationCodeFragment in a bare activity, with a signed-in user saved to UserPreference,
 * then submits two codes one after the other. An unknown code brings up a dialog whose subtitle
 * names that code. A known code shows a toast that names the clinic and changes the demo user's
 * account id in the backend.
 */
package com.prinevio.ichframework.ui;

import static com.selbevan.patientapp.SignInTestSupport.await;
import static com.selbevan.patientapp.SignInTestSupport.click;
import static com.selbevan.patientapp.SignInTestSupport.dialogText;
import static com.selbevan.patientapp.SignInTestSupport.type;
import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/** The affiliation code of the settings, as the settings screen adds it. */
@RunWith(RobolectricTestRunner.class)
public class AffilationCodeFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aClinicsCodeJoinsItsAccountAndAnUnknownCodeIsRefused() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The user is saved before the fragment is added with commitNow.
        UserPreference.setUserData(activity, new Gson().fromJson(backend.signIn(), UserModel.class));
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AffilationCodeFragment()).commitNow();

        type(activity, R.id.affiliation_code, "NOPE1");
        click(activity, R.id.affiliation_submit);
        // await polls until the alert's subtitle exists, since the answer comes back
        // asynchronously.
        await("the refusal", () -> dialogText(R.id.alert_sub_title) != null);
        assertEquals("The affiliation code NOPE1 is not valid.", dialogText(R.id.alert_sub_title));

        type(activity, R.id.affiliation_code, "CARDIO22");
        click(activity, R.id.affiliation_submit);
        await("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("You are now connected to Heart Care Clinic.", ShadowToast.getTextOfLatestToast());
        // The accepted code moved the account on the backend, which is checked through demoUser.
        assertEquals("2002", backend.demoUser().get("accountId").getAsString());
    }
}
