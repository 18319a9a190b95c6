/*
 * Opens ChangeUserFragment as a dialog, picks entries from its list, and checks both the user data
 * stored in UserPreference and the signed-in user's msPatients record. The list has three entries:
 * "Myself" first, then the two people cared for, whose ids are 1003 and 1004. Every pick goes
 * through a newly opened dialog.
 */
package com.prinevio.ichframework.medicalsummary;

import static com.prinevio.ichframework.edu.EduTestSupport.app;
import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.MyProfileWebService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendRule;

/** The caregiver switch between "Myself" and the people the user cares for. */
@RunWith(RobolectricTestRunner.class)
public class ChangeUserFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The list appears asynchronously, and the lambda can only write to an effectively final
     * variable, so a one-element array carries the found ListView out of waitFor.
     */
    private ListView open() throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChangeUserFragment.newInstance(false).show(activity.getSupportFragmentManager(), "changeUser");
        ListView[] list = new ListView[1];
        waitFor(() -> {
            ChangeUserFragment f = (ChangeUserFragment) activity.getSupportFragmentManager().findFragmentByTag("changeUser");
            list[0] = f == null || f.getView() == null ? null : f.getView().findViewById(R.id.lv);
            return list[0] != null && list[0].getAdapter() != null;
        });
        return list[0];
    }

    private void pick(ListView list, int position) {
        // Builds the row view from the adapter and passes the position both as the position and as
        // the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void switchesToAPersonCaredForAndTellsTheServer() throws Exception {
        MyProfileWebService.destroy();
        UserModel me = backend.signInApp();
        ListView list = open();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(app().getString(R.string.myself), ((CaregiverModel) list.getAdapter().getItem(0)).getFirstName());

        pick(list, 1);
        UserModel user = UserPreference.getUserData(app());
        assertTrue(user.isViewingPatient());
        assertEquals("1003", user.getId());
        // The id switches to the person chosen, while originalId keeps the signed-in user's id.
        assertEquals(me.getId(), user.getOriginalId());
        // The server update is asynchronous, so the check polls the record until its serialized
        // form carries viewingPatientId "1003".
        waitFor(() -> backend.store().find("msPatients", "userId", me.getId()).toString()
                .contains("\"viewingPatientId\":\"1003\""));
    }

    @Test
    public void switchingBetweenCaredForPeopleKeepsMyselfToReturnTo() throws Exception {
        MyProfileWebService.destroy();
        UserModel me = backend.signInApp();
        // Each pick opens a new dialog: first 1003 is chosen, then 1004 is chosen from 1003's
        // view.
        pick(open(), 1);
        pick(open(), 2);
        UserModel user = UserPreference.getUserData(app());
        assertEquals("1004", user.getId());
        // originalId still holds the signed-in user, not 1003, so "Myself" can be restored after a
        // chain of switches.
        assertEquals(me.getId(), user.getOriginalId());

        pick(open(), 0);
        user = UserPreference.getUserData(app());
        assertFalse(user.isViewingPatient());
        assertEquals(me.getId(), user.getId());
        // Returning to "Myself" removes the viewingPatientId key from the record rather than
        // clearing its value.
        waitFor(() -> !backend.store().find("msPatients", "userId", me.getId()).has("viewingPatientId"));
    }
}
