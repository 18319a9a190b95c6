// Backend stand-in: settings — the patient's reminder sound.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The reminder sound is kept on the user's record ("reminderSound", "" for the default). The app
 * posts it as the JSON text {"ReminderSound": name} in the field "sound".
 */
public final class SettingsRoutes implements Routes.Area {

    @Override
    public void register(Router r) {
        r.get("v2/user/{userId}/reminder/sound", this::getSound);
        r.post("v2/user/{userId}/reminder/sound", this::setSound);
    }

    private boolean own(Call call) {
        if (call.userId().equals(call.param("userId"))) return true;
        call.fail(403, "Not allowed");
        return false;
    }

    private void getSound(Call call) {
        if (!own(call)) return;
        JsonObject message = new JsonObject();
        message.addProperty("ReminderSound", call.user().has("reminderSound") ? call.user().get("reminderSound").getAsString() : "");
        call.ok(message);
    }

    private void setSound(Call call) {
        if (!own(call)) return;
        String sound = call.field("sound");
        JsonObject parsed;
        try {
            parsed = JsonParser.parseString(sound == null ? "" : sound).getAsJsonObject();
        } catch (RuntimeException e) {
            call.fail(400, "The sound is missing.");
            return;
        }
        if (!parsed.has("ReminderSound")) {
            call.fail(400, "The sound is missing.");
            return;
        }
        call.user().addProperty("reminderSound", parsed.get("ReminderSound").getAsString());
        call.send(200, JsonParser.parseString("{\"success\":\"1\",\"message\":\"Reminder sound saved\"}"));
    }
}
