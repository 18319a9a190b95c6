/*
 * Robolectric tests of the signature step, run against the in-memory backend of BackendRule. Each
 * test signs in through signedInActivity, places a fragment in the activity's content view and
 * then reads the stored "esignatures" record whose templateId is "tpl-1". The first test draws one
 * stroke, waits for the drawing to be captured, uploads it, checks the stored record, and then
 * hands the stored signedAttachmentUrl to the terms page and submits. The second test submits the
 * terms page with no upload and expects nothing to be stored.
 */
package com.ixravia;

import static com.selbevan.patientapp.SignInTestSupport.click;
import static com.selbevan.patientapp.SignInTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.gesture.GestureOverlayView;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonObject;
import com.ixravia.model.SignatureModel;
import com.ixravia.ui.SignatureFormFragment;
import com.ixravia.ui.SignatureTrmAndCondFragment;
import com.prinevio.ichframework.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendRule;

/** The e-signature step of a guided session: sign and upload, then accept the terms and submit. */
@RunWith(RobolectricTestRunner.class)
public class SignatureStepTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private AppCompatActivity signedInActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted on the application before the activity is built, and the
        // test signs in after the activity exists.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        backend.signInApp();
        return activity;
    }

    private static SignatureModel template() {
        // The remaining arguments are null. What matters is "tpl-1", because it is the templateId
        // that signature() searches for.
        return new SignatureModel(null, null, null, null, "gs-1", "Consent", null, "Sign it", null, null,
                false, null, null, null, "I agree", "tpl-1", null, null, null);
    }

    private JsonObject signature() {
        // Returns null until an upload creates the record, which is what the second test checks
        // for.
        return backend.store().find("esignatures", "templateId", "tpl-1");
    }

    @Test
    public void aDrawnSignatureIsUploadedAndPutOnTheDocumentThenSubmitted() throws Exception {
        AppCompatActivity activity = signedInActivity();
        SignatureFormFragment form = SignatureFormFragment.Companion.newInstance(template());
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
        type(activity, R.id.etFullName, "Alex Morgan");
        type(activity, R.id.etInitials, "AM");
        GestureOverlayView pad = activity.findViewById(R.id.gestureView);
        // The pad needs a size before it gets touches. Laid out at 400×160, all the stroke's
        // points fall inside it.
        pad.layout(0, 0, 400, 160);
        long t = SystemClock.uptimeMillis();
        // One stroke: down at (10,10), then 20 moves 10 ms apart, with x stepping by 15 up to 310
        // and y cycling through 30, 50, 70, 90, 10; then up at (310,50) after 300 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 20; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 15, 10 + (i % 5) * 20, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 310, 50, 0));
        // the drawing is captured off the main thread once the stroke ends
        java.lang.reflect.Field model = SignatureFormFragment.class.getDeclaredField("signatureModel");
        // The fragment's signatureModel field is private, so it is read through reflection.
        model.setAccessible(true);
        // All three conditions are needed: the gesture exists, the captured bitmap is set, and the
        // upload button is enabled. Only then is a click uploaded with a drawing.
        BackendRule.waitFor(() -> {
            try {
                return pad.getGesture() != null && ((SignatureModel) model.get(form)).getTempBitmap() != null
                        && activity.findViewById(R.id.btnUploadSignature).isEnabled();
            } catch (IllegalAccessException e) {
                // The checked exception is wrapped so the lambda can throw it.
                throw new AssertionError(e);
            }
        });

        click(activity, R.id.btnUploadSignature);
        // The wait covers both the stored record and the toast, so the text assertion below does
        // not race the upload.
        BackendRule.waitFor(() -> signature() != null && ShadowToast.getLatestToast() != null);
        assertEquals("Signature uploaded successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Alex Morgan", signature().get("fullName").getAsString());
        assertEquals("AM", signature().get("initial").getAsString());
        assertTrue(signature().get("signatureUrl").getAsString().contains("/files/"));
        // Uploading alone leaves signed false. The submit at the end of the test is what turns it
        // true.
        assertFalse(signature().get("signed").getAsBoolean());

        // The terms page gets a fresh template that carries the signedAttachmentUrl stored by the
        // upload.
        SignatureModel signed = template();
        signed.setSignedAttachmentUrl(signature().get("signedAttachmentUrl").getAsString());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, SignatureTrmAndCondFragment.Companion.newInstance(signed)).commitNow();
        // The confirmation checkbox is ticked before submitting.
        click(activity, R.id.tvConfirmation);
        click(activity, R.id.btnSubmitSignature);
        // The test passes once the stored record reads signed true.
        BackendRule.waitFor(() -> signature().get("signed").getAsBoolean());
    }

    @Test
    public void aDocumentNobodySignedCannotBeSubmitted() throws Exception {
        AppCompatActivity activity = signedInActivity();
        // This template has no signedAttachmentUrl, so there is nothing to submit.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SignatureTrmAndCondFragment.Companion.newInstance(template())).commitNow();
        click(activity, R.id.tvConfirmation);
        click(activity, R.id.btnSubmitSignature);
        // The looper is idled, the test sleeps 500 ms so background work can finish, and the
        // looper is idled again to run any callbacks that work posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, signature());
        assertTrue(activity.findViewById(R.id.btnSubmitSignature).isEnabled());
    }

    @Test
    public void theTestActivityShowsTheTermsPageUnsigned() {
        // Built directly, with no sign-in, SigantureTestActivity shows the confirmation checkbox
        // enabled and unticked.
        SigantureTestActivity activity = Robolectric.buildActivity(SigantureTestActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.tvConfirmation).isEnabled());
        assertFalse(((android.widget.CheckBox) activity.findViewById(R.id.tvConfirmation)).isChecked());
    }
}
