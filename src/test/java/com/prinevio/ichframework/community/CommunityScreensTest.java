/*
 * Robolectric tests drive the phone community screens against the test backend that BackendRule
 * holds. Every test first signs in through the shared helper, so the joined communities are
 * already saved locally. Each test builds an activity and uses waitFor until the list or text,
 * which fills asynchronously, reaches an expected size. It then acts on views and checks both the
 * screen and the records in the backend store. In the comment-thread test the steps depend on each
 * other: posting shifts the row positions that the later like and delete use.
 */
package com.prinevio.ichframework.community;

import static com.prinevio.ichframework.community.CommunityTestSupport.app;
import static com.prinevio.ichframework.community.CommunityTestSupport.has;
import static com.prinevio.ichframework.community.CommunityTestSupport.record;
import static com.prinevio.ichframework.community.CommunityTestSupport.signIn;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.MyCommunityCommentsFragmentActivity;
import com.prinevio.ichframework.community.ui.phone.MyProfileActivity;
import com.prinevio.ichframework.community.ui.v2.CommunitiesActivity;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.model.CommunityMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/** Comment threads of posts and events, "manage communities" and the profile, on a phone. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own
     * BackendRule.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // Signing in here also waits until the joined communities are stored, which the screens
        // below read.
        signIn(backend);
    }

    @Test
    public void manageCommunitiesReturnsTheTappedCommunity() throws Exception {
        // setup() takes the activity through create, start and resume, so the community list
        // starts loading.
        Activity activity = Robolectric.buildActivity(CommunitiesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.communities_list);
        // The adapter is set asynchronously, and four rows mean the listing has arrived; position
        // 3 below is the last of those four.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        list.performItemClick(null, 3, 3);
        // The screen reports the pick as a result intent rather than opening anything; the fourth
        // entry must carry id 5004 and name "Heart Health".
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("5004", result.getStringExtra("comm_id"));
        assertEquals("Heart Health", result.getStringExtra("comm_name"));
    }

    @Test
    public void profileShowsTheUsersCommunityCounts() throws Exception {
        Activity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TextView counts = activity.findViewById(R.id.profile_counts);
        waitFor(() -> counts.getText().length() > 0);
        // The expected text comes from the same format string with 2, 1 and 1, so only the numbers
        // are tested, not the wording.
        assertEquals(app().getString(R.string.community_profile_counts, 2, 1, 1), counts.getText().toString());
        assertEquals("Alex Morgan", ((TextView) activity.findViewById(R.id.profile_name)).getText().toString());
        // Three communities are expected on the profile.
        assertEquals(3, ((ListView) activity.findViewById(R.id.profile_communities)).getAdapter().getCount());
    }

    @Test
    public void commentThreadReadsWritesLikesAndDeletes() throws Exception {
        // The post is parsed as the app parses it; 5201 is the id whose comments the backend
        // serves.
        CommunityMessage post = CommunityMessage.parseCommunityMessage(new JSONObject(
                "{\"id\":\"5201\",\"userId\":\"5101\",\"userName\":\"Sam Rivera\",\"message\":\"Starting chemo\",\"numComments\":2}"));
        Intent intent = MyCommunityCommentsFragmentActivity.createIntentForPublicForumComments(app(), post, 0);
        FragmentActivity activity = Robolectric.buildActivity(MyCommunityCommentsFragmentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // the post itself is the list's header
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Position 0 is the header, so the rows run header, 5302, 5301, which gives a count of 3.
        assertEquals("5302", ((CommunityMessage) list.getAdapter().getItem(1)).getId());

        ((EditText) activity.findViewById(R.id.composeEditText)).setText("  Stay hydrated  ");
        // The text has surrounding spaces, and the stored message must come back trimmed.
        activity.findViewById(R.id.textPost).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4);
        // The new comment goes in at position 1, ahead of the old ones: header, new, 5302, 5301.
        CommunityMessage added = (CommunityMessage) list.getAdapter().getItem(1);
        assertEquals("Stay hydrated", added.getMessage());
        // The stored comment must point back to post 5201.
        assertEquals("5201", record(backend, "communityComments", added.getId()).get("postId").getAsString());

        // like another's comment (5301, now third)
        View row = list.getAdapter().getView(3, null, list);
        row.findViewById(R.id.my_comm_comments_list_like).performClick();
        // has() looks for "1001" quoted inside the likes array's JSON text, so it is the signed-in
        // user's like that is checked.
        waitFor(() -> has(record(backend, "communityComments", "5301"), "likes", "1001"));

        // delete the patient's own comment 5302: the dialog's "yes" is its negative button
        row = list.getAdapter().getView(2, null, list);
        // After the insert, position 2 holds 5302, the patient's own comment, which must show the
        // delete button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_comment).getVisibility());
        row.findViewById(R.id.delete_comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative_button).performClick();
        // The test waits for both the server record to disappear and the list to drop from 4 rows
        // back to 3.
        waitFor(() -> record(backend, "communityComments", "5302") == null);
        waitFor(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void eventCommentsComeWithTheEvent() throws Exception {
        com.prinevio.ichframework.model.CommunityEvent event = com.prinevio.ichframework.model.CommunityEvent
                .parseCommunityEvent(new JSONObject("{\"id\":\"5401\",\"title\":\"Survivors' Picnic\",\"numComments\":1}"));
        Intent intent = MyCommunityCommentsFragmentActivity.createIntentForEventsComments(app(), event, 0);
        FragmentActivity activity = Robolectric.buildActivity(MyCommunityCommentsFragmentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // With the event's comments loaded, the list shows one row before the new comment is
        // posted.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        ((EditText) activity.findViewById(R.id.composeEditText)).setText("See you there");
        activity.findViewById(R.id.textPost).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The store's whole list is searched as text, so the new comment's id and position do not
        // matter.
        assertTrue(backend.store().list("communityEventComments").toString().contains("See you there"));
    }
}
