package com.prinevio.ichframework.medicalsummary;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.MyProfileWebService;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendRule;

/** Signs the demo patient in as the app does, and waits for the app's requests. */
final class MsTestSupport {

    private MsTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in and stores the user as the sign-in screen does; drops services kept by earlier tests. */
    static UserModel signIn(BackendRule backend) throws Exception {
        MyProfileWebService.destroy();
        UserModel user = new Gson().fromJson(backend.signIn(), UserModel.class);
        UserPreference.setUserData(app(), user);
        return user;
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
