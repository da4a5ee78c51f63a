// Stand-in for the app's backend server, which cannot be had here: a small working HTTPS server on
// 127.0.0.1 ports 443 and 88 (stubs/hosts points every host the app names at it). It routes each call
// by its `service=` name or by the path after `.../Api/` (case and doubled slashes ignored), keeps its
// data in memory, loaded fresh from the seed files in stubs/server/seed, and serves uploads back
// under /data/upload/. The area classes (CoreApi, DynamicApi, ShopApi, MoneyApi, MessagesApi, TeamApi,
// LifeApi) register the calls they answer.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public interface Api {
        Object handle(Call call) throws Exception;
    }

    /** One uploaded file part. */
    public static class Upload {
        public String filename;
        public byte[] bytes;
    }

    /** One request: its route key, its parameters (query, form or multipart fields, path pairs) and files. */
    public static class Call {
        public String key;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, Upload> files = new LinkedHashMap<>();

        public String str(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int integer(String name) {
            try {
                return Integer.parseInt(str(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public double decimal(String name) {
            try {
                return Double.parseDouble(str(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** Stores an uploaded file and returns its path below data/upload/. */
        public String save(String field, String folder) throws IOException {
            Upload upload = files.get(field);
            if (upload == null) {
                return null;
            }
            String name = folder + "/" + System.nanoTime() + "_" + upload.filename.replaceAll("[^A-Za-z0-9._-]", "_");
            File file = new File(uploads, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), upload.bytes);
            return name;
        }
    }

    public static final Gson GSON = new Gson();
    public static Db db;
    static File uploads;
    private static final Map<String, Api> routes = new HashMap<>();

    public static void route(String key, Api api) {
        routes.put(key.toLowerCase(Locale.ROOT), api);
    }

    public static JsonObject ok(Object data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 200);
        answer.addProperty("code", 1);
        answer.addProperty("msg", "成功");
        if (data != null) {
            answer.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        }
        return answer;
    }

    public static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 200);
        answer.addProperty("code", 0);
        answer.addProperty("msg", msg);
        return answer;
    }

    /**
     * Starts the server once per JVM, on a fresh copy of the seed data. Robolectric may load this class
     * in more than one sandbox: a second start finds the ports taken and leaves the first server serving.
     */
    public static synchronized void start() throws IOException {
        if (System.getProperty("stubserver.started") != null) {
            return;
        }
        db = Db.load(new File(System.getProperty("stubserver.seed", "stubs/server/seed")));
        uploads = Files.createTempDirectory("stub-uploads").toFile();
        CoreApi.register();
        DynamicApi.register();
        ShopApi.register();
        MoneyApi.register();
        MessagesApi.register();
        TeamApi.register();
        LifeApi.register();
        try {
            HttpsConfigurator tls = new HttpsConfigurator(tls());
            for (int port : new int[]{443, 88}) {
                // listen where the hosts file points the app's hosts (127.0.0.1 in stubs/hosts)
                HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("app.example"), port), 50);
                server.setHttpsConfigurator(tls);
                server.createContext("/", StubServer::serve);
                server.start();
            }
        } catch (BindException e) {
            System.err.println("stub server: ports already taken, using the running server");
        }
        System.setProperty("stubserver.started", "true");
    }

    /** TLS with the server's own certificate (stubs/server/stubserver.p12, every host in stubs/hosts), which the tests trust. */
    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keyManagers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            int upload = path.toLowerCase(Locale.ROOT).indexOf("/data/upload/");
            if (upload >= 0) {
                File file = new File(uploads, URLDecoder.decode(path.substring(upload + 13), "UTF-8"));
                if (file.isFile() && file.getCanonicalPath().startsWith(uploads.getCanonicalPath())) {
                    send(exchange, 200, "image/*", Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", new byte[0]);
                }
                return;
            }
            Call call = parse(exchange);
            Api api = routes.get(call.key);
            Object answer = api == null ? fail("未知接口 " + call.key) : api.handle(call);
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Call parse(HttpExchange exchange) throws IOException {
        Call call = new Call();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form(query, call.params);
        }
        // path: [...]/index.php/[portal/]Api/<controller>/<action>[/<key>/<value>]* or .../index.php?service=X.Y
        // (empty segments are passed over up to the action; after it they are empty values)
        String[] segments = exchange.getRequestURI().getPath().split("/", -1);
        int api = -1;
        for (int i = 0; i < segments.length; i++) {
            if (segments[i].equalsIgnoreCase("api")) {
                api = i;
            }
        }
        StringBuilder key = new StringBuilder();
        int i = api + 1;
        for (int parts = 0; i < segments.length && parts < 2; i++) {
            if (!segments[i].isEmpty()) {
                key.append(parts++ == 0 ? "" : "/").append(segments[i]);
            }
        }
        for (; i + 1 < segments.length; i += 2) {
            call.params.put(segments[i], segments[i + 1]);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(body, type, call);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), call.params);
        }
        String service = call.params.get("service");
        call.key = (service != null && !service.isEmpty() ? service : key.toString()).toLowerCase(Locale.ROOT);
        return call;
    }

    static void form(String text, Map<String, String> into) throws IOException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
