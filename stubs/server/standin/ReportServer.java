/*
 * Stand-in for the game platform's report server (device info and installed apps), which can't be
 * had here. The README start and the tests run it on localhost. It keeps each form it receives and
 * answers {"code":0,"msg":"received"}, or code 1 when the form carries no info.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportServer {
    private static final Map<String, List<Map<String, String>>> RECEIVED = new ConcurrentHashMap<>();
    private static HttpServer server;

    private ReportServer() {
    }

    /**
     * Starts once, on a free port, and points the client's setting game.platform.url at it.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = Form.serve("/report/", exchange -> {
            Map<String, String> form = Form.read(exchange);
            RECEIVED.computeIfAbsent(exchange.getRequestURI().getPath(), path -> new CopyOnWriteArrayList<>()).add(form);
            boolean hasInfo = !form.getOrDefault("info", "").isEmpty();
            Form.reply(exchange, hasInfo ? "{\"code\":0,\"msg\":\"received\"}" : "{\"code\":1,\"msg\":\"info is missing\"}");
        });
        System.setProperty("game.platform.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * The forms received at a path, e.g. /report/device, oldest first.
     */
    public static List<Map<String, String>> received(String path) {
        return RECEIVED.getOrDefault(path, Collections.emptyList());
    }
}
