/*
 * Drives the resources screens as a user would: the disclaimer dialog, the top menu, a folder
 * opened in ResourcesContainerActivity, a like posted from a row, a topic opened in the HealthWise
 * screen, up navigation from a subfolder, and a screen rebuilt after rotation. Each test signs in
 * first. row() lays a list out and finds a row by its caption, and shownList() waits for the
 * current folder fragment's list to be filled. Clicks are checked by the intents they start and by
 * the records they leave in the backend store.
 */
package com.prinevio.ichframework.education;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.edu.EduTestSupport;
import com.prinevio.ichframework.education.ui.dynamic.DynEducationManagerFragment;
import com.prinevio.ichframework.education.ui.dynamic.DynEducationSubMenuFragment;
import com.prinevio.ichframework.education.ui.dynamic.DynEducationTopMenuFragment;
import com.prinevio.ichframework.education.ui.dynamic.ResourcesContainerActivity;
import com.prinevio.ichframework.webview.HealthWiseWebScreenActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

import backend.BackendRule;

/** The resources module as the home opens it (module 104, phone): disclaimer, top menu, a folder, marks and a topic. */
@RunWith(RobolectricTestRunner.class)
public class EducationScreensTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        backend.signInApp();
    }

    /** The row of the list whose text view (textId) shows the caption. */
    private static View row(RecyclerView list, int textId, String caption) {
        // A RecyclerView only binds rows after a layout pass. The 5000-pixel height lets every row
        // in these small folders get a view holder, so findViewHolderForAdapterPosition does not
        // return null. If no caption matches, an AssertionError names the caption.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (caption.equals(((TextView) row.findViewById(textId)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + caption);
    }

    @Test
    public void theDisclaimerIsAcceptedAndAFolderOpensWithItsItems() throws Exception {
        // Hosting the manager fragment shows the disclaimer dialog while the user's disclaimer
        // flag is still set.
        AppCompatActivity home = EduTestSupport.show(new DynEducationManagerFragment());
        Dialog disclaimer = null;
        // Several dialogs may have been shown, so the one holding the accept button is picked. If
        // more than one has it, the last one wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.disclaimer_accept) != null) disclaimer = d;
        }
        disclaimer.findViewById(R.id.disclaimer_accept).performClick();
        Dialog shown = disclaimer;
        // Accepting dismisses the dialog and clears the stored flag, so the dialog is not shown on
        // the next visit.
        waitFor(() -> !shown.isShowing());
        assertFalse(UserPreference.getUserData(app).isShowEductationDisclaimer());

        // The top menu fragment is found by its tag, not by a container id.
        RecyclerView top = home.getSupportFragmentManager().findFragmentByTag(DynEducationTopMenuFragment.FRAG_TAG)
                .getView().findViewById(R.id.list_sub_menu_details);
        waitFor(() -> top.getAdapter() != null && top.getAdapter().getItemCount() > 0);
        // Clicking a top menu item starts ResourcesContainerActivity with the folder, not a
        // fragment in the same screen.
        row(top, R.id.textView1, "Living with heart failure").findViewById(R.id.educationTopMenuListItem).performClick();
        Intent folder = shadowOf(home).getNextStartedActivity();
        assertEquals(ResourcesContainerActivity.class.getName(), folder.getComponent().getClassName());

        // the folder's items: a HealthWise topic opens by its id; the video is liked
        ResourcesContainerActivity screen = Robolectric.buildActivity(ResourcesContainerActivity.class, folder).setup().get();
        // The started intent is replayed into a real activity so that its sub menu fragment can be
        // searched for.
        DynEducationSubMenuFragment items = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof DynEducationSubMenuFragment) items = (DynEducationSubMenuFragment) f;
        }
        RecyclerView list = items.getView().findViewById(R.id.list_sub_menu_details);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        row(list, R.id.edu_sub_menu_desc, "Exercise after a heart event").findViewById(R.id.likeLayout).performClick();
        // The like is posted asynchronously, so the test waits for the mark on resource 7112 to
        // reach the store.
        waitFor(() -> backend.store().find("resourceMarks", "resourceId", "7112") != null);
        JsonObject mark = backend.store().find("resourceMarks", "resourceId", "7112");
        // The mark is stored under the signed-in user's id.
        assertEquals(UserPreference.getUserData(app).getId(), mark.get("userId").getAsString());
        assertTrue(mark.get("like").getAsBoolean());

        // A HealthWise topic row starts the web screen and passes the topic id from the menu
        // ("hw1001") as an extra.
        row(list, R.id.edu_sub_menu_desc, "Understanding heart failure").findViewById(R.id.edu_main_layout_sub_menu).performClick();
        Intent topic = shadowOf(screen).getNextStartedActivity();
        assertEquals(HealthWiseWebScreenActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("hw1001", topic.getStringExtra(HealthWiseWebScreenActivity.TOPIC_ID));
    }

    /** The folder's list as the screen shows it, once loaded. */
    private static RecyclerView shownList(ResourcesContainerActivity screen) throws Exception {
        // Idling the main looper first lets pending fragment transactions commit. The fragment is
        // looked up by container id, so after navigation this finds whichever folder is showing
        // now.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.getSupportFragmentManager().findFragmentById(R.id.module_education_v2)
                .getView().findViewById(R.id.list_sub_menu_details);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void upFromASubfolderReturnsToItsFolder() throws Exception {
        // A folder screen needs the folder id and the list of titles for its heading; here the
        // path is one title deep.
        Intent folder = new Intent(app, ResourcesContainerActivity.class).putExtra("id", "7101")
                .putStringArrayListExtra("titleList", new ArrayList<>(Collections.singletonList("Living with heart failure")));
        ResourcesContainerActivity screen = Robolectric.buildActivity(ResourcesContainerActivity.class, folder).setup().get();
        // A subfolder opens in the same screen. Its row list replaces the parent's, so the next
        // lookup finds "Beta blockers".
        row(shownList(screen), R.id.edu_sub_menu_desc, "Medicines for heart failure").findViewById(R.id.edu_main_layout_sub_menu).performClick();
        row(shownList(screen), R.id.edu_sub_menu_desc, "Beta blockers");

        // Up from a subfolder goes back to the parent folder and does not finish the activity.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertFalse(screen.isFinishing());
        row(shownList(screen), R.id.edu_sub_menu_desc, "Medicines for heart failure");
    }

    @Test
    public void aFolderTurnedWithTheDeviceShowsItsItemsAndTitleAgain() throws Exception {
        Intent folder = new Intent(app, ResourcesContainerActivity.class).putExtra("id", "7101")
                .putStringArrayListExtra("titleList", new ArrayList<>(Collections.singletonList("Living with heart failure")));
        // The first shownList call makes sure the folder has loaded once before the activity is
        // recreated.
        ActivityController<ResourcesContainerActivity> controller = Robolectric.buildActivity(ResourcesContainerActivity.class, folder).setup();
        shownList(controller.get());

        // recreate() simulates a configuration change. The rebuilt screen must load its items
        // again and show exactly one heading, the single entry of titleList.
        controller.recreate();
        ResourcesContainerActivity screen = controller.get();
        row(shownList(screen), R.id.edu_sub_menu_desc, "Medicines for heart failure");
        LinearLayout titles = screen.findViewById(R.id.innerLay);
        assertEquals(1, titles.getChildCount());
        assertEquals("Living with heart failure", ((TextView) titles.getChildAt(0).findViewById(R.id.txtHeading2)).getText().toString());
    }
}
