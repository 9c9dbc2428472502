package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Google News RSS feeds (news.google.*, paths /news and /news/feeds) the news
 * task reads. Answers an RSS 2.0 feed of the headlines of data/news.txt ("lang|headline" lines)
 * for the request's hl language (English when it has none), keeping only those holding every word
 * of the q parameter when there is one. Any other path is not found.
 */
public final class NewsStandIn {
    private static final String[] HOSTS = {"com", "fr", "it", "es", "de", "gr", "se", "com.ua", "pt", "pl", "ru"};

    public static void register() {
        for (String tld : HOSTS) {
            StandIns.route("news.google." + tld, NewsStandIn::handle);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.equals("/news") && !path.equals("/news/feeds")) {
            StandIns.reply(exchange, 404, "text/plain", "not found");
            return;
        }
        Map<String, String> query = StandIns.query(exchange);
        String lang = query.getOrDefault("hl", "en");
        String[] words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).split("\\s+");
        String host = exchange.getRequestHeaders().getFirst("Host");
        String date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date());
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                .append("<title>Top stories (").append(lang).append(")</title><link>http://").append(host).append("/news</link>\n");
        int n = 0;
        for (String line : Files.readAllLines(StandIns.data("news.txt").toPath(), StandardCharsets.UTF_8)) {
            int bar = line.indexOf('|');
            if (bar < 0 || !line.substring(0, bar).equals(lang) || !holdsAll(line.toLowerCase(Locale.ROOT), words)) {
                continue;
            }
            n++;
            // Every item gets the same pubDate, the time of the request, where Google gave each
            // story its own; its link points back to this host, where /news/story is not found.
            rss.append("<item><title>").append(escape(line.substring(bar + 1))).append("</title><link>http://").append(host)
                    .append("/news/story?hl=").append(lang).append("&amp;id=").append(n).append("</link><pubDate>")
                    .append(date).append("</pubDate></item>\n");
        }
        StandIns.reply(exchange, 200, "application/rss+xml; charset=UTF-8", rss.append("</channel></rss>\n").toString());
    }

    private static boolean holdsAll(String text, String[] words) {
        for (String word : words) {
            if (!text.substring(text.indexOf('|') + 1).contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
