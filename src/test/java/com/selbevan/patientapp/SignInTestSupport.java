package com.selbevan.patientapp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import backend.BackendRule;

/** Steps shared by the start and sign-in tests. */
public final class SignInTestSupport {

    /** Runs the main looper (the app's request callbacks) until the condition holds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of a view of the dialog shown last, or null while it has no such view. */
    public static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    /** The demo patient has accepted every disclaimer, so sign-in asks for none. */
    public static void acceptAllDisclaimers(BackendRule backend) {
        JsonArray accepted = backend.demoUser().getAsJsonArray("acceptedDisclaimers");
        for (JsonElement d : backend.store().list("disclaimers"))
            accepted.add(d.getAsJsonObject().get("id"));
    }

    private SignInTestSupport() {
    }
}
