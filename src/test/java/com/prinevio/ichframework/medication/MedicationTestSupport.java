package com.prinevio.ichframework.medication;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.anew_medication.services.RetrofitClientInstance;
import com.prinevio.ichframework.model.UserModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendRule;

/** Signs the demo patient in, hosts the module as the home shell does, and waits for requests. */
final class MedicationTestSupport {

    private MedicationTestSupport() {
    }

    static void signIn(BackendRule backend) throws Exception {
        UserPreference.setUserData(RuntimeEnvironment.getApplication(), new Gson().fromJson(backend.signIn(), UserModel.class));
        // The Retrofit client and the view-model factory keep the application they were made for
        // (and so its session); each test has a new application.
        resetStatic(RetrofitClientInstance.class, "retrofit");
        resetStatic(ViewModelProvider.AndroidViewModelFactory.class, "_instance");
    }

    private static void resetStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** An activity showing the fragment in its content, as the home shell pushes a module. */
    static AppCompatActivity host(Fragment fragment) throws InterruptedException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
