// Stand-in for the cloud server that CloudClient asks (a server that can't be had): a small HTTP
// server on this machine answering from its own data. GET /request?type=1&pkg=&version=&md5= lists
// the known power issues of that package and version; type=2 tells the newest version of the
// package when it is newer than the one asked about.
package cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudServer {
    private final Map<String, JSONArray> mIssues = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> mVersions = new ConcurrentHashMap<>();
    private HttpServer mServer;

    /** A known power issue, type 6 or 7, of one version of a package. */
    public void addIssue(String pkg, int versionCode, int type, String desc, String issue) throws JSONException {
        mIssues.computeIfAbsent(pkg + "/" + versionCode, key -> new JSONArray())
                .put(new JSONObject().put("type", String.valueOf(type)).put("desc", desc).put("issue", issue));
    }

    /** The newest version of a package in the store. */
    public void setNewestVersion(String pkg, String appName, int versionCode, String versionName, long apkSize) throws JSONException {
        mVersions.put(pkg, new JSONObject().put("appId", String.valueOf(Math.abs(pkg.hashCode())))
                .put("vId", pkg + "." + versionCode).put("appName", appName).put("vCode", versionCode)
                .put("vName", versionName).put("apkSize", apkSize));
    }

    /** Starts on a free loopback port and returns the address to ask. */
    public String start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/request", this::handle);
        mServer.start();
        return "http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String body;
        try {
            body = answer(query).toString();
        } catch (JSONException | NumberFormatException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(Map<String, String> query) throws JSONException {
        String pkg = query.get("pkg");
        int version = Integer.parseInt(query.get("version"));
        if ("2".equals(query.get("type"))) {
            JSONObject newest = mVersions.get(pkg);
            if (newest == null || newest.getInt("vCode") <= version) {
                return new JSONObject().put("update", 0);
            }
            return new JSONObject(newest.toString()).put("update", 1);
        }
        JSONArray issues = mIssues.get(pkg + "/" + version);
        if (issues == null) {
            return new JSONObject().put("match", "0");
        }
        return new JSONObject().put("match", "1").put("pkg", pkg).put("issues", issues);
    }
}
