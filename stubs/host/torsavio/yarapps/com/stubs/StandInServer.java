// Stand-in for the app's theme and wallpaper servers, which cannot be reached from here: a small server on this machine.
package torsavio.yarapps.com.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the app's two web servers, which cannot be reached from here, on this machine at the address the
 * app's settings name (Utills.BASE_URL: system property "torsavio.server", else http://127.0.0.1:8089/):
 * <ul>
 * <li>the theme server: POST THEME_URL + "theme_list" with form field page_no answers {"status_code":1, "page_no":
 * the next page or 0 after the last, "theme_list":[{"theme_name", "package_name", "theme_description",
 * "theme_image", "theme_is_active"}]}; a page outside the list answers status_code 0;</li>
 * <li>the wallpaper server: POST WALLPAPER_URL with form field page answers {"photoset":{"page", "pages", "perpage",
 * "total", "photo":[{"title", "url_m", "url_o"}]}, "stat":"ok"}; a page past the end has no photos;</li>
 * <li>the images those answers name: GET BASE_URL + "images/" + file name.</li>
 * </ul>
 * Pages are cut from the data files stubs/server/themes.json and stubs/server/wallpapers.json, read on every request;
 * the images are the placeholder files in stubs/server/images. {@link #start()} is idempotent across the class
 * loaders of one JVM (Robolectric loads this class once per sandbox): the server and its request log are kept in the
 * system properties.
 */
public final class StandInServer {

    public static final int THEMES_PER_PAGE = 12;
    public static final int WALLPAPERS_PER_PAGE = 5;

    private static final String SERVER_KEY = "torsavio.standin.server";
    private static final String LOG_KEY = "torsavio.standin.requests";

    private StandInServer() {
    }

    /** Starts the stand-in once per JVM and returns its base address (ending in "/"). */
    public static String start() throws IOException {
        String base = baseUrl();
        synchronized (System.getProperties()) {
            if (System.getProperties().get(SERVER_KEY) != null) {
                return base;
            }
            URI uri = URI.create(base);
            String path = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort() < 0 ? 80 : uri.getPort()), 0);
            } catch (BindException e) {
                throw new IOException("the stand-in server's address " + base + " is taken", e);
            }
            final File data = dataDir();
            final String address = base;
            server.createContext(path + "theme/theme_list", exchange -> {
                String page = form(exchange).get("page_no");
                log("theme_list page_no=" + page);
                send(exchange, 200, "application/json", themePage(data, address, page).toString().getBytes(StandardCharsets.UTF_8));
            });
            server.createContext(path + "wallpaper", exchange -> {
                String page = form(exchange).get("page");
                log("wallpaper page=" + page);
                send(exchange, 200, "application/json", wallpaperPage(data, address, page).toString().getBytes(StandardCharsets.UTF_8));
            });
            server.createContext(path + "images/", exchange -> {
                String name = exchange.getRequestURI().getPath().substring((path + "images/").length());
                File file = new File(new File(data, "images"), name);
                log("image " + name);
                if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !file.isFile()) {
                    send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                }
            });
            server.start();
            System.getProperties().put(LOG_KEY, Collections.synchronizedList(new ArrayList<String>()));
            System.getProperties().put(SERVER_KEY, server);
            return base;
        }
    }

    /** The requests served so far, oldest first, e.g. "wallpaper page=2", "theme_list page_no=1", "image sky_m.png". */
    @SuppressWarnings("unchecked")
    public static List<String> requests() {
        Object log = System.getProperties().get(LOG_KEY);
        if (log == null) {
            return new ArrayList<>();
        }
        synchronized (log) {
            return new ArrayList<>((List<String>) log);
        }
    }

    @SuppressWarnings("unchecked")
    private static void log(String request) {
        Object log = System.getProperties().get(LOG_KEY);
        if (log != null) {
            ((List<String>) log).add(request);
        }
    }

    private static String baseUrl() {
        String base = System.getProperty("torsavio.server", "http://127.0.0.1:8089/");
        return base.endsWith("/") ? base : base + "/";
    }

    private static File dataDir() {
        File dir = new File(System.getProperty("user.dir"), "stubs/server");
        if (!new File(dir, "themes.json").isFile()) {
            throw new IllegalStateException("stand-in data not found in " + dir + " (run from the project folder)");
        }
        return dir;
    }

    static JsonObject themePage(File data, String base, String pageNo) throws IOException {
        JsonArray themes = readArray(new File(data, "themes.json"));
        int pages = (themes.size() + THEMES_PER_PAGE - 1) / THEMES_PER_PAGE;
        int page = number(pageNo);
        JsonObject answer = new JsonObject();
        JsonArray list = new JsonArray();
        if (page < 1 || page > pages) {
            answer.addProperty("status_code", 0);
            answer.addProperty("message", "No themes on page " + pageNo);
            answer.addProperty("page_no", 0);
            answer.add("theme_list", list);
            return answer;
        }
        for (int i = (page - 1) * THEMES_PER_PAGE; i < Math.min(themes.size(), page * THEMES_PER_PAGE); i++) {
            JsonObject theme = themes.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("theme_name", theme.get("theme_name").getAsString());
            item.addProperty("package_name", theme.get("package_name").getAsString());
            item.addProperty("theme_description", theme.get("theme_description").getAsString());
            item.addProperty("theme_image", base + "images/" + theme.get("image").getAsString());
            item.addProperty("theme_is_active", theme.get("theme_is_active").getAsInt());
            list.add(item);
        }
        answer.addProperty("status_code", 1);
        answer.addProperty("page_no", page < pages ? page + 1 : 0);
        answer.add("theme_list", list);
        return answer;
    }

    static JsonObject wallpaperPage(File data, String base, String pageNo) throws IOException {
        JsonArray wallpapers = readArray(new File(data, "wallpapers.json"));
        int pages = (wallpapers.size() + WALLPAPERS_PER_PAGE - 1) / WALLPAPERS_PER_PAGE;
        int page = pageNo == null ? 1 : number(pageNo);
        JsonObject answer = new JsonObject();
        if (page < 1) {
            answer.addProperty("stat", "fail");
            answer.addProperty("message", "Bad page " + pageNo);
            return answer;
        }
        JsonArray photos = new JsonArray();
        for (int i = (page - 1) * WALLPAPERS_PER_PAGE; i < Math.min(wallpapers.size(), page * WALLPAPERS_PER_PAGE); i++) {
            JsonObject wallpaper = wallpapers.get(i).getAsJsonObject();
            String image = base + "images/" + wallpaper.get("image").getAsString();
            JsonObject photo = new JsonObject();
            photo.addProperty("title", wallpaper.get("title").getAsString());
            photo.addProperty("url_m", image + "_m.png");
            photo.addProperty("url_o", image + "_o.png");
            photos.add(photo);
        }
        JsonObject photoset = new JsonObject();
        photoset.addProperty("page", page);
        photoset.addProperty("pages", pages);
        photoset.addProperty("perpage", WALLPAPERS_PER_PAGE);
        photoset.addProperty("total", wallpapers.size());
        photoset.add("photo", photos);
        answer.add("photoset", photoset);
        answer.addProperty("stat", "ok");
        return answer;
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static JsonArray readArray(File file) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parseReader(reader);
            return element.getAsJsonArray();
        }
    }

    /** The url-encoded form fields of the body and the query, the body's winning. */
    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            parse(query, fields);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        parse(new String(body.toByteArray(), StandardCharsets.UTF_8), fields);
        return fields;
    }

    private static void parse(String encoded, Map<String, String> fields) throws IOException {
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            fields.put(key, value);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
