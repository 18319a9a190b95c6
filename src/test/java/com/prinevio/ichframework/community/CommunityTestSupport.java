package com.prinevio.ichframework.community;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.utils.MyCommunityUtils;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendRule;

/** Signs the demo patient in as the app does, and waits for the app's requests. */
final class CommunityTestSupport {

    private CommunityTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in, and keeps the joined communities as the community home does on opening. */
    static void signIn(BackendRule backend) throws Exception {
        // the system starts Picasso's provider (declared in the manifest) with the app
        Robolectric.setupContentProvider(PicassoProvider.class);
        UserPreference.setUserData(app(), new Gson().fromJson(backend.signIn(), UserModel.class));
        CommunityWebService service = CommunityWebService.getInstance(app());
        service.updateContext(app());
        service.getCommunityListing(false, response -> MyCommunityUtils.saveCommunities(app(), response.toString()),
                UserPreference.getSessionToken(app()));
        waitFor(() -> !MyCommunityUtils.getCommunities(app()).isEmpty());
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

    static JsonObject record(BackendRule backend, String list, String id) {
        return backend.store().byId(list, id);
    }

    static boolean has(JsonObject record, String arrayKey, String value) {
        return record.getAsJsonArray(arrayKey).toString().contains("\"" + value + "\"");
    }
}
