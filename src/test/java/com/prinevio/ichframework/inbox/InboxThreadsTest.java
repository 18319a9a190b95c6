/*
 * Tests the inbox thread list and the thread screen against the backend rule's seeded data after
 * sign-in, reusing the list and lastMessageOf helpers from InboxScreensTest. The list is hosted as
 * an InboxModuleContainer fragment in a bare activity. At the default size a tapped row starts
 * InboxMessageThreadActivity with the thread id in "msg_id". Under the sw600dp-land qualifier the
 * thread loads into the container's inbox_thread_container instead. Thread tests start the
 * activity directly with the extras it reads, then check the store after reading, replying and
 * forwarding. Results arrive asynchronously and are polled with waitFor.
 */
package com.prinevio.ichframework.inbox;

import static backend.BackendRule.waitFor;
import static com.prinevio.ichframework.inbox.InboxScreensTest.lastMessageOf;
import static com.prinevio.ichframework.inbox.InboxScreensTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.views.InboxComposeActivity;
import com.prinevio.ichframework.inbox.views.InboxMessageThreadActivity;
import com.prinevio.ichframework.inbox.views.MsgParticipantsActivity;
import com.prinevio.ichframework.livehelp.common.LivehelpDialCallDialogFragment;
import com.prinevio.ichframework.socket.BadgeHelper;

import java.util.HashMap;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendRule;

/** The inbox module's list of threads and a thread screen, against the stand-in's seeded care-team thread (5001). */
@RunWith(RobolectricTestRunner.class)
public class InboxThreadsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void signInAsTheDemoPatient() throws Exception {
        backend.signInApp();
    }

    @Test
    public void inboxListsThreadsWithTheirUnreadCountAndOpensOne() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        InboxModuleContainer inbox = new InboxModuleContainer();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, inbox).commitNow();

        RecyclerView threads = activity.findViewById(R.id.inbox_list);
        // Waits for the adapter to hold the single seeded thread. The layout call after it is what
        // creates the row read next.
        waitFor(() -> threads.getAdapter().getItemCount() == 1);
        list(activity.findViewById(android.R.id.content), R.id.inbox_list);
        View row = threads.getChildAt(0);
        assertEquals("Welcome to your care team", ((TextView) row.findViewById(R.id.my_inbox_subject)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.my_inbox_unread_count)).getText().toString());
        // BadgeHelper's shared message total is checked to equal the unread count the row shows.
        assertEquals(1, BadgeHelper.getInstance().getMsgAllCount());

        row.performClick();
        // At the default screen size the tap starts a separate activity, so the intent is read
        // back through the shadow.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(InboxMessageThreadActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5001", opened.getStringExtra("msg_id"));
    }

    @Test
    public void threadShowsItsMessagesIsMarkedReadAndTakesAReply() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InboxMessageThreadActivity.class)
                .putExtra("msg_id", "5001").putExtra("from", "1501").putExtra("msg_subject", "Welcome to your care team")
                .putExtra("msg_read", true);
        InboxMessageThreadActivity activity = Robolectric.buildActivity(InboxMessageThreadActivity.class, intent).setup().get();
        RecyclerView chat = activity.findViewById(R.id.recyclerView);
        waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() == 2);
        // Opening the thread marks its newest message read. The id added to that message's readBy
        // list is the same one the reply below is stored as sent from.
        waitFor(() -> lastMessageOf(backend, "5001").getAsJsonArray("readBy").toString().contains("1001"));

        ((EditText) activity.findViewById(R.id.edit_response)).setText("Here is my log from this week.");
        activity.findViewById(R.id.btnSend).performClick();

        // The reply is found as the thread's newest stored message. The adapter then grows to
        // three rows and the input field is cleared.
        waitFor(() -> "Here is my log from this week.".equals(lastMessageOf(backend, "5001").get("message").getAsString()));
        assertEquals("1001", lastMessageOf(backend, "5001").get("from").getAsString());
        waitFor(() -> chat.getAdapter().getItemCount() == 3);
        assertEquals("", ((EditText) activity.findViewById(R.id.edit_response)).getText().toString());
    }

    @Test
    public void participantsOfAThreadAreListedAndTheirCallButtonOpensTheDialDialog() throws Exception {
        InboxMessageThreadActivity thread = Robolectric.buildActivity(InboxMessageThreadActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InboxMessageThreadActivity.class)
                        .putExtra("msg_id", "5001").putExtra("msg_subject", "Welcome to your care team")).setup().get();
        // The participants menu item only records an intent, so that intent is used to build
        // MsgParticipantsActivity by hand.
        shadowOf(thread).clickMenuItem(R.id.menu_participants);
        Intent opened = shadowOf(thread).getNextStartedActivity();
        MsgParticipantsActivity activity = Robolectric.buildActivity(MsgParticipantsActivity.class, opened).setup().get();
        ListView people = activity.findViewById(R.id.participants_list);
        // the patient's own row is left out
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 1);

        // The row is taken from the adapter directly instead of from the ListView's children, so
        // no layout pass is needed.
        View careTeam = people.getAdapter().getView(0, null, people);
        assertEquals("Jordan Lee", ((TextView) careTeam.findViewById(R.id.my_inbox_sender_name)).getText().toString());
        careTeam.findViewById(R.id.inbox_call).performClick();
        // Idling lets the dialog fragment's transaction commit so it can be found under the tag
        // "dialcall".
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LivehelpDialCallDialogFragment dial = (LivehelpDialCallDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialcall");
        assertNotNull(dial);
        assertEquals("Jordan Lee", ((TextView) dial.getView().findViewById(R.id.live_help_call_dialog_name)).getText().toString());
    }

    @Test
    public void aLongPressedMessageIsCopiedOrForwardedThroughTheComposer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InboxMessageThreadActivity.class)
                .putExtra("msg_id", "5001").putExtra("msg_subject", "Welcome to your care team");
        InboxMessageThreadActivity activity = Robolectric.buildActivity(InboxMessageThreadActivity.class, intent).setup().get();
        RecyclerView chat = activity.findViewById(R.id.recyclerView);
        waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() == 2);
        // Laying out the list makes findViewHolderForAdapterPosition return a holder for position
        // 1.
        list(activity.findViewById(android.R.id.content), R.id.recyclerView);
        View decor = activity.getWindow().getDecorView();

        // The copy and forward actions shown after the long press are looked up through the
        // window's decor view, not the list.
        chat.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chat_container).performLongClick();
        decor.findViewById(R.id.menu_action_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim();

        // The list is laid out again before the second long press so position 1 again has a view
        // holder.
        list(activity.findViewById(android.R.id.content), R.id.recyclerView);
        chat.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chat_container).performLongClick();
        decor.findViewById(R.id.menu_action_forward).performClick();
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(InboxComposeActivity.class.getName(), compose.getComponent().getClassName());
        // The composer receives the forward as the "msg_data" map, with the same keys that
        // InboxScreensTest's forward test builds by hand.
        HashMap<?, ?> data = (HashMap<?, ?>) compose.getSerializableExtra("msg_data");
        assertEquals("forward_msg", data.get("action"));
        assertEquals(copied, data.get("msg"));
        // the newest message is at the bottom
        assertEquals("5102", data.get("msg_id"));
        assertEquals("Please send us a photo of your last blood pressure log.", copied);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void onATabletAThreadOpensBesideTheList() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new InboxModuleContainer()).commitNow();
        RecyclerView threads = activity.findViewById(R.id.inbox_list);
        waitFor(() -> threads.getAdapter().getItemCount() == 1);
        list(activity.findViewById(android.R.id.content), R.id.inbox_list);
        threads.getChildAt(0).performClick();

        // On the tablet layout no activity is started, and the thread's messages load inside the
        // list screen's own container.
        assertNull(shadowOf(activity).getNextStartedActivity());
        RecyclerView chat = activity.findViewById(R.id.inbox_thread_container).findViewById(R.id.recyclerView);
        waitFor(() -> chat.getAdapter() != null && chat.getAdapter().getItemCount() == 2);
    }
}
