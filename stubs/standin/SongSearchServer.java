// Stand-in for the Echo Nest song search web API (/api/v4/song/search), which no longer exists:
// a small local HTTP server that answers from the song catalog in standin/catalog.tsv.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Serves one search path on a loopback port chosen by the system: start loads the tab-separated
 * catalog and returns the base URL. Each request first passes a fixed-window rate check, and an
 * over-limit request still gets HTTP 200 with status code 3. Otherwise every catalog line is
 * scored by the words it shares with the artist parameter (weighted three times) and the title
 * parameter. The answer is XML with at most one song: the highest-scoring line, with ties kept by
 * the earlier line, or an empty song list when no word matches.
 */
public class SongSearchServer {
    private static final String SEARCH_PATH = "/api/v4/song/search";
    private static final String CATALOG_RESOURCE = "standin/catalog.tsv";
    // An artist word counts for more than a title word, so the right artist wins over a title echo.
    private static final int ARTIST_WEIGHT = 3;

    private final int requestLimit;
    private final long windowMillis;
    private final List<String[]> catalog = new ArrayList<String[]>();
    private HttpServer server;
    private long windowStart;
    private int windowCount;

    public SongSearchServer(int requestLimit, long windowMillis) {
        this.requestLimit = requestLimit;
        this.windowMillis = windowMillis;
    }

    public String start() throws IOException {
        loadCatalog();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!SEARCH_PATH.equals(exchange.getRequestURI().getPath())) {
                send(exchange, 404, "text/plain; charset=UTF-8", "Not Found");
                return;
            }
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            String body;
            if (!takeRequest()) {
                body = response(3, "rate limit exceeded", null);
            } else {
                String artist = params.containsKey("artist") ? params.get("artist") : "";
                String title = params.containsKey("title") ? params.get("title") : "";
                body = response(0, "Success", search(artist, title));
            }
            send(exchange, 200, "text/xml; charset=UTF-8", body);
        } finally {
            exchange.close();
        }
    }

    // Fixed window: the first request after the window has run out opens a new one.
    private synchronized boolean takeRequest() {
        if (requestLimit <= 0) {
            return true;
        }
        long now = System.currentTimeMillis();
        if (windowCount == 0 || now - windowStart >= windowMillis) {
            windowStart = now;
            windowCount = 0;
        }
        windowCount++;
        return windowCount <= requestLimit;
    }

    private String[] search(String artist, String title) {
        Set<String> artistWords = words(artist);
        Set<String> titleWords = words(title);
        String[] best = null;
        int bestScore = 0;
        for (String[] song : catalog) {
            int score = ARTIST_WEIGHT * shared(artistWords, words(song[0])) + shared(titleWords, words(song[1]));
            if (score > bestScore) {
                bestScore = score;
                best = song;
            }
        }
        return best;
    }

    private static int shared(Set<String> query, Set<String> candidate) {
        int count = 0;
        for (String word : query) {
            if (candidate.contains(word)) {
                count++;
            }
        }
        return count;
    }

    private static Set<String> words(String text) {
        Set<String> result = new HashSet<String>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() > 0) {
                result.add(word);
            }
        }
        return result;
    }

    private static String response(int code, String message, String[] song) {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<response><status><version>4.2</version><code>").append(code)
                .append("</code><message>").append(escape(message)).append("</message></status>");
        if (song == null) {
            xml.append("<songs/>");
        } else {
            xml.append("<songs><song><title>").append(escape(song[1])).append("</title>")
                    .append("<artist_name>").append(escape(song[0])).append("</artist_name>")
                    .append("<audio_summary><tempo>").append(song[2]).append("</tempo>")
                    .append("<energy>").append(song[3]).append("</energy></audio_summary>")
                    .append("</song></songs>");
        }
        xml.append("</response>");
        return xml.toString();
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // The build copies the catalog onto the class path: artist, title, tempo and energy a line.
    private void loadCatalog() throws IOException {
        catalog.clear();
        InputStream in = SongSearchServer.class.getClassLoader().getResourceAsStream(CATALOG_RESOURCE);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0)
                    catalog.add(line.split("\t"));
            }
        }
    }
}
