package com.prinevio.ichframework.medication;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import backend.BackendRule;

/** Signs the demo patient in, hosts the module as the home shell does, and waits for requests. */
final class MedicationTestSupport {

    private MedicationTestSupport() {
    }

    static void signIn(BackendRule backend) throws Exception {
        backend.signInApp();
    }

    /** An activity showing the fragment in its content, as the home shell pushes a module. */
    static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        BackendRule.waitFor(condition);
    }
}
