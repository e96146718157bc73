/*
 * Stand-in for WeChat's OAuth token exchange (sns/oauth2/access_token), a sign-in service that is
 * not rebuilt here. The README start and the tests run it on localhost. It keeps the form that the
 * client posts (appid, secret, code, grant_type) and answers a token whose openid, unionid and
 * access_token it derives from the appid, secret and code it got; a missing or blank code, or
 * another grant type than authorization_code, gets WeChat's errcode/errmsg reply instead.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class WeChatTokenServer {
    public static final String PATH = "/sns/oauth2/access_token";
    private static final List<Map<String, String>> RECEIVED = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    private WeChatTokenServer() {
    }

    /**
     * Starts once, on a free port, and points the client's setting game.weixin.token.url at it.
     */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = Form.serve(PATH, exchange -> {
            Map<String, String> form = Form.read(exchange);
            RECEIVED.add(form);
            Form.reply(exchange, answer(form));
        });
        System.setProperty("game.weixin.token.url", "http://127.0.0.1:" + server.getAddress().getPort() + PATH);
    }

    /**
     * The forms received, oldest first.
     */
    public static List<Map<String, String>> received() {
        return RECEIVED;
    }

    private static String answer(Map<String, String> form) {
        String code = form.getOrDefault("code", "").trim();
        if (code.isEmpty()) {
            return "{\"errcode\":40029,\"errmsg\":\"invalid code\"}";
        }
        if (!"authorization_code".equals(form.get("grant_type"))) {
            return "{\"errcode\":40002,\"errmsg\":\"invalid grant_type\"}";
        }
        String appid = form.getOrDefault("appid", "");
        String user = hash(appid + "/" + code);
        return "{\"access_token\":\"" + hash(appid + "/" + form.getOrDefault("secret", "") + "/" + code)
                + "\",\"expires_in\":7200,\"refresh_token\":\"" + hash("refresh/" + user)
                + "\",\"openid\":\"o" + user.substring(0, 27) + "\",\"scope\":\"snsapi_userinfo\""
                + ",\"unionid\":\"u" + hash(code).substring(0, 27) + "\"}";
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
