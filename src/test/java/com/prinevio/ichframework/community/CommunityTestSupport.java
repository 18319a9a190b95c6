package com.prinevio.ichframework.community;

import static backend.BackendRule.waitFor;

import android.app.Application;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.utils.MyCommunityUtils;


import org.robolectric.RuntimeEnvironment;

import backend.BackendRule;

/** Signs the demo patient in as the app does, with the joined communities kept; reads the store. */
final class CommunityTestSupport {

    private CommunityTestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in, and keeps the joined communities as the community home does on opening. */
    static void signIn(BackendRule backend) throws Exception {
        backend.signInApp();
        CommunityWebService service = CommunityWebService.getInstance(app());
        service.updateContext(app());
        service.getCommunityListing(false, response -> MyCommunityUtils.saveCommunities(app(), response.toString()),
                UserPreference.getSessionToken(app()));
        waitFor(() -> !MyCommunityUtils.getCommunities(app()).isEmpty());
    }

    static JsonObject record(BackendRule backend, String list, String id) {
        return backend.store().byId(list, id);
    }

    static boolean has(JsonObject record, String arrayKey, String value) {
        return record.getAsJsonArray(arrayKey).toString().contains("\"" + value + "\"");
    }
}
