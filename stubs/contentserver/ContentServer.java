// Stand-in for the app's content server (http://cdn.textapp.example and http://textapp.example, not
// reachable here): serves the files of its content folder under <host>/<path>, counts the used-template
// reports of upload_hot.php?id= and answers hot.php with the catalogue's templates, most reported
// first. The app reaches it as its HTTP proxy (http.proxyHost / http.proxyPort).
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContentServer {
    private static final String CATALOGUE = "cdn.textapp.example/wenzikong/data.json";
    private final File root;
    private final Map<String, Integer> reports = new ConcurrentHashMap<>();
    private HttpServer server;

    public ContentServer(File root) {
        this.root = root;
    }

    /**
     * Listens on a free port of the loopback address and returns it.
     */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        byte[] body = null;
        try {
            if (path.endsWith("/upload_hot.php")) {
                String id = query(uri, "id");
                if (id != null) {
                    reports.merge(id, 1, Integer::sum);
                    body = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.endsWith("/hot.php")) {
                body = hot().getBytes(StandardCharsets.UTF_8);
            } else {
                File file = new File(root, uri.getHost() + path);
                if (file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                    body = Files.readAllBytes(file.toPath());
                }
            }
        } catch (JSONException | IOException e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String query(URI uri, String name) {
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] parts = pair.split("=", 2);
                if (parts.length == 2 && parts[0].equals(name)) {
                    return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    /**
     * {"name":"热门","models":[...]}: every template of the catalogue once, the most reported first,
     * catalogue order among equals.
     */
    private String hot() throws IOException, JSONException {
        JSONArray tabs = new JSONObject(new String(Files.readAllBytes(new File(root, CATALOGUE).toPath()), StandardCharsets.UTF_8)).getJSONArray("tabs");
        Map<String, JSONObject> models = new LinkedHashMap<>();
        for (int i = 0; i < tabs.length(); i++) {
            JSONArray tabModels = tabs.getJSONObject(i).getJSONArray("models");
            for (int j = 0; j < tabModels.length(); j++) {
                JSONObject model = tabModels.getJSONObject(j);
                models.putIfAbsent(model.getString("id"), model);
            }
        }
        List<String> ids = new ArrayList<>(models.keySet());
        ids.sort((a, b) -> reports.getOrDefault(b, 0) - reports.getOrDefault(a, 0));
        JSONArray ranked = new JSONArray();
        for (String id : ids) {
            ranked.put(models.get(id));
        }
        return new JSONObject().put("name", "热门").put("models", ranked).toString();
    }
}
