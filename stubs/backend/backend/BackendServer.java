// Backend stand-in: a small working replacement of the app's platform server, on the loopback address only.
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server: a fresh Store, the routes of Routes.registerAll, and the JDK's HTTP server bound to
 * the loopback address on the port of the base URL. Tests start it through BackendRule; main()
 * starts it alone.
 */
public final class BackendServer {

    static volatile boolean sVerbose;

    private final String mBaseUrl;
    private final Store mStore = new Store();
    private final Router mRouter = new Router();
    private final HttpServer mServer;
    private final ExecutorService mExecutor;

    private BackendServer(String baseUrl) throws IOException {
        mBaseUrl = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        Routes.registerAll(mRouter);
        int port = URI.create(mBaseUrl).getPort();
        mServer = bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port < 0 ? 80 : port));
        mServer.createContext("/", exchange -> {
            Call call = new Call(exchange, mStore);
            try {
                synchronized (mStore) {
                    mRouter.dispatch(call);
                }
                if (!call.answered()) {
                    call.fail(500, "The route gave no answer.");
                }
            } catch (Exception e) {
                log("backend: " + call.method() + " /" + call.path() + " failed: " + e);
                if (!call.answered()) {
                    call.fail(500, "Internal server error.");
                }
            }
            log("backend: " + call.method() + " /" + call.path() + " -> " + exchange.getResponseCode());
        });
        // socket.io's long polls wait outside the store's lock
        mServer.createContext("/socket.io/", mStore.sockets::handlePolling);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mExecutor);
    }

    /** A server that is stopping may hold the port for a moment: try again for a few seconds. */
    private static HttpServer bind(InetSocketAddress address) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(address, 0);
            } catch (BindException e) {
                if (attempt >= 30) throw e;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw e;
                }
            }
        }
    }

    /** Starts a server with a fresh store, on the port of baseUrl (e.g. http://localhost:18089/). */
    public static BackendServer start(String baseUrl) throws IOException {
        BackendServer server = new BackendServer(baseUrl);
        server.mServer.start();
        server.mStore.sockets.start();
        return server;
    }

    public void stop() {
        mStore.sockets.stop();
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public String baseUrl() {
        return mBaseUrl;
    }

    public Store store() {
        return mStore;
    }

    /** Constants.URL_SOCKET: socket.io at this server, the app appends its user id. */
    public String socketUrl() {
        return mBaseUrl + "?userId=";
    }

    /** Constants.WEB_SOCKET_URL */
    public String webSocketUrl() {
        return mStore.sockets.webSocketUrl();
    }

    static void log(String line) {
        if (sVerbose) {
            System.out.println(line);
        }
    }

    /**
     * Starts the server alone, on the base URL given as argument, else -Dbackend.url, else the
     * build's default, and logs each request. Stop it with Ctrl-C.
     */
    public static void main(String[] args) throws IOException {
        String url = args.length > 0 ? args[0] : System.getProperty("backend.url", "http://localhost:18089/");
        sVerbose = true;
        BackendServer server = start(url);
        Store store = server.store();
        com.google.gson.JsonObject demo = store.list("users").get(0).getAsJsonObject();
        System.out.println("backend stand-in listening on " + server.baseUrl() + " (loopback only)");
        System.out.println("demo sign-in: " + demo.get("userName").getAsString()
                + " / " + demo.get("password").getAsString());
        // the HTTP server's dispatcher thread keeps the program running
    }
}
