/*
 * Calls HTHelper directly from a bare AppCompatActivity against the BackendRule store, with no
 * session screen. run wraps each asynchronous call in a callback that stores either the response
 * or an error string, then blocks in waitFor until one arrives, so each test reads as a series of
 * synchronous calls. The tests check the GuidedSession that HTHelper parses, the AppSharedPref
 * flags it writes, and the records its calls leave in the store.
 */
package com.selbevan.guided.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;
import com.prinevio.ichframework.db.AppSharedPref;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTESignatureStep;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTStep;
import com.selbevan.guided.session.model.HTTransitionStep;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendRule;

/** The guided session as HTHelper loads it, starts and ends it, and posts its steps. */
@RunWith(RobolectricTestRunner.class)
public class GuidedSessionTest {

    @Rule
    public final BackendRule backend = new BackendRule();
    private AppCompatActivity activity;

    @Before
    public void signIn() throws Exception {
        // HTHelper only needs an activity as its context; sign-in follows so that its requests
        // carry a session.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        backend.signInApp();
    }

    /** Runs one HTHelper call and waits for its answer (the result, or "error:" and the message). */
    private Object run(java.util.function.Consumer<HTHelper.GuidedSessionCallback> call) throws Exception {
        // Written from the callback and read by the waiting test, hence an AtomicReference;
        // waitFor stops polling once it is no longer null.
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new HTHelper.GuidedSessionCallback() {
            @Override
            public void onResponseRecieved(Object response) {
                result.set(response);
            }

            @Override
            public void onError(String error) {
                // Errors come back with the error: prefix, so a test can tell them from a response
                // with a single assertEquals.
                result.set("error:" + error);
            }
        });
        BackendRule.waitFor(() -> result.get() != null);
        return result.get();
    }

    private GuidedSession load() throws Exception {
        // The cast assumes a GuidedSession answer; an error string here would throw
        // ClassCastException.
        return (GuidedSession) run(cb -> new HTHelper().getGuidanceSessionData(false, activity, cb));
    }

    @Test
    public void theSessionLoadsWithTypedStepsAndIsDoneOnceEveryStepIsPosted() throws Exception {
        GuidedSession session = load();
        assertEquals("Your daily check-in", session.getSessionHeader());
        // The seed holds three steps, one per module type (questions, transition page,
        // e-signature); each cast below fails if the parsed type differs.
        assertEquals(3, session.getModules().size());
        HTStep questions = (HTStep) session.getModules().get(0).getModuleStep();
        assertEquals(2, questions.getQuestions().size());
        assertEquals("Yes", questions.getQuestions().get(0).getBooleanChoices().getTrueValueText());
        assertEquals("About your plan", ((HTTransitionStep) session.getModules().get(1).getModuleStep()).getTransition().getTitle());
        assertEquals("tpl-1", ((HTESignatureStep) session.getModules().get(2).getModuleStep()).geteSig().getTemplateId());
        // Loading sets the has-modules flag but leaves completion unset.
        assertTrue(AppSharedPref.isCollectionhasHTModules(activity));
        assertFalse(AppSharedPref.isGuidedSessionComplete(activity));

        assertEquals(true, run(cb -> new HTHelper().startSession(false, activity, cb)));
        questions.getQuestions().get(0).setBooleanSelected(true);
        questions.setGuidedSessionId("gs-1");
        // The answer is posted with gs-1, which the end of the test checks in the store.
        assertEquals(false, run(cb -> new HTHelper().postPatientData(activity, false, questions, cb)));
        // All three of the seed's step ids are posted, and each call must answer true.
        for (String stepId : new String[]{"gs-step-1", "gs-step-2", "gs-step-3"}) {
            assertEquals(true, run(cb -> new HTHelper().postSessionStep(activity, false, "gs-1", stepId, cb)));
        }

        // a finished session has no steps waiting
        GuidedSession done = load();
        // Once every step is posted, a reload gives the done message and no modules, and it sets
        // the completion flag.
        assertEquals("done", done.getDashboardMessage());
        assertTrue(done.getModules().isEmpty());
        assertTrue(AppSharedPref.isGuidedSessionComplete(activity));
        JsonElement answer = backend.store().list("htAnswers").get(0);
        assertEquals("gs-1", answer.getAsJsonObject().get("guidedSessionId").getAsString());
    }

    @Test
    public void aStepNotInTheSessionIsRefusedAndEndingTheSessionIsRecorded() throws Exception {
        Object refused = run(cb -> new HTHelper().postSessionStep(activity, false, "gs-1", "no-such-step", cb));
        // The store refuses a step id it does not know, and HTHelper reports this as the plain
        // Network error message.
        assertEquals("error:Network error", refused);
        assertEquals(true, run(cb -> new HTHelper().killSession(false, activity, cb)));
        // Ending the session leaves a guidedSessionEvents record of kind kill.
        assertNotNull(backend.store().find("guidedSessionEvents", "kind", "kill"));
    }
}
