/*
 * Hosts LiveHelpContainer in a plain activity with the container's permissions already granted. It
 * waits for the contacts tab to load two care-team entries, then places an audio call and a video
 * call to the first contact. The recursive find helper locates fragments at any nesting depth,
 * because the contact list, the dial-actions dialog and the camera preview are looked up through
 * child fragment managers. Each call is opened from the dial-actions dialog and ended with the
 * hangup button, and the main looper is idled after each click so that fragment transactions have
 * run.
 */
package com.prinevio.ichframework.livehelp;

import static backend.BackendRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.livehelp.common.CameraView;
import com.prinevio.ichframework.livehelp.common.InCallCameraPreviewFragment;
import com.prinevio.ichframework.livehelp.common.LivehelpDialCallDialogFragment;
import com.prinevio.ichframework.livehelp.fragments.ContactListFragment;
import com.prinevio.ichframework.livehelp.fragments.InCallFragment;
import com.prinevio.ichframework.livehelp.tablet.LiveHelpContainer;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendRule;

/** Live help's module: the care team in the contacts tab, and an audio call to one of them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class LiveHelpModuleTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Depth-first search: it returns the first fragment of the given type in this manager's list,
     * otherwise it descends into each fragment's child manager, and it returns null when none
     * exists at any depth.
     */
    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return f;
            Fragment inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    @Test
    public void contactsListTheCareTeamAndAnAudioCallConnects() throws Exception {
        backend.signInApp();
        // Grants exactly the permissions that LiveHelpContainer lists, before the container is
        // added.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LiveHelpContainer.permissions);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so the container is attached before the
        // first lookup.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LiveHelpContainer()).commitNow();

        waitFor(() -> find(activity.getSupportFragmentManager(), ContactListFragment.class) != null);
        ListView contacts = find(activity.getSupportFragmentManager(), ContactListFragment.class).getView().findViewById(R.id.live_help_list);
        // A count of 2 signals that the care team has loaded, and item 0's text joins name and
        // role with a middle dot.
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2);
        assertEquals("Jordan Lee · Physician", contacts.getAdapter().getItem(0));

        // A click at position 0 with a null view and id 0 opens the dial-actions dialog for the
        // first contact.
        contacts.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment actions = (DialogFragment) find(activity.getSupportFragmentManager(), LivehelpDialCallDialogFragment.class);
        assertNotNull(actions);
        assertEquals("Jordan Lee", ((TextView) actions.getView().findViewById(R.id.live_help_call_dialog_name)).getText().toString());

        actions.getView().findViewById(R.id.callTextView).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(InCallFragment.isInstanciated());
        View inCall = InCallFragment.instance().getView();
        assertEquals("Jordan Lee", ((TextView) inCall.findViewById(R.id.in_call_name)).getText().toString());
        // an audio call shows the dialing view without the camera
        assertFalse(find(activity.getSupportFragmentManager(), InCallCameraPreviewFragment.class).getView()
                .<CameraView>findViewById(R.id.video_preview).isPreviewing());
        inCall.findViewById(R.id.in_call_hangup).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The in-call fragment is gone after hangup, so the same contact can be called again for
        // the video case.
        assertFalse(InCallFragment.isInstanciated());

        // a video call shows the own camera's preview
        contacts.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        find(activity.getSupportFragmentManager(), LivehelpDialCallDialogFragment.class).getView()
                .findViewById(R.id.videoCallTextView).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CameraView preview = find(activity.getSupportFragmentManager(), InCallCameraPreviewFragment.class).getView()
                .findViewById(R.id.video_preview);
        // Unlike the audio call, the video call's preview reports that it is previewing.
        assertTrue(preview.isPreviewing());
        InCallFragment.instance().getView().findViewById(R.id.in_call_hangup).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
