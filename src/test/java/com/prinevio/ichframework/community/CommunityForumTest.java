package com.prinevio.ichframework.community;

import static com.prinevio.ichframework.community.CommunityTestSupport.app;
import static com.prinevio.ichframework.community.CommunityTestSupport.has;
import static com.prinevio.ichframework.community.CommunityTestSupport.record;
import static com.prinevio.ichframework.community.CommunityTestSupport.signIn;
import static com.prinevio.ichframework.community.CommunityTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.MyCommunityCommentsFragmentActivity;
import com.prinevio.ichframework.community.ui.MyCommunityPublicForumPostActivity;
import com.prinevio.ichframework.community.ui.PublicForum;
import com.prinevio.ichframework.community.ui.phone.PublicForumFragmentActivity;
import com.prinevio.ichframework.model.CommunityMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendRule;

/** The public forum, posting and editing, and comment threads, on a phone. */
@RunWith(RobolectricTestRunner.class)
public class CommunityForumTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        signIn(backend);
    }

    private FragmentActivity openForum() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(PublicForumFragmentActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.public_forum_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        return activity;
    }

    private static PublicForum forum(FragmentActivity activity) {
        return (PublicForum) activity.getSupportFragmentManager().findFragmentById(R.id.community_fragment_container);
    }

    private static CommunityMessage row(FragmentActivity activity, int position) {
        return (CommunityMessage) ((ListView) activity.findViewById(R.id.public_forum_list)).getAdapter().getItem(position);
    }

    private static int count(FragmentActivity activity) {
        return ((ListView) activity.findViewById(R.id.public_forum_list)).getAdapter().getCount();
    }

    private static int indexOf(FragmentActivity activity, String id) {
        for (int i = 0; i < count(activity); i++) {
            if (row(activity, i).getId().equals(id)) return i;
        }
        throw new AssertionError("no post " + id);
    }

    /** Clicks a view of the row as the list shows it. */
    private static void click(FragmentActivity activity, int position, int viewId) {
        ListView list = activity.findViewById(R.id.public_forum_list);
        list.getAdapter().getView(position, null, list).findViewById(viewId).performClick();
    }

    @Test
    public void forumListsNewestFirstThenFiltersSearchesAndPages() throws Exception {
        FragmentActivity activity = openForum();
        assertEquals("5212", row(activity, 0).getId());
        assertEquals("Good news from my last scan!", row(activity, 0).getMessage());

        // the next page is asked for when the last row shows
        ListView list = activity.findViewById(R.id.public_forum_list);
        list.setSelection(9);
        waitFor(() -> count(activity) == 12);

        forum(activity).onContextItemSelected(new RoboMenuItem(R.id.byMyPost));
        waitFor(() -> count(activity) == 2);
        assertEquals("5208", row(activity, 0).getId());
        assertEquals(app().getString(R.string.my_posts),
                ((TextView) activity.findViewById(R.id.sortByValueTextView)).getText().toString());

        forum(activity).onContextItemSelected(new RoboMenuItem(R.id.byFollowing));
        waitFor(() -> count(activity) == 4);
        forum(activity).onContextItemSelected(new RoboMenuItem(R.id.byAllPosts));
        waitFor(() -> count(activity) == 10);

        EditText search = activity.findViewById(R.id.searchEditTextView);
        search.setText("chemo");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(activity) == 1);
        assertEquals("5201", row(activity, 0).getId());

        // popular: most liked first
        search.setText("");
        activity.findViewById(R.id.toggleEventViewRL).performClick();
        waitFor(() -> "5204".equals(row(activity, 0).getId()));
    }

    @Test
    public void likeFollowAndDeleteChangeTheServerAndTheRow() throws Exception {
        FragmentActivity activity = openForum();
        final int p = indexOf(activity, "5210");
        click(activity, p, R.id.public_forum_list_like);
        waitFor(() -> row(activity, p).getiLiked());
        assertEquals(1, row(activity, p).getNumLikes());
        assertTrue(has(record(backend, "communityPosts", "5210"), "likes", "1001"));
        click(activity, p, R.id.public_forum_list_like);
        waitFor(() -> !row(activity, p).getiLiked());
        assertFalse(has(record(backend, "communityPosts", "5210"), "likes", "1001"));

        // 5210 is by Priya Shah, whom the patient does not follow yet
        click(activity, p, R.id.public_forum_list_follow);
        waitFor(() -> row(activity, p).getiFollow());
        assertTrue(backend.store().list("communityFollows").toString().contains("\"followed\":\"5102\""));

        // the patient's own post 5208 can be deleted after the confirmation
        int own = indexOf(activity, "5208");
        click(activity, own, R.id.delete_public_forum_item);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(activity) == 9);
        assertNull(record(backend, "communityPosts", "5208"));
    }

    @Test
    public void postANewMessageAndEditIt() throws Exception {
        FragmentActivity forumActivity = openForum();
        forumActivity.findViewById(R.id.compose).performClick();
        Intent intent = shadowOf(forumActivity).getNextStartedActivity();
        assertEquals(MyCommunityPublicForumPostActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity form = Robolectric.buildActivity(MyCommunityPublicForumPostActivity.class, intent).setup().get();

        // nothing is sent without a text
        form.findViewById(R.id.post_button).performClick();
        EditText text = form.findViewById(R.id.message_question_edittext);
        assertEquals(app().getString(R.string.enter_your_message), text.getError().toString());

        text.setText("Hello from the test");
        form.findViewById(R.id.post_button).performClick();
        waitFor(form::isFinishing);
        assertEquals("Hello from the test", row(forumActivity, 0).getMessage());
        String id = row(forumActivity, 0).getId();
        JsonObject stored = record(backend, "communityPosts", id);
        assertEquals("1001", stored.get("userId").getAsString());
        assertEquals("[\"5001\",\"5002\",\"5003\"]", stored.get("communities").toString());

        // edit: the row's edit icon opens the form with the post, and the update replaces the row
        click(forumActivity, 0, R.id.edit_public_forum_item);
        intent = shadowOf(forumActivity).getNextStartedActivity();
        form = Robolectric.buildActivity(MyCommunityPublicForumPostActivity.class, intent).setup().get();
        text = form.findViewById(R.id.message_question_edittext);
        assertEquals("Hello from the test", text.getText().toString());
        text.setText("Hello again");
        form.findViewById(R.id.post_button).performClick();
        waitFor(form::isFinishing);
        assertEquals("Hello again", record(backend, "communityPosts", id).get("message").getAsString());
        assertEquals(id, row(forumActivity, 0).getId());
        assertEquals("Hello again", row(forumActivity, 0).getMessage());
        assertEquals(12 + 1, backend.store().list("communityPosts").size());
    }

    @Test
    public void commentThreadReadsWritesLikesAndDeletes() throws Exception {
        CommunityMessage post = CommunityMessage.parseCommunityMessage(new JSONObject(
                "{\"id\":\"5201\",\"userId\":\"5101\",\"userName\":\"Sam Rivera\",\"message\":\"Starting chemo\",\"numComments\":2}"));
        Intent intent = MyCommunityCommentsFragmentActivity.createIntentForPublicForumComments(app(), post, 0);
        FragmentActivity activity = Robolectric.buildActivity(MyCommunityCommentsFragmentActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        // the post itself is the list's header
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("5302", ((CommunityMessage) list.getAdapter().getItem(1)).getId());

        ((EditText) activity.findViewById(R.id.composeEditText)).setText("  Stay hydrated  ");
        activity.findViewById(R.id.textPost).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4);
        CommunityMessage added = (CommunityMessage) list.getAdapter().getItem(1);
        assertEquals("Stay hydrated", added.getMessage());
        assertEquals("5201", record(backend, "communityComments", added.getId()).get("postId").getAsString());

        // like another's comment (5301, now third)
        View row = list.getAdapter().getView(3, null, list);
        row.findViewById(R.id.my_comm_comments_list_like).performClick();
        waitFor(() -> has(record(backend, "communityComments", "5301"), "likes", "1001"));

        // delete the patient's own comment 5302: the dialog's "yes" is its negative button
        row = list.getAdapter().getView(2, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_comment).getVisibility());
        row.findViewById(R.id.delete_comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative_button).performClick();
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
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        ((EditText) activity.findViewById(R.id.composeEditText)).setText("See you there");
        activity.findViewById(R.id.textPost).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(backend.store().list("communityEventComments").toString().contains("See you there"));
    }
}
