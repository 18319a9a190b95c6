/*
 * Checks the patient's registration with the support service, and the FAQ screen, against the
 * backend's store, with each test signed in first. The registration tests call
 * UserOrgManager.bindUserWithOrg and wait until UserPreference holds the user record. They then
 * match that record's id against the stored users, organisations and memberships. The second test
 * seeds a user who is already in another organisation, to reach the path where the first attempt
 * to register is refused.
 */
package com.prinevio.ichframework.support;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.support.view.model.myticketmodel.User;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/** The patient's registration with the support organisation, and the FAQ. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        backend.signInApp();
    }

    @Test
    public void registersThePatientInTheirAccountsOrganisation() throws Exception {
        new UserOrgManager(app).bindUserWithOrg();
        waitFor(() -> UserPreference.getZendeskUserData(app) != null);
        User user = UserPreference.getZendeskUserData(app);
        // The stored user must carry the email of the signed-in account.
        JsonObject record = backend.store().byId("zendeskUsers", user.getId());
        assertEquals("patient@example.com", record.get("email").getAsString());
        // The membership must point at the organisation that is looked up by name here.
        JsonObject org = backend.store().find("zendeskOrganizations", "name", "Demo Clinic");
        JsonObject membership = backend.store().find("zendeskMemberships", "user_id", user.getId());
        assertEquals(org.get("id").getAsString(), membership.get("organization_id").getAsString());
    }

    @Test
    public void aPatientStillInAnotherOrganisationIsMovedToTheirOwn() throws Exception {
        // known to the support organisation from another account
        JsonObject old = new JsonObject();
        old.addProperty("email", "patient@example.com");
        old.addProperty("name", "Alex Morgan");
        // insert gives the object an id, which is read from the returned object here and from
        // otherOrg itself below.
        String oldId = backend.store().insert("zendeskUsers", old).get("id").getAsString();
        JsonObject otherOrg = new JsonObject();
        otherOrg.addProperty("name", "Old Clinic");
        backend.store().insert("zendeskOrganizations", otherOrg);
        JsonObject membership = new JsonObject();
        membership.addProperty("user_id", oldId);
        membership.addProperty("organization_id", otherOrg.get("id").getAsString());
        String oldMembership = backend.store().insert("zendeskMemberships", membership).get("id").getAsString();

        // refused (RecordInvalid), then found, its membership removed and bound again
        new UserOrgManager(app).bindUserWithOrg();
        waitFor(() -> UserPreference.getZendeskUserData(app) != null);
        // The saved record reuses the existing user's id instead of creating a new user.
        assertEquals(oldId, UserPreference.getZendeskUserData(app).getId());
        // The old membership must be gone, not merely joined by a second one.
        assertEquals(null, backend.store().byId("zendeskMemberships", oldMembership));
        JsonObject now = backend.store().find("zendeskMemberships", "user_id", oldId);
        assertEquals(backend.store().find("zendeskOrganizations", "name", "Demo Clinic").get("id").getAsString(),
                now.get("organization_id").getAsString());
    }

    @Test
    public void theFaqListsTheArticlesOfItsCategories() throws Exception {
        Intent intent = new Intent(app, FAQMainActivity.class)
                .putExtra("extra_category_ids", new long[]{201271806L, 200086080L});
        FAQMainActivity activity = Robolectric.buildActivity(FAQMainActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.ticket_list);
        // Articles load asynchronously, so the adapter count is polled.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Which phones can run the app?", list.getAdapter().getItem(2));
        // Tapping the first row opens an article screen whose intent_url ends with that article's
        // path.
        list.performItemClick(null, 0, 0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertNotNull(article);
        assertTrue(article.getStringExtra("intent_url").endsWith("zendesk/hc/articles/8101"));
    }
}
