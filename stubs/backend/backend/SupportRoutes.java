// Backend stand-in: support — the support organisation's REST API (under zendesk/), the service status page (under status/) and the platform's support routes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Locale;

/**
 * The support organisation's API keeps users ("zendeskUsers": id, name, email), organisations
 * ("zendeskOrganizations"), memberships ("zendeskMemberships": user_id, organization_id; a user is
 * in one organisation at a time), uploads ("zendeskUploads") and tickets ("zendeskTickets"), and
 * serves help center articles ("helpCenterArticles"). Creating or updating a user who is still a
 * member of another organisation is refused with {"error": "RecordInvalid"}, as the app expects.
 * The status page lists "statusComponents".
 */
public final class SupportRoutes implements Routes.Area {

    /** Path prefixes of the two outside services (Constants.ZENDESK_URL, Constants.STATUS_PAGE_URL). */
    static final String ZENDESK = "zendesk/";
    static final String STATUS_PAGE = "status/";

    private static final String USERS = "zendeskUsers";
    private static final String ORGS = "zendeskOrganizations";
    private static final String MEMBERSHIPS = "zendeskMemberships";
    private static final String UPLOADS = "zendeskUploads";
    private static final String TICKETS = "zendeskTickets";
    private static final String ARTICLES = "helpCenterArticles";

    @Override
    public void register(Router r) {
        r.open("POST", ZENDESK + "api/v2/users/create_or_update.json", this::createOrUpdateUser);
        r.open("GET", ZENDESK + "api/v2/search.json", this::search);
        r.open("GET", ZENDESK + "api/v2/users/{userId}/organization_memberships.json", this::memberships);
        r.open("DELETE", ZENDESK + "api/v2/organization_memberships/{id}", this::deleteMembership);
        r.open("POST", ZENDESK + "api/v2/uploads.json", this::upload);
        r.open("POST", ZENDESK + "api/v2/tickets.json", this::createTicket);
        r.open("GET", ZENDESK + "api/v2/users/{userId}/tickets/requested.json", this::requestedTickets);
        r.open("GET", ZENDESK + "api/v2/help_center/categories/{categoryId}/articles.json", this::articles);
        r.open("GET", ZENDESK + "hc/articles/{id}", this::articlePage);
        r.open("GET", STATUS_PAGE + "api/v2/components.json", this::components);
        r.open("GET", STATUS_PAGE, this::statusPage);
        r.get("v2/support/number", this::supportNumber);
        r.put("v2/support/email", this::supportEmail);
    }

    private static JsonObject error(String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("description", description);
        return o;
    }

    private static String text(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonPrimitive() ? o.get(key).getAsString().trim() : "";
    }

    private void createOrUpdateUser(Call call) {
        JsonObject user = call.body().has("user") && call.body().get("user").isJsonObject()
                ? call.body().getAsJsonObject("user") : null;
        String email = text(user, "email").toLowerCase(Locale.ROOT);
        String orgName = user != null && user.has("organization") && user.get("organization").isJsonObject()
                ? text(user.getAsJsonObject("organization"), "name") : "";
        if (!email.contains("@")) {
            call.send(422, error("RecordInvalid", "Email is not valid"));
            return;
        }
        Store store = call.store();
        JsonObject org = orgName.isEmpty() ? null : store.find(ORGS, "name", orgName);
        if (org == null && !orgName.isEmpty()) {
            org = new JsonObject();
            org.addProperty("name", orgName);
            store.insert(ORGS, org);
        }
        JsonObject record = store.find(USERS, "email", email);
        boolean created = record == null;
        if (created) {
            record = new JsonObject();
            record.addProperty("email", email);
            store.insert(USERS, record);
        } else if (org != null) {
            for (JsonElement e : store.list(MEMBERSHIPS)) {
                JsonObject m = e.getAsJsonObject();
                if (text(m, "user_id").equals(text(record, "id"))
                        && !text(m, "organization_id").equals(text(org, "id"))) {
                    call.send(422, error("RecordInvalid", "User is a member of another organization"));
                    return;
                }
            }
        }
        record.addProperty("name", text(user, "name"));
        if (org != null) {
            record.addProperty("organization_id", text(org, "id"));
            boolean member = false;
            for (JsonElement e : store.list(MEMBERSHIPS)) {
                JsonObject m = e.getAsJsonObject();
                member |= text(m, "user_id").equals(text(record, "id"));
            }
            if (!member) {
                JsonObject m = new JsonObject();
                m.addProperty("user_id", text(record, "id"));
                m.addProperty("organization_id", text(org, "id"));
                store.insert(MEMBERSHIPS, m);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("user", record.deepCopy());
        call.send(created ? 201 : 200, answer);
    }

    /** "type:user <email>": the users with that e-mail address. */
    private void search(Call call) {
        String query = call.query("query") == null ? "" : call.query("query").trim();
        JsonArray results = new JsonArray();
        // Only a query that starts with type:user is answered here, and only by one user whose
        // e-mail matches the rest of the query as a whole, ignoring case; any other query gives an
        // empty result with count 0. Zendesk's own search.json takes a full query language over
        // tickets, users and organisations and pages its results.
        if (query.startsWith("type:user")) {
            String email = query.substring("type:user".length()).trim();
            JsonObject user = call.store().find(USERS, "email", email);
            if (user != null) results.add(user.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("count", results.size());
        call.send(200, answer);
    }

    private void memberships(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.store().list(MEMBERSHIPS)) {
            if (text(e.getAsJsonObject(), "user_id").equals(call.param("userId"))) list.add(e.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("organization_memberships", list);
        call.send(200, answer);
    }

    private void deleteMembership(Call call) {
        String id = call.param("id").replace(".json", "");
        if (!call.store().remove(MEMBERSHIPS, id)) {
            call.send(404, error("RecordNotFound", "Not found"));
            return;
        }
        call.bytes(204, "application/json", new byte[0]);
    }

    private void upload(Call call) {
        String name = call.query("filename");
        if (name == null || name.trim().isEmpty()) {
            call.send(400, error("InvalidValue", "filename is required"));
            return;
        }
        JsonObject upload = new JsonObject();
        upload.addProperty("token", call.store().newToken());
        upload.addProperty("file_name", name);
        upload.addProperty("size", call.raw().length);
        call.store().insert(UPLOADS, upload);
        JsonObject answer = new JsonObject();
        answer.add("upload", upload.deepCopy());
        call.send(201, answer);
    }

    private void createTicket(Call call) {
        JsonObject ticket = call.body().has("ticket") && call.body().get("ticket").isJsonObject()
                ? call.body().getAsJsonObject("ticket").deepCopy() : null;
        if (ticket == null || text(ticket, "subject").isEmpty()
                || call.store().byId(USERS, text(ticket, "requester_id")) == null) {
            call.send(422, error("RecordInvalid", "A ticket needs a subject and a known requester"));
            return;
        }
        JsonObject comment = ticket.has("comment") && ticket.get("comment").isJsonObject() ? ticket.getAsJsonObject("comment") : null;
        JsonArray attachments = new JsonArray();
        if (comment != null && comment.has("uploads") && comment.get("uploads").isJsonArray()) {
            for (JsonElement token : comment.getAsJsonArray("uploads")) {
                JsonObject upload = call.store().find(UPLOADS, "token", token.getAsString());
                if (upload == null) {
                    call.send(422, error("RecordInvalid", "Unknown upload token"));
                    return;
                }
                attachments.add(upload.get("file_name"));
            }
        }
        ticket.add("attachments", attachments);
        ticket.addProperty("created_at", Instant.now().toString());
        if (!ticket.has("status")) ticket.addProperty("status", "new");
        call.store().insert(TICKETS, ticket);
        JsonObject answer = new JsonObject();
        answer.add("ticket", ticket.deepCopy());
        call.send(201, answer);
    }

    private void requestedTickets(Call call) {
        JsonArray list = new JsonArray();
        JsonArray all = call.store().list(TICKETS);
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject t = all.get(i).getAsJsonObject();
            if (text(t, "requester_id").equals(call.param("userId"))) list.add(t.deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.add("tickets", list);
        call.send(200, answer);
    }

    private void articles(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.store().list(ARTICLES)) {
            JsonObject a = e.getAsJsonObject();
            if (!text(a, "category_id").equals(call.param("categoryId"))) continue;
            JsonObject item = new JsonObject();
            item.add("id", a.get("id"));
            item.add("title", a.get("title"));
            // Each article here carries only id, title and html_url, and the answer has no paging
            // fields. Zendesk's own article list returns whole articles, body included, together
            // with paging fields such as count and next_page.
            item.addProperty("html_url", call.baseUrl() + ZENDESK + "hc/articles/" + text(a, "id"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("articles", list);
        call.send(200, answer);
    }

    private void articlePage(Call call) {
        JsonObject a = call.store().byId(ARTICLES, call.param("id"));
        if (a == null) {
            call.html(404, "<html><body><p>No such article.</p></body></html>");
            return;
        }
        call.html(200, "<html><body><h1>" + text(a, "title") + "</h1>" + text(a, "body") + "</body></html>");
    }

    private void components(Call call) {
        JsonObject answer = new JsonObject();
        answer.add("components", call.store().list("statusComponents").deepCopy());
        call.send(200, answer);
    }

    private void statusPage(Call call) {
        StringBuilder html = new StringBuilder("<html><body><h1>Service status</h1><ul>");
        for (JsonElement e : call.store().list("statusComponents")) {
            JsonObject c = e.getAsJsonObject();
            html.append("<li>").append(text(c, "name")).append(": ").append(text(c, "status")).append("</li>");
        }
        call.html(200, html.append("</ul></body></html>").toString());
    }

    /** The live tech-support line of the patient's account. */
    private void supportNumber(Call call) {
        JsonObject message = new JsonObject();
        message.addProperty("techSupportDoctor", call.store().section("lookups").has("techSupportNumber")
                ? call.store().section("lookups").get("techSupportNumber").getAsString() : "");
        call.ok(message);
    }

    private void supportEmail(Call call) {
        String email = call.field("email");
        if (email == null || !email.contains("@")) {
            call.fail(400, "Please enter a valid e-mail address.");
            return;
        }
        call.user().addProperty("supportEmail", email);
        call.ok("Your support e-mail address was saved.");
    }
}
