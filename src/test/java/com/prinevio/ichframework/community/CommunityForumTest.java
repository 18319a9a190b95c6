/*
 * Robolectric tests cover the community screens on a phone and, through Config qualifiers, on a
 * tablet, against a BackendRule backend whose seeded posts, events and communities fix the counts
 * and ids asserted. setUp signs in through the support helper, and the After method passes mHome
 * to closeHome. Forum helpers read rows from the public forum ListView adapter by position. They
 * click views on freshly built row views rather than laid-out children. The form tests register
 * listeners through static setters before building activities, then read the stored records back
 * from the backend store. Two recursive walkers find a day cell by its Integer tag and the first
 * NumberPicker that has displayed values.
 */
package com.prinevio.ichframework.community;

import static com.prinevio.ichframework.community.CommunityTestSupport.app;
import static com.prinevio.ichframework.community.CommunityTestSupport.has;
import static com.prinevio.ichframework.community.CommunityTestSupport.record;
import static com.prinevio.ichframework.community.CommunityTestSupport.signIn;
import static backend.BackendRule.waitFor;
import static com.selbevan.patientapp.SignInTestSupport.closeHome;
import static com.selbevan.patientapp.SignInTestSupport.openFromDrawer;
import static com.selbevan.patientapp.SignInTestSupport.signInFromLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.model.Community;
import com.prinevio.ichframework.community.ui.AddEventFragmentActivity;
import com.prinevio.ichframework.community.ui.MyCommunityPublicForumPostActivity;
import com.prinevio.ichframework.community.ui.PublicForum;
import com.prinevio.ichframework.community.ui.common.AddEditEventFragment;
import com.prinevio.ichframework.community.ui.common.CommunityContainer;
import com.prinevio.ichframework.community.ui.phone.CommunitiesTokenizerActivity;
import com.prinevio.ichframework.community.ui.phone.EventsFragmentActivity;
import com.prinevio.ichframework.community.ui.phone.MyProfileActivity;
import com.prinevio.ichframework.community.ui.phone.NearMeFragmentActivity;
import com.prinevio.ichframework.community.ui.phone.PublicForumFragmentActivity;
import com.prinevio.ichframework.community.ui.v2.CommunitiesActivity;
import com.prinevio.ichframework.community.ui.v2.CommunitiesTokenizerFragment;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.utils.MyCommunityUtils;
import com.selbevan.home.ui.view.AppContainer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendRule;

/**
 * The public forum, posting and editing, the community picker, near me and the event form, on a
 * phone.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityForumTest {

    /**
     * Each test gets its own backend through this rule; record, has and signIn all work through
     * it.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Only the drawer test assigns this field; the After method passes it to closeHome even when a
     * test left it null.
     */
    private ActivityController<AppContainer> mHome;

    @Before
    public void setUp() throws Exception {
        signIn(backend);
    }

    @After
    public void closeScreens() throws InterruptedException {
        closeHome(mHome);
    }

    /**
     * Builds the forum activity and waits for the first page of ten posts, so every forum test
     * starts from the same loaded list.
     */
    private FragmentActivity openForum() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(PublicForumFragmentActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.public_forum_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        return activity;
    }

    /**
     * Returns the fragment in the community container. Tests call its context-menu handler
     * directly with a filter's item id.
     */
    private static PublicForum forum(FragmentActivity activity) {
        return (PublicForum) activity.getSupportFragmentManager().findFragmentById(R.id.community_fragment_container);
    }

    /**
     * Reads the adapter's data item at a position rather than a view, so row contents can be
     * checked without any layout.
     */
    private static CommunityMessage row(FragmentActivity activity, int position) {
        return (CommunityMessage) ((ListView) activity.findViewById(R.id.public_forum_list)).getAdapter().getItem(position);
    }

    private static int count(FragmentActivity activity) {
        return ((ListView) activity.findViewById(R.id.public_forum_list)).getAdapter().getCount();
    }

    /**
     * Searches the loaded rows for the post id and throws AssertionError when it is missing. Tests
     * look positions up this way instead of hard-coding them.
     */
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
        // The newest post comes first: 5212, whose message is checked next.
        assertEquals("5212", row(activity, 0).getId());
        assertEquals("Good news from my last scan!", row(activity, 0).getMessage());

        // the next page is asked for when the last row shows
        ListView list = activity.findViewById(R.id.public_forum_list);
        // Row 9 is the last of the first ten; selecting it asks for the next page, which brings
        // the total to 12.
        list.setSelection(9);
        waitFor(() -> count(activity) == 12);

        // Choosing "my posts" leaves two rows with 5208 newest, and the sort label switches to the
        // my_posts string.
        forum(activity).onContextItemSelected(new RoboMenuItem(R.id.byMyPost));
        waitFor(() -> count(activity) == 2);
        assertEquals("5208", row(activity, 0).getId());
        assertEquals(app().getString(R.string.my_posts),
                ((TextView) activity.findViewById(R.id.sortByValueTextView)).getText().toString());

        // Following gives four rows. Going back to all posts returns to a first page of ten, not
        // the twelve loaded before.
        forum(activity).onContextItemSelected(new RoboMenuItem(R.id.byFollowing));
        waitFor(() -> count(activity) == 4);
        forum(activity).onContextItemSelected(new RoboMenuItem(R.id.byAllPosts));
        waitFor(() -> count(activity) == 10);

        EditText search = activity.findViewById(R.id.searchEditTextView);
        search.setText("chemo");
        // The search runs on the IME search action, not on each text change; "chemo" matches only
        // 5201.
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
        // The position is final so the polling lambdas can use it. The test relies on likes and
        // follows updating rows in place, without moving them.
        final int p = indexOf(activity, "5210");
        // The first tap sets iLiked, raises the count to 1 and adds "1001" to the record's likes.
        // The second tap clears iLiked and removes the id again.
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
        // Following writes a communityFollows record whose followed field is "5102"; the check
        // looks for that pair in the list's JSON text.
        assertTrue(backend.store().list("communityFollows").toString().contains("\"followed\":\"5102\""));

        // the patient's own post 5208 can be deleted after the confirmation
        int own = indexOf(activity, "5208");
        // Delete asks for confirmation first. The positive button removes the post, the list drops
        // from 10 to 9 rows, and the record is gone.
        click(activity, own, R.id.delete_public_forum_item);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(activity) == 9);
        assertNull(record(backend, "communityPosts", "5208"));
    }

    @Test
    public void postANewMessageAndEditIt() throws Exception {
        FragmentActivity forumActivity = openForum();
        // Compose only starts the form; Robolectric does not launch started activities, so the
        // form is built from the captured intent.
        forumActivity.findViewById(R.id.compose).performClick();
        Intent intent = shadowOf(forumActivity).getNextStartedActivity();
        assertEquals(MyCommunityPublicForumPostActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity form = Robolectric.buildActivity(MyCommunityPublicForumPostActivity.class, intent).setup().get();

        // nothing is sent without a text
        form.findViewById(R.id.post_button).performClick();
        EditText text = form.findViewById(R.id.message_question_edittext);
        // An empty message puts the enter_your_message error on the text field and sends nothing.
        assertEquals(app().getString(R.string.enter_your_message), text.getError().toString());

        text.setText("Hello from the test");
        form.findViewById(R.id.post_button).performClick();
        // The form finishes once the post is stored. The forum's first row then holds the new
        // post, whose record carries user "1001" and the three joined community ids.
        waitFor(form::isFinishing);
        assertEquals("Hello from the test", row(forumActivity, 0).getMessage());
        String id = row(forumActivity, 0).getId();
        JsonObject stored = record(backend, "communityPosts", id);
        assertEquals("1001", stored.get("userId").getAsString());
        assertEquals("[\"5001\",\"5002\",\"5003\"]", stored.get("communities").toString());

        // edit: the row's edit icon opens the form with the post, and the update replaces the row
        click(forumActivity, 0, R.id.edit_public_forum_item);
        // The edit icon's intent carries the post, so the form built from it opens with the
        // earlier text filled in.
        intent = shadowOf(forumActivity).getNextStartedActivity();
        form = Robolectric.buildActivity(MyCommunityPublicForumPostActivity.class, intent).setup().get();
        text = form.findViewById(R.id.message_question_edittext);
        assertEquals("Hello from the test", text.getText().toString());
        text.setText("Hello again");
        form.findViewById(R.id.post_button).performClick();
        waitFor(form::isFinishing);
        assertEquals("Hello again", record(backend, "communityPosts", id).get("message").getAsString());
        // The edited post keeps its id and stays at row 0, so the update replaces the row rather
        // than adding another.
        assertEquals(id, row(forumActivity, 0).getId());
        assertEquals("Hello again", row(forumActivity, 0).getMessage());
        // Twelve seeded posts plus the one created here; the edit added no further record.
        assertEquals(12 + 1, backend.store().list("communityPosts").size());
    }

    @Test
    public void pickerSearchesTheJoinedCommunitiesAndHandsOnThePick() throws Exception {
        final List<Community> picked = new ArrayList<>();
        // The selection list and the done listener are static on the fragment, so both are set
        // before the activity is built. The listener collects whatever Done hands on.
        CommunitiesTokenizerFragment.mSelectedCommunities = new ArrayList<>();
        CommunitiesTokenizerFragment.setOptionsDoneButtonPressedListener(new CommunitiesTokenizerActivity.OptionsDoneButtonPressedListener() {
            @Override
            public void onOptionsButtonListener(ArrayList<Community> selected) {
                picked.addAll(selected);
            }

            @Override
            public void onCanceled() {
            }
        });
        Activity activity = Robolectric.buildActivity(CommunitiesTokenizerActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.optionsListView);
        // The picker lists the three joined communities.
        assertEquals(3, list.getAdapter().getCount());

        // nothing picked: Done hands on nothing
        activity.findViewById(R.id.doneButton).performClick();
        // Done with nothing picked only shows a toast, hands nothing to the listener, and does not
        // finish.
        assertEquals("No item selected.", ShadowToast.getTextOfLatestToast());
        assertTrue(picked.isEmpty());

        ((EditText) activity.findViewById(R.id.searchTextView)).setText("DIAB");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Clicking the row adds one chip to the flow layout. Done then hands that community to the
        // listener and finishes the activity.
        list.performItemClick(row, 0, 0);
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.flowLayout)).getChildCount());
        activity.findViewById(R.id.doneButton).performClick();
        assertEquals(1, picked.size());
        assertEquals("Diabetes Daily", picked.get(0).getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nearMeListsTheNearestPlacesOfTheChosenKind() throws Exception {
        Activity activity = Robolectric.buildActivity(NearMeFragmentActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.nearme_list);
        TextView empty = activity.findViewById(R.id.nearme_empty);
        // without a stored location there is nothing to look near
        activity.findViewById(R.id.pharmaButton).performClick();
        assertEquals(app().getString(R.string.nearme_no_location), empty.getText().toString());
        // no cancer diagnosis known yet: no cancer centres button
        assertNull(activity.findViewById(R.id.oncologyButton));

        // Latitude and longitude are saved as strings in shared preferences. With them set, the
        // pharmacy button lists two places and hides the empty text.
        MyCommunityUtils.saveToSharedPref(app(), "lat", "40.7440");
        MyCommunityUtils.saveToSharedPref(app(), "long", "-74.0324");
        activity.findViewById(R.id.pharmaButton).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(list.getAdapter().getItem(0).toString().contains("Hudson Pharmacy"));
        assertEquals(View.GONE, empty.getVisibility());

        // The cancer-centre button is only added when the screen is built, so a new activity is
        // built after the flag is saved.
        MyCommunityUtils.saveHasCancer(app(), true);
        activity = Robolectric.buildActivity(NearMeFragmentActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.oncologyButton));
    }

    @Test
    public void editAnEventFromStepOneToTheSave() throws Exception {
        // A one-element array lets the anonymous listener record the edit callback.
        final boolean[] edited = {false};
        AddEditEventFragment.setOnEventAddedClickListner(new AddEditEventFragment.EventActionListener() {
            @Override
            public void onEventAdded(CommunityEvent event) {
            }

            @Override
            public void onEventEdit() {
                edited[0] = true;
            }

            @Override
            public void onCancel() {
            }
        });
        // The event is parsed from JSON with its start in UTC. The final check shows that the save
        // writes back the same start string while changing only the title and the address.
        CommunityEvent event = CommunityEvent.parseCommunityEvent(new JSONObject(
                "{\"id\":\"5402\",\"userId\":\"1001\",\"title\":\"Healthy Cooking Class\",\"description\":\"Low-sugar meals.\","
                        + "\"startDate\":\"2030-05-10T22:00:00.000Z\",\"endDate\":\"2030-05-11T00:00:00.000Z\","
                        + "\"address1\":\"12 Main St\",\"state\":\"NJ\",\"zip\":\"07030\"}"));
        // Passing the event as "event_to_edit" opens the form in edit mode, with its fields filled
        // from the event.
        Intent intent = new Intent(app(), AddEventFragmentActivity.class).putExtra("event_to_edit", event);
        FragmentActivity activity = Robolectric.buildActivity(AddEventFragmentActivity.class, intent).setup().get();
        EditText title = activity.findViewById(R.id.add_event_title_et);
        assertEquals("Healthy Cooking Class", title.getText().toString());

        // step 1's checks keep the form on step 1
        title.setText(" ");
        activity.findViewById(R.id.next_btn).performClick();
        assertEquals(app().getString(R.string.add_event_title_required_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.add_event_step2).getVisibility());

        title.setText("Cooking Class");
        // With a valid title, Next reveals step 2, where the address is filled from the event.
        activity.findViewById(R.id.next_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_event_step2).getVisibility());
        EditText address = activity.findViewById(R.id.add_event_address1_et);
        assertEquals("12 Main St", address.getText().toString());
        address.setText("14 Main St");
        // Saving stores the changes, calls onEventEdit and finishes the activity.
        activity.findViewById(R.id.add_event_save_btn).performClick();
        waitFor(activity::isFinishing);
        assertTrue(edited[0]);
        assertEquals("Cooking Class", record(backend, "communityEvents", "5402").get("title").getAsString());
        assertEquals("14 Main St", record(backend, "communityEvents", "5402").get("address1").getAsString());
        assertEquals("2030-05-10T22:00:00.000Z", record(backend, "communityEvents", "5402").get("startDate").getAsString());
    }

    @Test
    public void communityHomeKeepsCommunitiesAndDiagnosisAndOpensEachOption() throws Exception {
        // The saved communities are emptied first, so the wait below shows that the container
        // fetched and saved them again.
        MyCommunityUtils.saveCommunities(app(), "");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CommunityContainer()).commitNow();
        // the diagnosis lists cancer among the chronic conditions
        waitFor(() -> MyCommunityUtils.getHasCancer(app()) && !MyCommunityUtils.getCommunities(app()).isEmpty());
        // The saved string parses back into the three joined communities.
        assertEquals(3, MyCommunityUtils.parseJoinedCommunities(MyCommunityUtils.getCommunities(app())).size());

        // The two arrays are parallel: option i must start screen i, so their order has to match.
        int[] options = {R.id.selectPublicForumsLL, R.id.selectEventsLL, R.id.selectNearMeLL, R.id.selectMeLL, R.id.selectCommunityLL};
        Class<?>[] screens = {PublicForumFragmentActivity.class, EventsFragmentActivity.class, NearMeFragmentActivity.class,
                MyProfileActivity.class, CommunitiesActivity.class};
        for (int i = 0; i < options.length; i++) {
            activity.findViewById(options[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void thePhonesCommunitiesPickShowsThatCommunitysForum() throws Exception {
        // Signing in from the launcher sets mHome, which the After method closes.
        mHome = signInFromLauncher(backend);
        AppContainer home = mHome.get();
        openFromDrawer(home, "Community");
        home.findViewById(R.id.selectCommunityLL).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The picker is built from the intent the home started. Tapping item 3 of 4 with a null
        // view chooses that community.
        Activity picker = Robolectric.buildActivity(CommunitiesActivity.class, pick).setup().get();
        ListView communities = picker.findViewById(R.id.communities_list);
        waitFor(() -> communities.getAdapter() != null && communities.getAdapter().getCount() == 4);
        communities.performItemClick(null, 3, 3);
        // Robolectric does not deliver activity results itself, so the picker's result code and
        // intent are fed back to the home by hand.
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The home reacts to the pick by starting the forum for that community, which holds only
        // post 5207 and shows the community's name in its header.
        FragmentActivity forum = Robolectric.buildActivity(PublicForumFragmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView posts = forum.findViewById(R.id.public_forum_list);
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 1);
        assertEquals("Heart Health", ((TextView) forum.findViewById(R.id.communityValueTextView)).getText().toString());
        assertEquals("5207", row(forum, 0).getId());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void tabletShowsTheOptionsBesideTheChosenScreen() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CommunityContainer()).commitNow();
        ListView forum = activity.findViewById(R.id.public_forum_list);
        waitFor(() -> forum.getAdapter() != null && forum.getAdapter().getCount() == 10);
        assertTrue(activity.findViewById(R.id.selectPublicForumsLL).isSelected());

        // Picking events replaces the right pane; the test waits for the events list to appear,
        // then for its three events, with the events option now selected.
        activity.findViewById(R.id.selectEventsLL).performClick();
        waitFor(() -> activity.findViewById(R.id.eventsListView) != null);
        ListView events = activity.findViewById(R.id.eventsListView);
        waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 3);
        assertNotNull(activity.findViewById(R.id.selectEventsLL));
        assertTrue(activity.findViewById(R.id.selectEventsLL).isSelected());
    }

    @Test
    @Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
    public void onATabletAnEditedPostReplacesItsRow() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CommunityContainer()).commitNow();
        ListView forum = activity.findViewById(R.id.public_forum_list);
        waitFor(() -> forum.getAdapter() != null && forum.getAdapter().getCount() == 10);
        // On the tablet the edit still opens the form as its own activity. After the post, the row
        // at the same position shows the new text.
        final int own = indexOf(activity, "5208");
        click(activity, own, R.id.edit_public_forum_item);
        FragmentActivity form = Robolectric.buildActivity(MyCommunityPublicForumPostActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.message_question_edittext)).setText("Edited on the tablet");
        form.findViewById(R.id.post_button).performClick();
        waitFor(() -> "Edited on the tablet".equals(row(activity, own).getMessage()));
    }

    @Test
    public void eventsListLikeAttendFilterAndCancel() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(EventsFragmentActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.eventsListView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // soonest first
        assertEquals("5402", ((CommunityEvent) list.getAdapter().getItem(0)).getId());
        CommunityEvent picnic = (CommunityEvent) list.getAdapter().getItem(1);
        assertEquals("5401", picnic.getId());

        // Like and then attend each add "1001" to the matching array of the 5401 record. The test
        // polls the object taken from the adapter, so the update must land on that same object.
        list.getAdapter().getView(1, null, list).findViewById(R.id.events_list_like).performClick();
        waitFor(picnic::getiLiked);
        assertTrue(has(record(backend, "communityEvents", "5401"), "likes", "1001"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.events_list_attend).performClick();
        waitFor(picnic::getiAttend);
        assertTrue(has(record(backend, "communityEvents", "5401"), "attendees", "1001"));

        // "mine": the patient's own event and the one they now attend
        ((RadioButton) activity.findViewById(R.id.events_mode_mine)).setChecked(true);
        waitFor(() -> list.getAdapter().getCount() == 2);

        // cancel the patient's own event after the confirmation
        View row = list.getAdapter().getView(0, null, list);
        // Cancel shows on the patient's own event. Its dialog uses a custom positive button, and
        // confirming deletes 5402 and leaves one row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.events_list_cancel).getVisibility());
        row.findViewById(R.id.events_list_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive_button).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertNull(record(backend, "communityEvents", "5402"));

        // The add button starts the event form activity.
        activity.findViewById(R.id.add_event_button).performClick();
        assertEquals(AddEventFragmentActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createAnEventPickingDaysAndQuarterHours() throws Exception {
        // Collects the events passed to onEventAdded, so the stored record can be read back by the
        // new id.
        final List<CommunityEvent> added = new ArrayList<>();
        AddEditEventFragment.setOnEventAddedClickListner(new AddEditEventFragment.EventActionListener() {
            @Override
            public void onEventAdded(CommunityEvent event) {
                added.add(event);
            }

            @Override
            public void onEventEdit() {
            }

            @Override
            public void onCancel() {
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(AddEventFragmentActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.add_event_title_et)).setText("Walk in the park");
        ((EditText) activity.findViewById(R.id.add_event_desc_et)).setText("An easy walk.");
        // the 28th of the month shown, then 10 h and the third quarter of the 15-minute wheel
        ViewGroup startCalendar = activity.findViewById(R.id.calendar_containerStart);
        // Tapping day 28 in the start calendar opens a time picker dialog.
        dayCell(startCalendar, 28).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        picker.updateTime(10, 0);
        // The minute wheel steps by 15 minutes, so index 2 stands for 30, which the MINUTE
        // assertion below confirms.
        minuteWheel(picker.getWindow().getDecorView()).setValue(2);
        // The positive button applies 10:30 to the start. Idling the looper afterwards runs
        // anything the click posted.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Next moves to step 2, where the address is entered before saving.
        activity.findViewById(R.id.next_btn).performClick();
        ((EditText) activity.findViewById(R.id.add_event_address1_et)).setText("Central Park");
        activity.findViewById(R.id.add_event_save_btn).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1, added.size());
        JsonObject stored = record(backend, "communityEvents", added.get(0).getId());
        Calendar start = Calendar.getInstance();
        // The start is read through a device-time Calendar, so day 28, hour 10 and minute 30 are
        // checked in local time.
        start.setTime(added.get(0).getStartDate());
        assertEquals(28, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(10, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
        // the end defaults to an hour after the start
        assertEquals(60 * 60 * 1000L, added.get(0).getEndDate().getTime() - added.get(0).getStartDate().getTime());
        assertEquals("Walk in the park", stored.get("title").getAsString());
        assertEquals("1001", stored.get("userId").getAsString());
    }

    @Test
    public void anEndDatePickedAfterTheStartTimeWasDismissedAsksForTheEndTime() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(AddEventFragmentActivity.class).setup().get();
        dayCell(activity.findViewById(R.id.calendar_containerStart), 28).performClick();
        TimePickerDialog startTime = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the start time dialog without picking a time.
        startTime.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        dayCell(activity.findViewById(R.id.calendar_containerEnd), 28).performClick();
        TimePickerDialog endTime = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The reference comparison ensures that the end-date tap opened a new dialog rather than
        // leaving the dismissed one as the latest.
        assertTrue(endTime != startTime && endTime.isShowing());
    }

    /**
     * Searches depth first for the first NumberPicker whose displayed values are set; returns null
     * when no such picker exists.
     */
    private static NumberPicker minuteWheel(View view) {
        if (view instanceof NumberPicker && ((NumberPicker) view).getDisplayedValues() != null) return (NumberPicker) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = minuteWheel(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Searches at any depth, unlike the calendar test's two-level search, for the first TextView
     * tagged with the boxed day. It returns null when none is found, and callers would then fail
     * on performClick.
     */
    private static View dayCell(ViewGroup group, int day) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && Integer.valueOf(day).equals(child.getTag())) return child;
            if (child instanceof ViewGroup) {
                View found = dayCell((ViewGroup) child, day);
                if (found != null) return found;
            }
        }
        return null;
    }
}
