package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the two weather services the weather tasks call, answered from data/weather.txt:
 * - query.yahooapis.com /v1/public/yql: the YQL weather query (city from text="...", units from
 *   u='c|f', forecast day from date like '%DD%'), in Yahoo's JSON; an unknown city or day gives
 *   Yahoo's empty result (count 0, results null);
 * - api.openweathermap.org /data/2.5/forecast/daily: q, units (metric, imperial or Kelvin), cnt,
 *   APPID; an unknown city gives cod 404, a missing APPID cod 401.
 */
public final class WeatherStandIn {
    private static final Pattern CITY = Pattern.compile("text=\"([^\"]*)\"");
    private static final Pattern UNIT = Pattern.compile("u='([a-z])'");
    private static final Pattern DAY = Pattern.compile("date like '%([^%']*)%'");

    public static void register() {
        StandIns.route("query.yahooapis.com", WeatherStandIn::yahoo);
        StandIns.route("api.openweathermap.org", WeatherStandIn::openWeather);
    }

    /** The data lines of a city (today first), split into fields. */
    private static List<String[]> days(String city) throws IOException {
        List<String[]> days = new ArrayList<>();
        for (String line : Files.readAllLines(StandIns.data("weather.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (!line.startsWith("#") && f.length == 13 && f[0].equalsIgnoreCase(city.trim())) {
                days.add(f);
            }
        }
        return days;
    }

    private static String group(Pattern pattern, String text, String otherwise) {
        Matcher m = pattern.matcher(text);
        return m.find() ? m.group(1) : otherwise;
    }

    private static long fahrenheit(double celsius) {
        return Math.round(celsius * 9 / 5 + 32);
    }

    private static void yahoo(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/v1/public/yql")) {
            StandIns.reply(exchange, 404, "text/plain", "not found");
            return;
        }
        String yql = StandIns.query(exchange).getOrDefault("q", "");
        boolean f = group(UNIT, yql, "f").equals("f");
        String day = group(DAY, yql, "");
        String created = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).format(Calendar.getInstance().getTime());
        Calendar date = Calendar.getInstance();
        String[] d = null;
        for (String[] row : days(group(CITY, yql, ""))) {
            if (new SimpleDateFormat("dd MMM yyyy", Locale.US).format(date.getTime()).contains(day)) {
                d = row;
                break;
            }
            date.add(Calendar.DATE, 1);
        }
        if (d == null) {
            StandIns.reply(exchange, 200, "application/json",
                    "{\"query\":{\"count\":0,\"created\":\"" + created + "\",\"lang\":\"en-US\",\"results\":null}}");
            return;
        }
        String temp = f ? "" + fahrenheit(Double.parseDouble(d[4])) : d[4];
        String low = f ? "" + fahrenheit(Double.parseDouble(d[5])) : d[5];
        String high = f ? "" + fahrenheit(Double.parseDouble(d[6])) : d[6];
        String wind = f ? "" + Math.round(Double.parseDouble(d[8]) * 0.621371) : d[8];
        StandIns.reply(exchange, 200, "application/json", "{\"query\":{\"count\":1,\"created\":\"" + created
                + "\",\"lang\":\"en-US\",\"results\":{\"channel\":{\"location\":{\"city\":\"" + d[0]
                + "\"},\"wind\":{\"speed\":\"" + wind + "\"},\"atmosphere\":{\"humidity\":\"" + d[7]
                + "\",\"pressure\":\"" + d[9] + "\"},\"astronomy\":{\"sunrise\":\"" + d[11] + "\",\"sunset\":\"" + d[12]
                + "\"},\"item\":{\"condition\":{\"code\":\"" + d[1] + "\",\"temp\":\"" + temp
                + "\"},\"forecast\":{\"low\":\"" + low + "\",\"high\":\"" + high + "\"}}}}}}");
    }

    private static void openWeather(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/data/2.5/forecast/daily")) {
            StandIns.reply(exchange, 404, "application/json", "{\"cod\":\"404\",\"message\":\"Internal error\"}");
            return;
        }
        Map<String, String> query = StandIns.query(exchange);
        if (query.getOrDefault("APPID", "").isEmpty()) {
            StandIns.reply(exchange, 401, "application/json", "{\"cod\":401,\"message\":\"Invalid API key.\"}");
            return;
        }
        List<String[]> days = days(query.getOrDefault("q", ""));
        if (days.isEmpty()) {
            StandIns.reply(exchange, 404, "application/json", "{\"cod\":\"404\",\"message\":\"city not found\"}");
            return;
        }
        String units = query.getOrDefault("units", "");
        // A cnt beyond the city's data lines is cut to those lines here; the real API gave up to
        // sixteen days.
        int count = Math.min(days.size(), Integer.parseInt(query.getOrDefault("cnt", "7")));
        long noon = System.currentTimeMillis() / 86400000L * 86400L + 43200L;
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < count; i++) {
            String[] d = days.get(i);
            double wind = Double.parseDouble(d[8]);
            // Each day here lacks fields the real list entries carry, such as wind direction
            // (deg), clouds and the weather's main and icon.
            list.append(i == 0 ? "" : ",").append("{\"dt\":").append(noon + i * 86400L)
                    .append(",\"temp\":{\"day\":").append(temperature(d[4], units)).append(",\"min\":")
                    .append(temperature(d[5], units)).append(",\"max\":").append(temperature(d[6], units))
                    .append("},\"pressure\":").append(d[9]).append(",\"humidity\":").append(d[7])
                    .append(",\"weather\":[{\"id\":").append(d[2]).append(",\"description\":\"").append(d[3])
                    .append("\"}],\"speed\":").append(String.format(Locale.ROOT, "%.2f",
                            units.equals("imperial") ? wind * 0.621371 : wind / 3.6))
                    .append(Double.parseDouble(d[10]) > 0 ? ",\"rain\":" + d[10] : "").append("}");
        }
        StandIns.reply(exchange, 200, "application/json", "{\"cod\":\"200\",\"message\":0,\"city\":{\"name\":\""
                + days.get(0)[0] + "\"},\"cnt\":" + count + ",\"list\":[" + list + "]}");
    }

    /** Temperature in the unit asked: metric °C, imperial °F, otherwise kelvin. */
    private static String temperature(String celsius, String units) {
        double c = Double.parseDouble(celsius);
        double t = units.equals("metric") ? c : units.equals("imperial") ? c * 9 / 5 + 32 : c + 273.15;
        return String.format(Locale.ROOT, "%.2f", t);
    }
}
