// Stand-in for Twitch's chat server (IRC over WebSocket) and its token validation endpoint, which
// these machines cannot reach: it does the protocol work that the mod's TwitchClient and
// TwitchAuthHelper use, on 127.0.0.1, and prints what it receives and sends.
package standin.twitch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * Usage: {@code TwitchStandIn [wsPort] [httpPort] [TOKEN=login ...]} (port 0: any free port).
 * Each line on standard input, {@code nick[/badge,badge] text}, is said in chat by that viewer.
 */
public class TwitchStandIn extends WebSocketServer {
    private static final long TOKEN_LIFETIME_SECONDS = 4 * 3600;

    private final Map<String, String> logins;
    private final Map<WebSocket, Session> sessions = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final CountDownLatch started = new CountDownLatch(1);
    private final long startedAt = System.currentTimeMillis();

    /** One client: its login once welcomed, and the channels it joined. */
    private static final class Session {
        String pass;
        String nick;
        boolean welcomed;
        final Set<String> channels = ConcurrentHashMap.newKeySet();
    }

    public TwitchStandIn(int wsPort, int httpPort, Map<String, String> logins) throws IOException {
        super(new InetSocketAddress("127.0.0.1", wsPort));
        this.logins = logins;
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/oauth2/validate", this::validate);
        setReuseAddr(true);
    }

    /** Starts both endpoints and waits until the WebSocket one listens. */
    public void begin() throws InterruptedException {
        start();
        http.start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("WebSocket server did not start");
        log("listening: ws://127.0.0.1:" + getPort() + "  http://127.0.0.1:" + getHttpPort() + "/oauth2/validate");
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public void end() throws InterruptedException {
        http.stop(0);
        stop(1000);
    }

    // --- IRC over WebSocket ---

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        sessions.put(conn, new Session());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        sessions.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        log("error: " + ex);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        Session session = sessions.get(conn);
        for (String line : message.split("\r?\n")) {
            if (session != null && !line.isBlank()) handle(conn, session, line.trim());
        }
    }

    private void handle(WebSocket conn, Session session, String line) {
        log("<- " + (line.startsWith("PASS ") ? "PASS ***" : line));
        String[] parts = line.split(" ", 2);
        String rest = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            // Every requested capability is acknowledged here, unlike Twitch, which answers NAK
            // for capabilities it does not know.
            case "CAP" -> send(conn, ":tmi.twitch.tv CAP * ACK " + rest.substring(rest.indexOf(':')));
            case "PASS" -> session.pass = rest.startsWith("oauth:") ? rest.substring("oauth:".length()) : rest;
            case "NICK" -> {
                String login = session.pass != null ? logins.get(session.pass) : rest.matches("justinfan\\d+") ? rest : null;
                if (login == null) {
                    send(conn, ":tmi.twitch.tv NOTICE * :Login authentication failed");
                    conn.close();
                    return;
                }
                session.nick = login;
                session.welcomed = true;
                // Only the 001 line greets the client here, while Twitch follows it with the 002
                // to 004 and message-of-the-day lines.
                send(conn, ":tmi.twitch.tv 001 " + login + " :Welcome, GLHF!");
            }
            case "JOIN" -> {
                if (!session.welcomed || !rest.startsWith("#")) return;
                String channel = rest.substring(1).toLowerCase();
                session.channels.add(channel);
                // After echoing the JOIN, Twitch also sends the member list (353 and 366) and a
                // ROOMSTATE line; neither is sent here.
                send(conn, ":" + session.nick + "!" + session.nick + "@" + session.nick + ".tmi.twitch.tv JOIN #" + channel);
            }
            case "PING" -> send(conn, "PONG :tmi.twitch.tv");
            case "PRIVMSG" -> {
                int colon = rest.indexOf(" :");
                if (!session.welcomed || session.nick.startsWith("justinfan") || colon < 0) return;
                String channel = rest.substring(1, colon).toLowerCase();
                List<String> badges = channel.equals(session.nick) ? List.of("broadcaster") : List.of();
                String out = tagged(session.nick, badges) + " PRIVMSG #" + channel + " :" + rest.substring(colon + 2);
                sessions.forEach((other, s) -> {
                    if (other != conn && s.channels.contains(channel)) send(other, out);
                });
            }
            default -> {
            }
        }
    }

    /** A viewer's line, {@code nick[/badge,badge] text}, said in every joined channel. */
    public void viewerSays(String line) {
        String[] parts = line.trim().split(" ", 2);
        if (parts.length < 2) return;
        String[] who = parts[0].split("/", 2);
        sessions.forEach((conn, session) -> {
            for (String channel : session.channels) {
                List<String> badges = new ArrayList<>(who.length > 1 ? List.of(who[1].split(",")) : List.of());
                if (who[0].equalsIgnoreCase(channel) && !badges.contains("broadcaster")) badges.add(0, "broadcaster");
                send(conn, tagged(who[0], badges) + " PRIVMSG #" + channel + " :" + parts[1]);
            }
        });
    }

    /** The tags and prefix that Twitch puts before a viewer's PRIVMSG. */
    private static String tagged(String nick, List<String> badges) {
        String login = nick.toLowerCase();
        // Twitch puts more tags on each PRIVMSG, such as id, room-id, user-id and tmi-sent-ts;
        // only these five tags are sent here.
        return "@badge-info=;badges=" + String.join(",", badges.stream().map(b -> b + "/1").toList())
                + ";color=" + String.format("#%06X", login.hashCode() & 0xFFFFFF)
                + ";display-name=" + nick
                + ";mod=" + (badges.contains("moderator") ? 1 : 0)
                + ";subscriber=" + (badges.contains("subscriber") ? 1 : 0)
                + " :" + login + "!" + login + "@" + login + ".tmi.twitch.tv";
    }

    private void send(WebSocket conn, String line) {
        if (!conn.isOpen()) return;
        log("-> " + line);
        try {
            conn.send(line + "\r\n");
        } catch (WebsocketNotConnectedException closing) {
            // the client closed after the check: it is gone
        }
    }

    // --- HTTP GET /oauth2/validate ---

    private void validate(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("OAuth ") ? auth.substring("OAuth ".length()).trim() : "";
        String login = logins.get(token);
        JsonObject body = new JsonObject();
        int status;
        if (login != null) {
            status = 200;
            // Here client_id and user_id come from hashes of the token and the login, and scopes
            // is always empty, while Twitch reports the application's id, the account's numeric id
            // and the scopes that were granted.
            body.addProperty("client_id", Integer.toHexString(token.hashCode()));
            body.addProperty("login", login);
            body.add("scopes", new JsonArray());
            body.addProperty("user_id", String.valueOf(login.hashCode() & Integer.MAX_VALUE));
            // expires_in counts down from when this server started, not from when the token was
            // issued.
            body.addProperty("expires_in", TOKEN_LIFETIME_SECONDS - (System.currentTimeMillis() - startedAt) / 1000);
        } else {
            status = 401;
            body.addProperty("status", 401);
            body.addProperty("message", "invalid access token");
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        log("GET /oauth2/validate -> " + status + " " + body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void log(String line) {
        System.out.println("[twitch] " + line);
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        List<Integer> ports = new ArrayList<>();
        Map<String, String> logins = new LinkedHashMap<>();
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) logins.put(arg.substring(0, eq), arg.substring(eq + 1).toLowerCase());
            else ports.add(Integer.parseInt(arg));
        }
        TwitchStandIn server = new TwitchStandIn(ports.size() > 0 ? ports.get(0) : 0, ports.size() > 1 ? ports.get(1) : 0, logins);
        server.begin();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!line.isBlank()) server.viewerSays(line);
        }
        server.end();
    }
}
