/* Stand-in for the game's server, which is not rebuilt: see README. A small HTTP server on a
 * loopback port. GET .../config answers the AppExt settings, {"url": the game page's address on
 * this server}; GET .../userinfo?code=C answers the user that the login code C stands for, and
 * refuses an empty code with 400. A user's watch is how many times its code has logged in here. */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class GameServer {
    private final HttpServer server;
    private final Map<String, Integer> logins = new HashMap<>();

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's root, "http://127.0.0.1:PORT/". */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String gamePage() {
        return address() + "game/index.html";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String code = query != null && query.startsWith("code=") ? URLDecoder.decode(query.substring(5), "UTF-8") : "";
        int status = 200;
        String body;
        try {
            if (path.endsWith("/config")) {
                body = new JSONObject().put("url", gamePage()).toString();
            } else if (path.endsWith("/userinfo") && !code.isEmpty()) {
                body = new JSONObject().put("openid", "openid_" + code).put("nickname", "player_" + code)
                        .put("photo", address() + "photo/" + code + ".png").put("watch", logins.merge(code, 1, Integer::sum)).toString();
            } else {
                status = path.endsWith("/userinfo") ? 400 : 404;
                body = "{}";
            }
        } catch (Exception e) {
            status = 500;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
