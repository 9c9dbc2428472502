package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Freebox Player's HTTP remote (hd1.freebox.fr, /pub/remote_control?code=..&key=..).
 * Like the box, it takes a key of its remote only with the remote code set on the box (the first
 * line of data/freebox.txt that is not a comment): 200 and an empty body, else 403 for a wrong code
 * and 400 for a key the remote doesn't have. The keys it took are recorded, in order, in pressed().
 */
public final class FreeboxStandIn {
    private static final List<String> KEYS = Arrays.asList("power", "ok", "up", "down", "left", "right",
            "red", "green", "blue", "yellow", "home", "back", "list", "info", "epg", "media", "options",
            "play", "stop", "rec", "fwd", "bwd", "prev", "next", "vol_inc", "vol_dec", "mute",
            "prgm_inc", "prgm_dec", "tv", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9");
    private static final List<String> PRESSED = new ArrayList<>();

    public static synchronized void register() {
        PRESSED.clear();
        StandIns.route("hd1.freebox.fr", FreeboxStandIn::handle);
    }

    /** The keys the box took since the stand-ins were started, oldest first. */
    public static synchronized List<String> pressed() {
        return new ArrayList<>(PRESSED);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/pub/remote_control")) {
            StandIns.reply(exchange, 404, "text/plain", "");
            return;
        }
        Map<String, String> query = StandIns.query(exchange);
        String code = "";
        for (String line : Files.readAllLines(StandIns.data("freebox.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                code = line.trim();
                break;
            }
        }
        String key = query.getOrDefault("key", "");
        if (!code.equals(query.get("code"))) {
            StandIns.reply(exchange, 403, "text/plain", "");
        } else if (!KEYS.contains(key)) {
            StandIns.reply(exchange, 400, "text/plain", "");
        } else {
            synchronized (FreeboxStandIn.class) {
                PRESSED.add(key);
            }
            StandIns.reply(exchange, 200, "text/plain", "");
        }
    }
}
