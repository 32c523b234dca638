// Stand-in for the config server at plat.service.example, which can't be had here: HTTPS on
// 127.0.0.1:443 with the self-signed certificate beside it. Run from the project root:
//   java stubs/server/ConfigServer.java
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Properties;
import java.util.StringJoiner;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ConfigServer {

    public static void main(String[] args) throws Exception {
        Path dir = Path.of("stubs/server");
        Properties config = new Properties();
        try (Reader in = Files.newBufferedReader(dir.resolve("config.properties"), UTF_8)) {
            config.load(in);
        }
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/config/info", exchange -> {
            String channel = exchange.getRequestHeaders().getFirst("uvChannel");
            for (String field : body(exchange).split("&")) {
                if (field.startsWith("uvChannel=")) {
                    channel = URLDecoder.decode(field.substring("uvChannel=".length()), UTF_8);
                }
            }
            StringJoiner data = new StringJoiner(", ", "{\"data\": {", "}}");
            boolean known = false;
            for (String key : config.stringPropertyNames()) {
                if (key.startsWith(channel + ".")) {
                    data.add("\"" + key.substring(channel.length() + 1) + "\": \"" + config.getProperty(key) + "\"");
                    known = true;
                }
            }
            reply(exchange, known ? 200 : 404, known ? data.toString() : "unknown channel");
        });
        server.createContext("/secondary/add", exchange -> {
            System.out.println("report: " + body(exchange));
            reply(exchange, 200, "ok");
        });
        server.start();
        System.out.println("serving plat.service.example on https://127.0.0.1:443");
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), UTF_8);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
