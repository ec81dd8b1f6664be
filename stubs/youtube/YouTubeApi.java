/*
 * Stand-in for the YouTube Data API (a server that can't be had here): answers
 * GET /youtube/v3/playlists?channelId=..&maxResults=..&pageToken=.. from DATA, a tab-separated file
 * with one playlist a line: channelId, playlistId, itemCount, title, thumbnail URL.
 * Run: java stubs/youtube/YouTubeApi.java DATA PORT
 */
package youtube;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YouTubeApi {
    public static void main(String[] args) throws IOException {
        start(Paths.get(args[0]), Integer.parseInt(args[1]));
    }

    public static HttpServer start(Path data, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/youtube/v3/playlists", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            List<String[]> playlists = new ArrayList<>();
            for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
                String[] fields = line.split("\t");
                if (fields[0].equals(query.get("channelId"))) playlists.add(fields);
            }
            // pageToken is a plain row offset here and nextPageToken the next offset, whereas
            // YouTube's tokens are opaque strings. part and key are not read, so every item
            // carries snippet and contentDetails whatever part asks for.
            int from = Integer.parseInt(query.getOrDefault("pageToken", "0"));
            int to = Math.min(playlists.size(), from + Math.min(50, Integer.parseInt(query.getOrDefault("maxResults", "5"))));
            StringBuilder json = new StringBuilder("{\"items\": [");
            for (int i = from; i < to; i++) {
                String[] p = playlists.get(i);
                json.append(i > from ? ", " : "").append("{\"id\": ").append(quote(p[1]))
                        .append(", \"snippet\": {\"title\": ").append(quote(p[3]))
                        .append(", \"thumbnails\": {\"high\": {\"url\": ").append(quote(p[4]))
                        .append("}}}, \"contentDetails\": {\"itemCount\": ").append(p[2]).append("}}");
            }
            json.append("]");
            if (to < playlists.size()) json.append(", \"nextPageToken\": \"").append(to).append("\"");
            byte[] body = json.append("}").toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
