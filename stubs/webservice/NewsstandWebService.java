// Stands in for the app's web service (the publisher's newsstand API behind RetroClient.BASE_URL):
// a small HTTP server on 127.0.0.1 that answers the ApiService paths from a data folder.
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The newsstand web service over a data folder, read at request time:
 * issues/&lt;App-Identifier&gt;/&lt;id&gt;.json (one issue each; the server adds its size and views),
 * content/&lt;App-Identifier&gt;/&lt;id&gt;.json (the issueContent list of that issue), videos.json, and
 * the files under files/. "${baseUrl}" in a JSON file becomes the server's own address. Views are
 * counted in memory.
 */
public class NewsstandWebService {
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-]+");
    private static final Pattern NUMBER = Pattern.compile("[0-9]+");
    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern PAGES = Pattern.compile("\"pages\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern ISSUE_ID = Pattern.compile("\"issue_id\"\\s*:\\s*\"?([^\",}\\s]+)");

    private final File dataDir;
    private final String baseUrl;
    /** Views per "App-Identifier/issue id". */
    private final Map<String, Integer> views = new ConcurrentHashMap<>();

    private NewsstandWebService(File dataDir, String baseUrl) {
        this.dataDir = dataDir;
        this.baseUrl = baseUrl;
    }

    /** Usage: {@code java NewsstandWebService.java <port> <dataDir>}; port 0 takes any free port. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Newsstand web service at " + baseUrl(server));
    }

    /** Starts serving dataDir on 127.0.0.1:port (0 = any free port); stop it with stop(0). */
    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        NewsstandWebService service = new NewsstandWebService(dataDir.getAbsoluteFile(), baseUrl(server));
        server.createContext("/", service::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    /** The server's address with a trailing "/", e.g. "http://127.0.0.1:8089/". */
    public static String baseUrl(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String app = exchange.getRequestHeaders().getFirst("App-Identifier");
            if (method.equals("GET") && path.equals("/v1/get_issues.php")) {
                sendJson(exchange, 200, "{\"baseUrl\": \"" + baseUrl + "\", \"issues\": " + issues(app) + "}");
            } else if (method.equals("GET") && path.equals("/v1/get_issue_content.php")) {
                String content = content(app, exchange.getRequestHeaders().getFirst("Issue-Id"));
                sendJson(exchange, 200, "{\"baseUrl\": \"" + baseUrl + "\", \"issueContent\": " + content + "}");
            } else if (method.equals("POST") && path.equals("/v1/send_views.php")) {
                sendView(exchange, app);
            } else if (method.equals("GET") && path.equals("/getVideos.php")) {
                sendJson(exchange, 200, read(new File(dataDir, "videos.json")));
            } else if (method.equals("GET") && path.equals("/get.php")) {
                sendJson(exchange, 200, allIssues());
            } else if (method.equals("GET") && path.startsWith("/files/")) {
                sendFile(exchange, path.substring(1));
            } else {
                sendNotFound(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    /** The JSON array of an app's issues; an unknown app has none. */
    private String issues(String app) throws IOException {
        List<String> issues = new ArrayList<>();
        if (app != null && NAME.matcher(app).matches()) {
            File[] files = new File(dataDir, "issues/" + app).listFiles((dir, name) -> name.endsWith(".json"));
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    issues.add(issue(app, read(file)));
                }
            }
        }
        return "[" + String.join(",\n", issues) + "]";
    }

    /** The issues of every app, in one array. */
    private String allIssues() throws IOException {
        List<String> lists = new ArrayList<>();
        String[] apps = new File(dataDir, "issues").list();
        if (apps != null) {
            Arrays.sort(apps);
            for (String app : apps) {
                String list = issues(app);
                if (!list.equals("[]")) {
                    lists.add(list.substring(1, list.length() - 1));
                }
            }
        }
        return "[" + String.join(",\n", lists) + "]";
    }

    /** Adds "size" (the archive's length in bytes) and "views" to one issue object. */
    private String issue(String app, String json) {
        Matcher id = ID.matcher(json);
        Matcher pages = PAGES.matcher(json);
        long size = pages.find() ? new File(dataDir, pages.group(1)).length() : 0;
        int count = id.find() ? views.getOrDefault(app + "/" + id.group(1), 0) : 0;
        int brace = json.indexOf('{');
        return json.substring(0, brace + 1) + "\"size\": " + size + ", \"views\": " + count + ", "
                + json.substring(brace + 1);
    }

    /** The issueContent array of one issue; empty when the app or issue is unknown. */
    private String content(String app, String issueId) throws IOException {
        if (app != null && issueId != null && NAME.matcher(app).matches() && NUMBER.matcher(issueId).matches()) {
            File file = new File(dataDir, "content/" + app + "/" + issueId + ".json");
            if (file.isFile()) {
                return read(file);
            }
        }
        return "[]";
    }

    /** Counts one view of the body's issue_id and answers the issue's count so far. */
    private void sendView(HttpExchange exchange, String app) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher issueId = ISSUE_ID.matcher(body);
        if (!issueId.find()) {
            sendJson(exchange, 400, "{\"success\": false}");
            return;
        }
        int count = views.merge(app + "/" + issueId.group(1), 1, Integer::sum);
        sendJson(exchange, 200, "{\"success\": true, \"views\": " + count + "}");
    }

    private void sendFile(HttpExchange exchange, String relativePath) throws IOException {
        Path root = dataDir.toPath().resolve("files").normalize();
        Path file = dataDir.toPath().resolve(relativePath).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            sendNotFound(exchange);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getFileName().toString()));
        exchange.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    private static String contentType(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "mp4":
                return "video/mp4";
            case "zip":
                return "application/zip";
            case "html":
                return "text/html; charset=utf-8";
            default:
                return "application/octet-stream";
        }
    }

    /** A data file's text with "${baseUrl}" replaced by the server's address. */
    private String read(File file) throws IOException {
        return Files.readString(file.toPath()).replace("${baseUrl}", baseUrl);
    }

    private static void sendJson(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendNotFound(HttpExchange exchange) throws IOException {
        byte[] bytes = "Not found".getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
