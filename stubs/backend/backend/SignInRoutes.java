// Backend stand-in: the sign-in area's routes (UserWebService) and the SSO sign-in page.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Sign-in, sign-out, the session keep-alive, forgot / reset password, disclaimers, registration, the
 * affiliation code and the SSO exchange.
 * A user's record ("users" in the data file) is what the app reads as UserModel, less "password"
 * and "acceptedDisclaimers"; its "modules" are keys of the "modules" catalogue. Disclaimers
 * ("disclaimers") name the UserModel flag that asks for them ("flag") and their member in the
 * UserModel's "Disclaimer" object ("key").
 */
public final class SignInRoutes implements Routes.Area {

    /** The SSO sign-in page; Constants.CIGNA_SSO_URL points here (the app appends "&affCode=…"). */
    public static final String SSO_PAGE = "sso/signin?app=patient";

    private static final String USERS = "users";
    private static final String DISCLAIMERS = "disclaimers";
    private static final String ACCEPTED = "acceptedDisclaimers";

    @Override
    public void register(Router r) {
        r.open("POST", "v2/login", this::login);
        r.post("v2/logout", this::logout);
        r.get("v2/session", this::keepAlive);
        r.open("POST", "v2/password/forgot", this::forgotPassword);
        r.open("POST", "v2/password/reset/{token}", this::resetPassword);
        r.open("GET", "v2/disclaimer/{id}", this::getDisclaimer);
        r.put("v2/disclaimer/{id}", this::acceptDisclaimer);
        r.open("GET", "v2/login/proceed", this::proceed);
        r.open("POST", "v2/user", this::register);
        r.put("v2/affiliation", this::joinAffiliation);
        r.open("GET", "sso/signin", this::ssoPage);
        r.open("POST", "sso/signin", this::ssoSignIn);
        r.open("GET", "sso/complete", this::ssoComplete);
    }

    // ---- the user as the app reads it ----

    /** The UserModel JSON of a user with a live session. */
    static JsonObject userJson(Store store, JsonObject user, String session) {
        JsonObject json = user.deepCopy();
        json.remove("password");
        json.remove(ACCEPTED);
        json.addProperty("session", session);
        JsonArray modules = new JsonArray();
        for (JsonElement key : user.getAsJsonArray("modules")) {
            JsonObject module = store.find("modules", "key", key.getAsString());
            if (module != null) modules.add(module.deepCopy());
        }
        json.add("modules", modules);
        JsonObject disclaimers = new JsonObject();
        for (JsonElement e : store.list(DISCLAIMERS)) {
            JsonObject d = e.getAsJsonObject();
            disclaimers.add(d.get("key").getAsString(), disclaimerJson(d));
            json.addProperty(d.get("flag").getAsString(), !accepted(user).contains(d.get("id")));
        }
        json.add("Disclaimer", disclaimers);
        return json;
    }

    private static JsonObject disclaimerJson(JsonObject d) {
        JsonObject json = d.deepCopy();
        json.remove("key");
        json.remove("flag");
        return json;
    }

    private static JsonArray accepted(JsonObject user) {
        if (!user.has(ACCEPTED)) user.add(ACCEPTED, new JsonArray());
        return user.getAsJsonArray(ACCEPTED);
    }

    /** The user signed in by a user name, e-mail address or phone number; null if none. */
    private static JsonObject findUser(Store store, String name) {
        if (name == null || name.trim().isEmpty()) return null;
        name = name.trim();
        JsonObject user = store.find(USERS, "userName", name);
        if (user == null) user = store.find(USERS, "email", name);
        String digits = name.replaceAll("\\D", "");
        if (user == null && !name.contains("@") && digits.length() >= 7) {
            for (JsonElement e : store.list(USERS)) {
                JsonObject u = e.getAsJsonObject();
                String cell = u.has("cellNo") ? u.get("cellNo").getAsString().replaceAll("\\D", "") : "";
                if (!cell.isEmpty() && (cell.endsWith(digits) || digits.endsWith(cell))) return u;
            }
        }
        return user;
    }

    private static JsonObject checkPassword(Store store, String name, String password) {
        JsonObject user = findUser(store, name);
        if (user == null || password == null || !password.equals(user.get("password").getAsString())) {
            return null;
        }
        return user;
    }

    // ---- routes ----

    private void login(Call call) {
        Store store = call.store();
        String userName = call.field("userName");
        String password = call.field("password");
        if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
            call.fail(200, "Please enter your user name and password.");
            return;
        }
        JsonObject user = checkPassword(store, userName, password);
        if (user == null) {
            call.fail(200, "The user name or password you entered is incorrect.");
            return;
        }
        String userId = user.get("id").getAsString();
        call.ok(userJson(store, user, store.openSession(userId)));
    }

    private void logout(Call call) {
        call.store().closeSession(call.session());
        call.ok("You have been signed out.");
    }

    /** The keep-alive of an active session (DashBoardWebService.sessionUpdater); the router refuses an unknown one. */
    private void keepAlive(Call call) {
        JsonObject session = new JsonObject();
        session.addProperty("session", call.session());
        session.addProperty("userId", call.userId());
        call.ok(session);
    }

    private void forgotPassword(Call call) {
        Store store = call.store();
        String name = call.field("email");
        JsonObject user = findUser(store, name);
        if (user == null) {
            call.fail(200, "We could not find an account for " + (name == null ? "that user" : name) + ".");
            return;
        }
        String token = store.newToken();
        store.tokens("reset").put(token, user.get("id").getAsString());
        // the e-mail the real server would send, kept in the "outbox" list
        JsonObject mail = new JsonObject();
        mail.addProperty("to", user.has("email") ? user.get("email").getAsString() : name);
        mail.addProperty("subject", "Reset your password");
        mail.addProperty("token", token);
        mail.addProperty("link", "/change-password?token=" + token);
        store.insert("outbox", mail);
        BackendServer.log("backend: mail to " + mail.get("to").getAsString() + ": " + mail.get("link").getAsString());
        call.ok("We have sent you an e-mail with a link to reset your password.");
    }

    private void resetPassword(Call call) {
        Store store = call.store();
        String userId = store.tokens("reset").get(call.param("token"));
        JsonObject user = store.byId(USERS, userId);
        if (user == null) {
            call.fail(200, "This password reset link is invalid or has already been used.");
            return;
        }
        String password = call.field("password");
        if (password == null || password.isEmpty()) {
            call.fail(200, "Please enter a new password.");
            return;
        }
        user.addProperty("password", password);
        store.tokens("reset").remove(call.param("token"));
        call.ok("Your password has been changed. Please sign in with your new password.");
    }

    private static JsonObject findDisclaimer(Store store, String idOrType) {
        JsonObject d = store.byId(DISCLAIMERS, idOrType);
        return d != null ? d : store.find(DISCLAIMERS, "type", idOrType);
    }

    private void getDisclaimer(Call call) {
        JsonObject d = findDisclaimer(call.store(), call.param("id"));
        if (d == null) {
            call.fail(404, "No such disclaimer.");
            return;
        }
        call.ok(disclaimerJson(d));
    }

    private void acceptDisclaimer(Call call) {
        JsonObject d = findDisclaimer(call.store(), call.param("id"));
        if (d == null) {
            call.fail(404, "No such disclaimer.");
            return;
        }
        JsonArray accepted = accepted(call.user());
        if (!accepted.contains(d.get("id"))) accepted.add(d.get("id"));
        call.ok("Thank you for accepting the " + d.get("title").getAsString() + ".");
    }

    /** Exchanges the one-time code of the SSO page (session header, or "token" query) for a session. */
    private void proceed(Call call) {
        Store store = call.store();
        String code = call.session() != null ? call.session() : call.query("token");
        String userId = code == null ? null : store.tokens("sso").remove(code);
        JsonObject user = store.byId(USERS, userId);
        if (user == null) {
            call.fail(401, "Your sign-in has expired. Please sign in again.");
            return;
        }
        call.ok(userJson(store, user, store.openSession(userId)));
    }

    /** Registration (doRegistration): a new patient with the catalogue's modules, signed in. */
    private void register(Call call) {
        Store store = call.store();
        String userName = call.field("userName");
        String password = call.field("password");
        if (userName == null || userName.trim().isEmpty() || password == null || password.isEmpty()) {
            call.fail(200, "Please enter a user name and a password.");
            return;
        }
        if (findUser(store, userName) != null) {
            call.fail(409, "An account already exists for " + userName + ".");
            return;
        }
        JsonObject user = store.section("newUser").deepCopy();
        for (String key : new String[]{"firstName", "lastName", "gender", "cancerType", "state", "city",
                "country", "zip", "affiliationCode"}) {
            String value = call.field(key);
            if (value != null) user.addProperty(key, value);
        }
        user.addProperty("userName", userName.trim().toLowerCase());
        user.addProperty(userName.contains("@") ? "email" : "cellNo", userName.trim());
        user.addProperty("password", password);
        user.addProperty("fullName", (str(user, "firstName") + " " + str(user, "lastName")).trim());
        JsonArray modules = new JsonArray();
        for (JsonElement m : store.list("modules")) modules.add(m.getAsJsonObject().get("key"));
        user.add("modules", modules);
        JsonArray accepted = accepted(user);
        for (JsonElement e : store.list(DISCLAIMERS)) {
            JsonObject d = e.getAsJsonObject();
            if ("true".equalsIgnoreCase(call.field(d.get("key").getAsString()))) accepted.add(d.get("id"));
        }
        store.insert(USERS, user);
        call.ok(userJson(store, user, store.openSession(user.get("id").getAsString())));
    }

    /** A clinic's affiliation code (putAffilationCode): the user joins its account. */
    private void joinAffiliation(Call call) {
        String code = call.field("affiliationCode");
        JsonObject clinic = code == null ? null : call.store().find("affiliations", "code", code.trim());
        if (clinic == null) {
            call.fail(200, "The affiliation code " + (code == null ? "" : code.trim()) + " is not valid.");
            return;
        }
        JsonObject user = call.user();
        user.addProperty("affiliationCode", clinic.get("code").getAsString());
        user.addProperty("accountId", clinic.get("accountId").getAsString());
        user.addProperty("accountName", clinic.get("name").getAsString());
        call.ok("You are now connected to " + clinic.get("name").getAsString() + ".");
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---- the SSO sign-in page (the outside sign-in service, plain) ----

    private void ssoPage(Call call) {
        call.html(200, ssoForm(call.query("affCode"), call.query("oppId"), null));
    }

    private void ssoSignIn(Call call) {
        Store store = call.store();
        JsonObject user = checkPassword(store, call.field("userName"), call.field("password"));
        if (user == null) {
            call.html(200, ssoForm(call.field("affCode"), call.field("oppId"),
                    "The user name or password you entered is incorrect."));
            return;
        }
        String code = store.newToken();
        store.tokens("sso").put(code, user.get("id").getAsString());
        call.redirect("/sso/complete?token=" + code);
    }

    private void ssoComplete(Call call) {
        call.html(200, "<!DOCTYPE html><html><body><p>Signed in. Returning to the app…</p></body></html>");
    }

    private static String ssoForm(String affCode, String oppId, String error) {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Sign in</title></head><body>"
                + "<h2>Sign in</h2>");
        if (error != null) sb.append("<p style=\"color:#b00020\">").append(escape(error)).append("</p>");
        sb.append("<form method=\"post\" action=\"/sso/signin\">")
                .append("<p><input name=\"userName\" placeholder=\"User name\" autocomplete=\"username\"></p>")
                .append("<p><input name=\"password\" type=\"password\" placeholder=\"Password\"></p>")
                .append(hidden("affCode", affCode)).append(hidden("oppId", oppId))
                .append("<p><button type=\"submit\">Sign in</button></p></form></body></html>");
        return sb.toString();
    }

    private static String hidden(String name, String value) {
        return value == null ? "" : "<input type=\"hidden\" name=\"" + name + "\" value=\"" + escape(value) + "\">";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
