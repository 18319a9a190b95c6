// Backend stand-in: the registry of the routes classes, one line per area of the app.
package backend;

/**
 * One routes class per area, each added here with one line.
 *
 * How to write a routes class (see SignInRoutes):
 * - Implement Routes.Area; in register(Router r) add each route with r.get/post/put/patch/delete
 *   ("v2/medication/{id}", this::update). Those routes need a session: the router answers 401 to a
 *   request without a known "session" header before your handler runs. A route the app calls
 *   without a session (sign-in, reset links, public pages) is added with r.open("GET", …).
 * - Read the request from the Call: call.param("id") for a {id} segment, call.query("date") /
 *   call.queries("status[]") for the query, call.body() / call.field("name") for the body (JSON,
 *   form-encoded and multipart bodies all arrive as one JsonObject; call.json() is the raw element,
 *   e.g. an array; call.file("profilepic") is an uploaded file), call.header(name).
 * - The signed-in user: call.userId(), call.user() (their record in the "users" list).
 * - State: call.store(). store.list("medications") is a list of records from the data file
 *   (stubs/backend/data.json; add your seed lists there under your area's names, lookup lists in
 *   a section: store.section("lookups")); store.insert(list, record) gives a new "id",
 *   store.byId / find / remove. Keep no state in fields: each server start is a fresh store.
 * - Answer once: call.ok(message) sends the app's envelope {"success":1,"message":message} (any
 *   JsonElement, String or object Gson can write); call.fail(status, text) sends
 *   {"success":0,"message":text}; call.send(status, json) sends other JSON as it is (for parsers
 *   that read another shape); call.html / call.redirect for pages. Use the field names, date
 *   formats and envelope that the app's parsing code reads.
 */
public final class Routes {

    /** The routes of one area of the app. */
    public interface Area {
        void register(Router router);
    }

    static void registerAll(Router router) {
        new SignInRoutes().register(router);
        new MedicalSummaryRoutes().register(router);
        new MedicationRoutes().register(router);
        new VitalsRoutes().register(router);
        new InboxRoutes().register(router);
        new CalendarRoutes().register(router);
        new DashboardRoutes().register(router);
        new CommunityRoutes().register(router);
        new GuidedRoutes().register(router);
        new CarePlanRoutes().register(router);
        new EducationRoutes().register(router);
        new SupportRoutes().register(router);
        new SettingsRoutes().register(router);
        new GraphRoutes().register(router);
        new ScrapbookRoutes().register(router);
        new ProfileRoutes().register(router);
        new HomeRoutes().register(router);
    }

    private Routes() {
    }
}
