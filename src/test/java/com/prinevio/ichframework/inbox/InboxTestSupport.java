package com.prinevio.ichframework.inbox;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendRule;

/** The inbox and live-help tests' shared steps: the demo patient signed in, and waiting for the app's requests. */
public final class InboxTestSupport {

    private InboxTestSupport() {
    }

    /**
     * Signs the demo patient in on the stand-in and keeps the answer as the app does after sign-in;
     * starts the image loader's provider, which the manifest declares and Robolectric does not start.
     */
    public static UserModel signIn(BackendRule backend) throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        UserModel user = new Gson().fromJson(backend.signIn(), UserModel.class);
        UserPreference.setUserData(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Runs the main looper until the condition holds (the app's background requests answer), at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
