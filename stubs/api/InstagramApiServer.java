// Stand-in for Instagram's API, which can't be reached here: a small server on 127.0.0.1 for the one endpoint the
// app calls. POST .../feed/reels_media/ with {"user_ids": [...]} answers {"reels": {...}, "status": "ok"}, with a reel
// for each asked user whose items the data folder holds as <user id>.json; any GET serves a file of that folder.
// In the items, $BASE stands for this server's address, so that their media urls point at it.
// Run with the JDK alone: java stubs/api/InstagramApiServer.java <port> <data folder>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstagramApiServer {
    private static final Pattern USER_IDS = Pattern.compile("\"user_ids\"\\s*:\\s*\\[([^\\]]*)\\]");
    private static final Pattern ID = Pattern.compile("\\d+");

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Path.of(args[1]).toAbsolutePath().normalize();
        String base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST") && path.endsWith("/feed/reels_media/")) {
                Matcher userIds = USER_IDS.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                StringBuilder reels = new StringBuilder();
                for (Matcher id = ID.matcher(userIds.find() ? userIds.group(1) : ""); id.find(); ) {
                    Path items = data.resolve(id.group() + ".json");
                    if (Files.isRegularFile(items)) {
                        reels.append(reels.length() == 0 ? "" : ",").append('"').append(id.group()).append("\":{\"id\":\"")
                                .append(id.group()).append("\",\"items\":").append(Files.readString(items).replace("$BASE", base)).append('}');
                    }
                }
                reply(exchange, 200, ("{\"reels\":{" + reels + "},\"status\":\"ok\"}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Path file = data.resolve(path.substring(1)).normalize();
            if (exchange.getRequestMethod().equals("GET") && file.startsWith(data) && Files.isRegularFile(file)) {
                reply(exchange, 200, Files.readAllBytes(file));
            } else {
                reply(exchange, 404, "{\"message\":\"not found\",\"status\":\"fail\"}".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        System.out.println("Instagram API stand-in at " + base + "/api/v1/, serving " + data);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
