// Backend stand-in: the home dashboard's routes (DashboardRepository through WebServiceApi).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The care team's inspirational message shown on the home dashboard. Messages
 * ("inspirationalMessages") are written for one patient ("userId") at a time ("created"); the
 * dashboard shows the newest one.
 */
public final class DashboardRoutes implements Routes.Area {

    private static final String MESSAGES = "inspirationalMessages";

    @Override
    public void register(Router r) {
        r.get("v2/dashboard/careplan/message/inspirational", this::inspirationalMessage);
        r.get("v2/dashboard/badge", this::badge);
    }

    /** The module tiles' badges: the message threads the patient has not read yet. */
    private void badge(Call call) {
        JsonObject badge = new JsonObject();
        int unread = InboxRoutes.unreadThreads(call.store(), call.userId());
        badge.addProperty("messagesBadge", unread == 0 ? "" : String.valueOf(unread));
        call.ok(badge);
    }

    /** The newest message for the signed-in patient, or "" when the care team wrote none. */
    private void inspirationalMessage(Call call) {
        JsonObject newest = null;
        for (JsonElement e : call.store().list(MESSAGES)) {
            JsonObject m = e.getAsJsonObject();
            if (!call.userId().equals(m.get("userId").getAsString())) continue;
            if (newest == null || m.get("created").getAsString().compareTo(newest.get("created").getAsString()) >= 0) {
                newest = m;
            }
        }
        call.ok(newest == null ? "" : newest.get("text").getAsString());
    }
}
