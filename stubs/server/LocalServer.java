// Stand-in for the app's server (it can't be had here): a plain HTTP server on 127.0.0.1 that keeps its
// data in memory, seeded at start from stubs/server/seed.json, and answers each endpoint the app calls
// from that data and the request's parameters. It uses only the JDK and Gson, none of the app's classes.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * The server. Every endpoint is a {@link Handler} in a map from path to handler, for example
 * {@code server.on("flow/list", request -> ...)}. A request matches the entry whose path ends its URL
 * path (case is ignored, and the longest entry wins), so it works whatever host prefix the app puts in
 * front. A handler returns the envelope's data (null for none) or throws {@link ApiException} for a
 * failure code; the answer is {"code":1,"msg":"ok","data":...} in the field names the app parses.
 * Requests are form-encoded POSTs (GET query parameters are read too). Pictures named in the seed as
 * "img/NAME.png" are answered as URLs under {@link #baseUrl()}, and GET img/NAME.png returns a plain
 * picture for them (at its size in the seed's picture_sizes, if it has one).
 */
public class LocalServer {
    public static final String SEED_FILE = "stubs/server/seed.json";
    private static final String IMAGE_DIR = "img/";
    private static final int CODE_SUCCESS = 1;

    /**
     * One endpoint: answers the envelope's data for a request.
     */
    public interface Handler {
        Object handle(Request request) throws ApiException;
    }

    /**
     * A failure answer: the envelope carries this code and msg and no data.
     */
    public static class ApiException extends Exception {
        private final int mCode;

        public ApiException(int code, String msg) {
            super(msg);
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }
    }

    /**
     * The parameters of one request, including the common ones the app's interceptor adds
     * (uid, udid, region_id, time ...).
     */
    public static class Request {
        private final Map<String, String> mParams;

        Request(Map<String, String> params) {
            mParams = params;
        }

        /**
         * The parameter, or "" when it was not sent.
         */
        public String param(String name) {
            String value = mParams.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int defaultValue) {
            try {
                return Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /**
         * Who asks: the signed-in user's uid, else the device's udid.
         */
        public String requester() {
            return param("uid").length() > 0 ? "uid:" + param("uid") : "udid:" + param("udid");
        }
    }

    private final HttpServer mHttpServer;
    private final Map<String, Handler> mHandlers = new HashMap<>();
    private final Gson mGson;

    private LocalServer(HttpServer httpServer) {
        mHttpServer = httpServer;
        mGson = new GsonBuilder().disableHtmlEscaping().setExclusionStrategies(ServerData.SERVER_ONLY).create();
    }

    /**
     * Starts on 127.0.0.1 at the given port (0 picks a free one), seeded from {@link #SEED_FILE} relative
     * to the working folder.
     */
    public static LocalServer start(int port) throws IOException {
        ServerData data = ServerData.load(new File(SEED_FILE));
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        final LocalServer server = new LocalServer(httpServer);
        server.mData = data;
        HomeApi.register(server, data);
        CircleApi.register(server, data);
        MineApi.register(server, data);
        ObjectStoreApi.register(server, data);
        MiscApi.register(server, data);
        HomeTabApi.register(server, data);
        TaskApi.register(server, data);
        AccountApi.register(server, data);
        OldApi.register(server, data);
        DetailApi.register(server, data);
        EventApi.register(server, data);
        PublicAccountApi.register(server, data);
        httpServer.createContext("/", server::dispatch);
        // No executor: requests are answered one after another, so the data needs no locking.
        httpServer.setExecutor(null);
        httpServer.start();
        return server;
    }

    public int port() {
        return mHttpServer.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        mHttpServer.stop(0);
    }

    /**
     * Adds an endpoint; path is the end of the URL path, e.g. "flow/list".
     */
    public void on(String path, Handler handler) {
        mHandlers.put(path.toLowerCase(Locale.ROOT), handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String lowerPath = path.toLowerCase(Locale.ROOT);
            int imageStart = lowerPath.lastIndexOf("/" + IMAGE_DIR);
            if ("GET".equals(exchange.getRequestMethod()) && imageStart >= 0) {
                writeImage(exchange, path.substring(imageStart + 1));
                return;
            }
            Handler handler = findHandler(lowerPath);
            if (handler == null) {
                write(exchange, 404, "text/plain; charset=utf-8", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);

            JsonObject envelope = new JsonObject();
            try {
                Object data = handler.handle(new Request(params));
                envelope.addProperty("code", CODE_SUCCESS);
                envelope.addProperty("msg", "ok");
                if (data != null) {
                    envelope.add("data", withImageUrls(mGson.toJsonTree(data)));
                }
            } catch (ApiException e) {
                envelope.addProperty("code", e.getCode());
                envelope.addProperty("msg", e.getMessage());
            }
            write(exchange, 200, "application/json; charset=utf-8", mGson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            write(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Handler findHandler(String lowerPath) {
        String found = null;
        for (String key : mHandlers.keySet()) {
            boolean matches = lowerPath.equals(key) || lowerPath.endsWith("/" + key);
            if (matches && (found == null || key.length() > found.length())) {
                found = key;
            }
        }
        return found == null ? null : mHandlers.get(found);
    }

    /**
     * Seed pictures are paths like "img/news-1001.png"; the answer carries them as URLs on this server.
     */
    private JsonElement withImageUrls(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && element.getAsString().startsWith(IMAGE_DIR)) {
            return new JsonPrimitive(baseUrl() + element.getAsString());
        }
        if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, withImageUrls(array.get(i)));
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(withImageUrls(entry.getValue()));
            }
        }
        return element;
    }

    /**
     * A plain picture for a seed picture path, its colour taken from the name, at the size the seed's
     * picture_sizes gives it (240x160 if none).
     */
    private void writeImage(HttpExchange exchange, String name) throws IOException {
        java.util.List<Integer> size = mData.seed.picture_sizes.get(name);
        BufferedImage image = size == null ? new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB)
                : new BufferedImage(size.get(0), size.get(1), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x404040 | (name.hashCode() & 0xbfbfbf)));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        write(exchange, 200, "image/png", out.toByteArray());
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void write(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Starts the server and prints its base URL; the app reads that URL from the system property
     * bdtt.server. The port is the first argument, 8080 (the app's default) when none is given, 0 for
     * a free one.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        LocalServer server = start(port);
        System.out.println(server.baseUrl());
    }

    /**
     * Adds a handler of plain HTTP requests (any method, any body) whose path starts with the prefix,
     * e.g. "/bucket/".
     */
    public void onRaw(String pathPrefix, com.sun.net.httpserver.HttpHandler handler) {
        mHttpServer.createContext(pathPrefix, handler);
    }

    private ServerData mData;

    /**
     * The server's data, as the requests have left it.
     */
    public ServerData data() {
        return mData;
    }
}
