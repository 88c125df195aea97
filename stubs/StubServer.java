// Stand-in for the app's two servers, run on this machine: the push server's /mediaInfo and the
// redeem server's /api/redeemCode. JDK only: `java stubs/StubServer.java PORT`, from the project's
// root. Stations come from stubs/mediainfo.csv, partner codes from stubs/codes.csv.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    public static void main(String[] args) throws IOException {
        final int port = Integer.parseInt(args[0]);
        final List<String[]> stations = read("stubs/mediainfo.csv");
        final Map<String, String[]> codes = new HashMap<>();
        for (String[] code : read("stubs/codes.csv")) {
            codes.put(code[0].toUpperCase(), code);
        }

        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);

        // GET /mediaInfo?zip=Z: the stations for Z, under both keys that the app may read.
        server.createContext("/mediaInfo", exchange -> {
            final String zip = query(exchange).getOrDefault("zip", "").trim();
            final StringBuilder media = new StringBuilder();
            for (String[] station : stations) {
                if (station[0].equalsIgnoreCase(zip)) {
                    media.append(media.length() == 0 ? "" : ",").append("{\"station\":{\"id\":\"")
                            .append(escape(station[1])).append("\",\"name\":\"").append(escape(station[2])).append("\"}}");
                }
            }
            answer(exchange, "{\"media\":[" + media + "],\"alertfmDomain\":[" + media + "]}");
        });

        // GET /api/redeemCode?appId=A&code=C: the code's status and station; a VALID code turns USED.
        server.createContext("/api/redeemCode", exchange -> {
            final String code = query(exchange).getOrDefault("code", "").toUpperCase();
            final String[] entry;
            final String status;
            synchronized (codes) {
                entry = codes.get(code);
                status = (entry != null) ? entry[1] : "UNKNOWN";
                if ("VALID".equals(status)) {
                    entry[1] = "USED";
                }
            }
            final String station = (entry != null) ? ",\"STATIONID\":\"" + escape(entry[2]) + "\"" : "";
            answer(exchange, "{\"OUTPUT\":{\"STATUS\":\"" + status + "\"" + station + "}}");
        });

        server.start();
        System.out.println("StubServer on http://127.0.0.1:" + port);
    }

    // The file's rows in three fields (the last may hold commas), without blank and # lines.
    private static List<String[]> read(String path) throws IOException {
        final List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(path))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                rows.add(line.split(",", 3));
            }
        }
        return rows;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        final Map<String, String> values = new HashMap<>();
        final String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                final String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        final byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
