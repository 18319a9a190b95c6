// Backend stand-in: the route table; checks the session and hands each request to its routes class.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes are matched in the order they were added. A pattern is a path relative to the server's
 * base URL, without query, where a "{name}" segment matches any one segment (read with
 * call.param("name")), e.g. "v2/careplan/{problemId}/{goalId}".
 *
 * Every route refuses a request without a known session (401, {"success":0,"message":…}) unless
 * it was added with open(…); so does a path that no route serves.
 */
public final class Router {

    /** The header that carries the session token (R.string.sessionToken / sessionToken_tag). */
    public static final String SESSION_HEADER = "session";

    static final String SESSION_EXPIRED = "Your session has expired. Please sign in again.";

    /** Answers one request. */
    public interface Handler {
        void handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;
        final boolean open;

        Route(String method, String pattern, Handler handler, boolean open) {
            this.method = method;
            this.segments = Call.trimSlashes(pattern).split("/");
            this.handler = handler;
            this.open = open;
        }

        Map<String, String> match(String[] path) {
            if (path.length != segments.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                String p = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
                if (s.startsWith("{") && s.endsWith("}")) {
                    params.put(s.substring(1, s.length() - 1), p);
                } else if (!s.equals(p)) {
                    return null;
                }
            }
            return params;
        }
    }

    private final List<Route> mRoutes = new ArrayList<>();

    public void get(String pattern, Handler handler) {
        mRoutes.add(new Route("GET", pattern, handler, false));
    }

    public void post(String pattern, Handler handler) {
        mRoutes.add(new Route("POST", pattern, handler, false));
    }

    public void put(String pattern, Handler handler) {
        mRoutes.add(new Route("PUT", pattern, handler, false));
    }

    public void patch(String pattern, Handler handler) {
        mRoutes.add(new Route("PATCH", pattern, handler, false));
    }

    public void delete(String pattern, Handler handler) {
        mRoutes.add(new Route("DELETE", pattern, handler, false));
    }

    /** A route that needs no session (sign-in, password reset, public pages). */
    public void open(String method, String pattern, Handler handler) {
        mRoutes.add(new Route(method, pattern, handler, true));
    }

    void dispatch(Call call) throws Exception {
        String[] path = call.path().split("/");
        Route found = null;
        Map<String, String> params = null;
        boolean pathKnown = false;
        for (Route r : mRoutes) {
            Map<String, String> p = r.match(path);
            if (p == null) continue;
            pathKnown = true;
            if (r.method.equals(call.method())) {
                found = r;
                params = p;
                break;
            }
        }
        if ((found == null || !found.open) && call.userId() == null) {
            call.fail(401, SESSION_EXPIRED);
            return;
        }
        if (found == null) {
            call.fail(pathKnown ? 405 : 404, "No such route: " + call.method() + " /" + call.path());
            return;
        }
        call.setParams(params);
        found.handler.handle(call);
    }
}
