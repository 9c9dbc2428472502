package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's pending-notification service (notify.example
 * /notification/wakevoice.php): answers the current message of data/notification.txt as
 * "code#English text#French text" (the first line that is not a comment), or an empty body when
 * there is none.
 */
public final class NotificationStandIn {

    public static void register() {
        StandIns.route("notify.example", NotificationStandIn::notification);
    }

    private static void notification(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/notification/wakevoice.php")) {
            StandIns.reply(exchange, 404, "text/plain", "not found");
            return;
        }
        String message = "";
        for (String line : Files.readAllLines(StandIns.data("notification.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && line.split("#").length >= 3) {
                message = line;
                break;
            }
        }
        StandIns.reply(exchange, 200, "text/plain; charset=utf-8", message);
    }
}
