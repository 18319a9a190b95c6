package com.prinevio.ichframework.community;

import static com.prinevio.ichframework.community.CommunityTestSupport.app;
import static com.prinevio.ichframework.community.CommunityTestSupport.record;
import static com.prinevio.ichframework.community.CommunityTestSupport.signIn;
import static com.prinevio.ichframework.community.CommunityTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.prinevio.ichframework.community.model.Community;
import com.prinevio.ichframework.community.ui.AddEventFragmentActivity;
import com.prinevio.ichframework.community.ui.common.AddEditEventFragment;
import com.prinevio.ichframework.community.ui.phone.CommunitiesTokenizerActivity;
import com.prinevio.ichframework.community.ui.phone.MyProfileActivity;
import com.prinevio.ichframework.community.ui.phone.NearMeFragmentActivity;
import com.prinevio.ichframework.community.ui.v2.CommunitiesActivity;
import com.prinevio.ichframework.community.ui.v2.CommunitiesTokenizerFragment;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.utils.MyCommunityUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;

/** The community picker, "manage communities", near me, the profile and the event form, on a phone. */
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        signIn(backend);
    }

    @Test
    public void pickerSearchesTheJoinedCommunitiesAndHandsOnThePick() throws Exception {
        final List<Community> picked = new ArrayList<>();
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
        assertEquals(3, list.getAdapter().getCount());

        // nothing picked: Done hands on nothing
        activity.findViewById(R.id.doneButton).performClick();
        assertEquals("No item selected.", ShadowToast.getTextOfLatestToast());
        assertTrue(picked.isEmpty());

        ((EditText) activity.findViewById(R.id.searchTextView)).setText("DIAB");
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.flowLayout)).getChildCount());
        activity.findViewById(R.id.doneButton).performClick();
        assertEquals(1, picked.size());
        assertEquals("Diabetes Daily", picked.get(0).getName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void manageCommunitiesReturnsTheTappedCommunity() throws Exception {
        Activity activity = Robolectric.buildActivity(CommunitiesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.communities_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        list.performItemClick(null, 3, 3);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("5004", result.getStringExtra("comm_id"));
        assertEquals("Heart Health", result.getStringExtra("comm_name"));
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

        MyCommunityUtils.saveToSharedPref(app(), "lat", "40.7440");
        MyCommunityUtils.saveToSharedPref(app(), "long", "-74.0324");
        activity.findViewById(R.id.pharmaButton).performClick();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(list.getAdapter().getItem(0).toString().contains("Hudson Pharmacy"));
        assertEquals(View.GONE, empty.getVisibility());

        MyCommunityUtils.saveHasCancer(app(), true);
        activity = Robolectric.buildActivity(NearMeFragmentActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.oncologyButton));
    }

    @Test
    public void profileShowsTheUsersCommunityCounts() throws Exception {
        Activity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TextView counts = activity.findViewById(R.id.profile_counts);
        waitFor(() -> counts.getText().length() > 0);
        assertEquals(app().getString(R.string.community_profile_counts, 2, 1, 1), counts.getText().toString());
        assertEquals("Alex Morgan", ((TextView) activity.findViewById(R.id.profile_name)).getText().toString());
        assertEquals(3, ((ListView) activity.findViewById(R.id.profile_communities)).getAdapter().getCount());
    }

    @Test
    public void editAnEventFromStepOneToTheSave() throws Exception {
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
        CommunityEvent event = CommunityEvent.parseCommunityEvent(new JSONObject(
                "{\"id\":\"5402\",\"userId\":\"1001\",\"title\":\"Healthy Cooking Class\",\"description\":\"Low-sugar meals.\","
                        + "\"startDate\":\"2030-05-10T22:00:00.000Z\",\"endDate\":\"2030-05-11T00:00:00.000Z\","
                        + "\"address1\":\"12 Main St\",\"state\":\"NJ\",\"zip\":\"07030\"}"));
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
        activity.findViewById(R.id.next_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_event_step2).getVisibility());
        EditText address = activity.findViewById(R.id.add_event_address1_et);
        assertEquals("12 Main St", address.getText().toString());
        address.setText("14 Main St");
        activity.findViewById(R.id.add_event_save_btn).performClick();
        waitFor(activity::isFinishing);
        assertTrue(edited[0]);
        assertEquals("Cooking Class", record(backend, "communityEvents", "5402").get("title").getAsString());
        assertEquals("14 Main St", record(backend, "communityEvents", "5402").get("address1").getAsString());
        assertEquals("2030-05-10T22:00:00.000Z", record(backend, "communityEvents", "5402").get("startDate").getAsString());
    }
}
