// Backend stand-in: the home shell's routes (the profile photo) and the nutrition module's day.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The profile photo (multipart part "profilepic", kept in "userImages" and served back under
 * v2/user/image/{id}); the nutrition module's entries of a day ("nutritionLog": userId,
 * date yyyy-MM-dd, title, value).
 */
public final class HomeRoutes implements Routes.Area {

    static final String IMAGES = "userImages";
    static final String NUTRITION = "nutritionLog";

    @Override
    public void register(Router r) {
        r.post("v2/user/image", this::postImage);
        r.open("GET", "v2/user/image/{id}", this::image);
        r.get("v2/nutrition/{date}", this::nutritionDay);
    }

    /** Stores the uploaded picture and answers its address, which becomes the user's imageURL. */
    private void postImage(Call call) {
        Call.Part part = call.file("profilepic");
        if (part == null || part.data.length == 0) {
            call.fail(400, "Please choose a picture.");
            return;
        }
        JsonObject f = new JsonObject();
        f.addProperty("userId", call.userId());
        f.addProperty("contentType", part.contentType);
        f.addProperty("data", java.util.Base64.getEncoder().encodeToString(part.data));
        call.store().insert(IMAGES, f);
        String url = call.baseUrl() + "v2/user/image/" + f.get("id").getAsString();
        call.user().addProperty("imageURL", url);
        call.ok(url);
    }

    private void image(Call call) {
        JsonObject f = call.store().byId(IMAGES, call.param("id"));
        if (f == null) {
            call.fail(404, "No such picture.");
            return;
        }
        call.bytes(200, f.get("contentType").getAsString(), java.util.Base64.getDecoder().decode(f.get("data").getAsString()));
    }

    private void nutritionDay(Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : call.store().list(NUTRITION)) {
            JsonObject entry = e.getAsJsonObject();
            if (call.userId().equals(entry.get("userId").getAsString())
                    && call.param("date").equals(entry.get("date").getAsString())) {
                JsonObject j = new JsonObject();
                j.addProperty("title", entry.get("title").getAsString());
                j.addProperty("value", entry.get("value").getAsString());
                out.add(j);
            }
        }
        call.ok(out);
    }
}
