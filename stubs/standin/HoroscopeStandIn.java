package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the daily horoscope service (www.astrology-planet.com/getdailynew?lang=&day=&month=
 * &year=...). Answers plain UTF-8 text: a header segment, then the twelve signs from Aries to
 * Pisces, separated by "§"; each sign is its three decans separated by "^", each decan
 * "title|text". A title gives the decan's dates; a text joins one mood, love and work sentence of
 * the language (English if it has none) from data/horoscope.txt ("lang|kind|text" lines), chosen
 * from the date, sign and decan.
 */
public final class HoroscopeStandIn {
    /** First day of each sign, Aries to Pisces, as {month, day}. */
    private static final int[][] SIGN_STARTS = {{3, 21}, {4, 20}, {5, 21}, {6, 21}, {7, 23}, {8, 23},
            {9, 23}, {10, 23}, {11, 22}, {12, 22}, {1, 20}, {2, 19}};
    private static final String[] KINDS = {"mood", "love", "work"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM");

    public static void register() {
        StandIns.route("www.astrology-planet.com", HoroscopeStandIn::handle);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/getdailynew")) {
            StandIns.reply(exchange, 404, "text/plain", "not found");
            return;
        }
        Map<String, String> query = StandIns.query(exchange);
        LocalDate date;
        try {
            date = LocalDate.of(Integer.parseInt(query.get("year")), Integer.parseInt(query.get("month")),
                    Integer.parseInt(query.get("day")));
        } catch (RuntimeException e) {
            StandIns.reply(exchange, 400, "text/plain", "bad date");
            return;
        }
        Map<String, List<String>> texts = new HashMap<>();
        String lang = query.getOrDefault("lang", "en");
        for (String line : Files.readAllLines(StandIns.data("horoscope.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] part = line.split("\\|", 3);
            if (part.length == 3) {
                texts.computeIfAbsent(part[0] + "|" + part[1], k -> new ArrayList<>()).add(part[2]);
            }
        }
        if (!texts.containsKey(lang + "|mood")) {
            lang = "en";
        }
        StringBuilder out = new StringBuilder(lang + " " + date);
        for (int sign = 0; sign < 12; sign++) {
            out.append('§');
            LocalDate start = signStart(sign, date.getYear());
            LocalDate next = signStart((sign + 1) % 12, date.getYear());
            if (next.isBefore(start)) {
                next = next.plusYears(1);
            }
            for (int decan = 0; decan < 3; decan++) {
                LocalDate from = start.plusDays(10 * decan);
                LocalDate to = decan < 2 ? from.plusDays(9) : next.minusDays(1);
                out.append(decan == 0 ? "" : "^").append(texts.get(lang + "|decan").get(0)).append(' ').append(decan + 1)
                        .append(" (").append(DAY.format(from)).append(" - ").append(DAY.format(to)).append(")|");
                for (int k = 0; k < KINDS.length; k++) {
                    List<String> choice = texts.get(lang + "|" + KINDS[k]);
                    int pick = Math.floorMod(Objects.hash(date.toString(), sign, decan, k), choice.size());
                    out.append(k == 0 ? "" : " ").append(choice.get(pick));
                }
            }
        }
        StandIns.reply(exchange, 200, "text/plain; charset=UTF-8", out.toString());
    }

    private static LocalDate signStart(int sign, int year) {
        return LocalDate.of(year, SIGN_STARTS[sign][0], SIGN_STARTS[sign][1]);
    }
}
