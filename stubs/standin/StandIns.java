package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the dead web services the app calls: one HTTP server on 127.0.0.1:80 that hands
 * each request to the stand-in registered for its Host header. The code's URLs stay as written:
 * the JVM setting -Djdk.net.hosts.file=stubs/hosts (a file in stubs/, set by the pom for tests
 * and the start command) sends the services' host names to 127.0.0.1, and https URLs of those
 * hosts are opened as plain http to the same host and path (there is no TLS here).
 */
public final class StandIns {
    private static final Map<String, HttpHandler> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static URL httpTemplate;
    private static URL httpsTemplate;

    private StandIns() {
    }

    /** Folder of the stand-ins' data files. */
    public static File data(String name) {
        return new File(System.getProperty("standin.dir", "stubs/standin/data"), name);
    }

    /** Starts the server (waiting while another run holds the port) and the https bridge. */
    public static synchronized void start() throws IOException, InterruptedException {
        FreeboxStandIn.register();
        HoroscopeStandIn.register();
        NewsStandIn.register();
        WeatherStandIn.register();
        NotificationStandIn.register();
        route("download.example", StandIns::download);
        if (server != null) {
            return;
        }
        installHttpsBridge();
        for (int tries = 0; ; tries++) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 16);
                break;
            } catch (BindException e) {
                if (tries >= 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        server.createContext("/", StandIns::dispatch);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Sends the requests for {@code host} to {@code handler}. */
    public static synchronized void route(String host, HttpHandler handler) {
        ROUTES.put(host, handler);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        HttpHandler handler;
        synchronized (StandIns.class) {
            handler = ROUTES.get(host);
        }
        if (handler == null) {
            reply(exchange, 404, "text/plain", "no stand-in for " + host);
        } else {
            handler.handle(exchange);
        }
    }

    /**
     * The voice-search installers' download site (download.example/voicesearch/NAME): the .apk
     * files of the data folder, 404 for a name it doesn't hold.
     */
    private static void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File apk = data(path.substring(path.lastIndexOf('/') + 1));
        if (!path.startsWith("/voicesearch/") || !apk.getName().endsWith(".apk") || !apk.isFile()) {
            reply(exchange, 404, "text/plain", "not found");
            return;
        }
        byte[] bytes = Files.readAllBytes(apk.toPath());
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Writes a whole answer and closes the exchange. */
    public static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query parameters of a request, decoded. */
    public static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /** https to a host the hosts file sends here goes out as http; other https URLs are untouched. */
    private static void installHttpsBridge() throws IOException {
        if (System.getProperty("standin.bridge") != null) {
            return;
        }
        httpTemplate = new URL("http://localhost/");
        httpsTemplate = new URL("https://localhost/");
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                if (InetAddress.getByName(u.getHost()).isLoopbackAddress()) {
                    return new URL(httpTemplate, "http://" + u.getHost() + u.getFile()).openConnection();
                }
                return new URL(httpsTemplate, u.toExternalForm()).openConnection();
            }
        });
        System.setProperty("standin.bridge", "on");
    }
}
