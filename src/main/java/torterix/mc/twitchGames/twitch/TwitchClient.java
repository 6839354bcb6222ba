/*
 * Keeps one IRC-over-WebSocket session to a Twitch chat channel. connect opens the socket and
 * sendHandshake logs in and joins, and incoming frames then flow through onText, handleIrcLine and
 * parsePrivmsg into TwitchChatMessage objects passed to the shared listener list. Every outgoing
 * line goes through sendRaw, which chains sends so only one is pending on the socket at a time.
 * The connected flag turns true only once a welcome or join reply arrives, and sendMessage does
 * nothing before then. Unexpected closes and errors schedule a reconnect with growing delay, while
 * disconnect and authentication failures set closedIntentionally so that no reconnect follows.
 */
package torterix.mc.twitchGames.twitch;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Twitch IRC WebSocket client using the standard HttpClient.
 */
public class TwitchClient implements WebSocket.Listener {

    private static final Logger LOGGER = LoggerFactory.getLogger("TwitchGames/Client");
    /**
     * Used unless the system property twitch_games.irc_url names another address.
     */
    private static final String TWITCH_WS_URL = "wss://irc-ws.chat.twitch.tv:443";

    private final String channel;
    private final String oauthToken;
    private final String username;
    private final String commandPrefix;
    /**
     * The same list object the caller passes in, iterated on each event, so listeners added to it
     * later are also notified.
     */
    private final List<TwitchListener> listeners;

    private WebSocket webSocket;
    /**
     * Collects partial text frames until the frame marked last arrives; it is only touched from
     * onText.
     */
    private StringBuilder messageBuffer = new StringBuilder();
    private volatile boolean connected = false;
    /**
     * Set by disconnect and by authentication failure, cleared by connect; every reconnect path
     * checks it first.
     */
    private volatile boolean closedIntentionally = false;
    /**
     * Drives the backoff delay in scheduleReconnect and is reset to zero once a connection is
     * confirmed.
     */
    private int reconnectAttempts = 0;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> reconnectTask;
    /**
     * Tail of the chain of pending sends; sendRaw appends each new line after it.
     */
    private CompletableFuture<?> lastSend = CompletableFuture.completedFuture(null);

    public TwitchClient(String channel, String oauthToken, String username, String commandPrefix, List<TwitchListener> listeners) {
        // Normalises the channel, e.g. "#MyChan " becomes "mychan", so JOIN and PRIVMSG lines and
        // the JOIN match in handleIrcLine all use the same form.
        this.channel = channel.toLowerCase().replaceAll("^#", "").trim();
        this.oauthToken = oauthToken != null ? oauthToken.trim() : "";
        // Without a usable bot name, the channel name is also used as the login nick.
        this.username = (username != null && !username.trim().isEmpty()) ? username.trim().toLowerCase() : this.channel;
        this.commandPrefix = commandPrefix != null && !commandPrefix.isEmpty() ? commandPrefix : "!";
        this.listeners = listeners;
    }

    /**
     * Connects asynchronously to Twitch.
     */
    public synchronized CompletableFuture<Void> connect() {
        // Cleared first so that a reconnect scheduled after this call is allowed again.
        this.closedIntentionally = false;
        cancelReconnect();

        notifyStatus(TwitchStatus.CONNECTING, "Connexion au serveur Twitch...");

        HttpClient httpClient = HttpClient.newBuilder()
                .connectTimeout(Duration.ofSeconds(10))
                .build();

        // The returned future completes once the socket is open and the handshake is queued;
        // exceptionally is chained after thenAccept, so it handles a failure in either stage.
        return httpClient.newWebSocketBuilder()
                .connectTimeout(Duration.ofSeconds(10))
                .buildAsync(URI.create(System.getProperty("twitch_games.irc_url", TWITCH_WS_URL)), this)
                .thenAccept(ws -> {
                    // Runs under the same lock as disconnect, so a disconnect that happens while
                    // the socket is opening is seen here and the new socket is closed rather than
                    // stored.
                    synchronized (this) {
                        if (closedIntentionally) {
                            // disconnect() came while connecting: close this socket instead of joining
                            ws.sendClose(WebSocket.NORMAL_CLOSURE, "Disconnected by user");
                            return;
                        }
                        this.webSocket = ws;
                    }
                    LOGGER.info("WebSocket connection established to Twitch.");
                    sendHandshake();
                })
                .exceptionally(throwable -> {
                    LOGGER.error("Failed to connect to Twitch WebSocket: {}", throwable.getMessage());
                    // A failure caused by an intended disconnect is only logged and does not start
                    // another attempt.
                    if (!closedIntentionally) {
                        notifyStatus(TwitchStatus.ERROR, "Échec de connexion : " + throwable.getMessage());
                        scheduleReconnect();
                    }
                    return null;
                });
    }

    /**
     * Handshakes with Twitch IRC servers.
     */
    private void sendHandshake() {
        // Exits quietly if the socket has not been stored yet or was already cleared by
        // disconnect.
        if (webSocket == null) return;

        // Request twitch-specific IRC capability tags (badges, colors, custom rewards)
        sendRaw("CAP REQ :twitch.tv/tags twitch.tv/commands twitch.tv/membership");

        if (oauthToken == null || oauthToken.isEmpty()) {
            // Log in anonymously with a random justinfanXXXXX username
            int randId = ThreadLocalRandom.current().nextInt(10000, 99999);
            String anonNick = "justinfan" + randId;
            sendRaw("NICK " + anonNick);
            LOGGER.info("Logging into Twitch as anonymous user: {}", anonNick);
        } else {
            // Log in with authenticated OAuth token
            String token = oauthToken.startsWith("oauth:") ? oauthToken : "oauth:" + oauthToken;
            sendRaw("PASS " + token);
            sendRaw("NICK " + username);
            LOGGER.info("Logging into Twitch as authenticated user: {}", username);
        }

        // Join the chat channel
        sendRaw("JOIN #" + channel);
        LOGGER.info("Joining Twitch channel: #{}", channel);
    }

    /**
     * Disconnects from Twitch chat.
     */
    public synchronized void disconnect() {
        // Set before anything else so that the onClose triggered by sendClose below does not
        // schedule a reconnect.
        closedIntentionally = true;
        cancelReconnect();
        reconnectAttempts = 0;
        connected = false;

        if (scheduler != null && !scheduler.isShutdown()) {
            // Stops any pending reconnect task and its thread; scheduleReconnect creates a new
            // scheduler when one is needed again.
            scheduler.shutdownNow();
            scheduler = null;
        }

        if (webSocket != null) {
            try {
                webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "Disconnected by user");
            } catch (Exception e) {
                LOGGER.debug("Error while closing WebSocket: {}", e.getMessage());
            }
            // Cleared so that later sendRaw calls and sendHandshake do nothing.
            webSocket = null;
        }

        notifyStatus(TwitchStatus.DISCONNECTED, "Déconnecté de Twitch.");
    }

    /**
     * Sends a chat message to the active channel.
     */
    public void sendMessage(String text) {
        // Dropped silently until handleIrcLine has confirmed the session.
        if (webSocket != null && connected && !channel.isEmpty()) {
            // Line breaks would start a new raw IRC command
            String safeText = text != null ? text.replace('\r', ' ').replace('\n', ' ') : null;
            sendRaw("PRIVMSG #" + channel + " :" + safeText);
        }
    }

    private synchronized void sendRaw(String raw) {
        WebSocket ws = webSocket;
        if (ws != null) {
            // Only one send may be outstanding on a WebSocket: each line waits for the previous one
            lastSend = lastSend.handle((sent, error) -> null).thenCompose(v -> ws.sendText(raw + "\r\n", true));
        }
    }

    // --- Java WebSocket Listener Callbacks ---

    @Override
    public void onOpen(WebSocket webSocket) {
        WebSocket.Listener.super.onOpen(webSocket);
        // The Java WebSocket delivers nothing until messages are requested, so each callback asks
        // for exactly one more; this also keeps onText calls one at a time.
        webSocket.request(1);
    }

    @Override
    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
        messageBuffer.append(data);
        if (last) {
            String fullMessage = messageBuffer.toString();
            // A new builder is started for the next message, so lines from two messages are never
            // mixed.
            messageBuffer = new StringBuilder();

            // Split lines since IRC messages are delimited by \r\n
            String[] lines = fullMessage.split("\r\n|\n");
            for (String line : lines) {
                if (!line.trim().isEmpty()) {
                    handleIrcLine(line.trim());
                }
            }
        }
        webSocket.request(1);
        return null;
    }

    private void handleIrcLine(String line) {
        // 1. Keep-alive ping responder
        if (line.startsWith("PING")) {
            // Echoes the server token, e.g. "PING :tmi.twitch.tv" gives "PONG :tmi.twitch.tv"; a
            // bare "PING" gets the default payload.
            String pongPayload = line.length() > 5 ? line.substring(5) : ":tmi.twitch.tv";
            sendRaw("PONG " + pongPayload);
            return;
        }

        // 2. Authentication failure
        if (line.contains("NOTICE * :Login authentication failed") || line.contains("NOTICE * :Improperly formatted auth")) {
            LOGGER.error("Twitch authentication failed: {}", line);
            this.closedIntentionally = true;
            // disconnect notifies DISCONNECTED, and the ERROR notified right after becomes the
            // last status listeners see.
            disconnect();
            notifyStatus(TwitchStatus.ERROR, "Échec d'authentification : vérifiez votre token OAuth.");
            return;
        }

        // 3. Successful connection activation
        if ((line.contains(" 001 ") || (line.contains(" JOIN ") && line.contains("#" + channel))) && !connected) {
            connected = true;
            reconnectAttempts = 0;
            cancelReconnect();
            notifyStatus(TwitchStatus.CONNECTED, "Connecté à #" + channel);
        }

        // 4. Parse regular PRIVMSG chat messages
        if (line.contains(" PRIVMSG ")) {
            // Reached even for the line that just confirmed the session, since step 3 does not
            // return.
            parsePrivmsg(line);
        }
    }

    private void parsePrivmsg(String line) {
        try {
            Map<String, String> tags = new HashMap<>();
            String messagePart = line;

            // If it has tags (starts with @)
            if (line.startsWith("@")) {
                int spaceIndex = line.indexOf(" ");
                if (spaceIndex != -1) {
                    String rawTags = line.substring(1, spaceIndex);
                    messagePart = line.substring(spaceIndex + 1);

                    // Split tags
                    for (String tagPair : rawTags.split(";")) {
                        int eq = tagPair.indexOf("=");
                        // Pairs without "=" are skipped; a pair such as "color=" stores an empty
                        // value.
                        if (eq != -1) {
                            String key = tagPair.substring(0, eq);
                            String value = tagPair.substring(eq + 1);
                            tags.put(key, value);
                        }
                    }
                }
            }

            // Parse :sender!sender@sender.tmi.twitch.tv PRIVMSG #channel :message
            String sender = "unknown";
            if (messagePart.startsWith(":")) {
                int excl = messagePart.indexOf("!");
                if (excl != -1) {
                    sender = messagePart.substring(1, excl);
                }
            }

            // The search starts at PRIVMSG so the colon at the start of the sender prefix is not
            // taken as the start of the text.
            int colonIndex = messagePart.indexOf(" :", messagePart.indexOf("PRIVMSG"));
            if (colonIndex == -1) return;

            String text = messagePart.substring(colonIndex + 2);

            // Extract metadata from tags
            String displayName = tags.getOrDefault("display-name", sender);
            if (displayName.isEmpty()) displayName = sender;

            String color = tags.getOrDefault("color", "#9146FF");

            String rawBadges = tags.getOrDefault("badges", "");
            List<String> badges = new ArrayList<>();
            boolean isBroadcaster = false;
            // Roles come from both the mod/subscriber tags and the badges; either source can set a
            // flag and none clears it.
            boolean isMod = "1".equals(tags.get("mod"));
            boolean isSub = "1".equals(tags.get("subscriber"));
            boolean isVip = false;

            if (!rawBadges.isEmpty()) {
                for (String badge : rawBadges.split(",")) {
                    // Badge entries look like "subscriber/12"; only the part before "/" is kept.
                    String bName = badge.split("/")[0];
                    badges.add(bName);
                    if ("broadcaster".equalsIgnoreCase(bName)) isBroadcaster = true;
                    if ("moderator".equalsIgnoreCase(bName)) isMod = true;
                    if ("subscriber".equalsIgnoreCase(bName)) isSub = true;
                    if ("vip".equalsIgnoreCase(bName)) isVip = true;
                }
            }

            int bits = 0;
            if (tags.containsKey("bits")) {
                try {
                    // A malformed bits value leaves bits at 0.
                    bits = Integer.parseInt(tags.get("bits"));
                } catch (NumberFormatException ignored) {}
            }

            String customRewardId = tags.get("custom-reward-id");

            // Compile message object
            TwitchChatMessage chatMessage = new TwitchChatMessage(
                    sender,
                    displayName,
                    text,
                    color,
                    badges,
                    isBroadcaster,
                    isMod,
                    isSub,
                    isVip,
                    bits,
                    customRewardId
            );

            // Broadcast to event listeners
            for (TwitchListener listener : listeners) {
                try {
                    listener.onMessageReceived(chatMessage);
                } catch (Exception e) {
                    LOGGER.error("Error in Twitch listener onMessageReceived", e);
                }
            }

            // Parse command
            if (text.startsWith(commandPrefix)) {
                String trimmed = text.substring(commandPrefix.length()).trim();
                String[] parts = trimmed.split("\\s+");
                // Text that is only the prefix, e.g. "!", trims to "", which splits to [""], so no
                // command is sent.
                if (parts.length > 0 && !parts[0].isEmpty()) {
                    // Commands are lowercased but the arguments keep their case.
                    String command = parts[0].toLowerCase();
                    String[] args = parts.length > 1 ? Arrays.copyOfRange(parts, 1, parts.length) : new String[0];

                    for (TwitchListener listener : listeners) {
                        try {
                            listener.onCommandReceived(chatMessage, command, args);
                        } catch (Exception e) {
                            LOGGER.error("Error in Twitch listener onCommandReceived", e);
                        }
                    }
                }
            }

        } catch (Exception e) {
            LOGGER.error("Failed to parse IRC line: {}", line, e);
        }
    }

    /**
     * Runs on whatever thread raised the event: the caller of connect or disconnect, the WebSocket
     * callback thread or the reconnect thread.
     */
    private void notifyStatus(TwitchStatus status, String message) {
        for (TwitchListener listener : listeners) {
            try {
                listener.onStatusChanged(status, message);
            } catch (Exception e) {
                LOGGER.error("Error in Twitch listener onStatusChanged", e);
            }
        }
    }

    @Override
    public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
        connected = false;
        if (!closedIntentionally) {
            notifyStatus(TwitchStatus.DISCONNECTED, "Connexion fermée par le serveur (" + statusCode + ").");
            scheduleReconnect();
        }
        // Delegates to the default Listener behaviour for the close handshake.
        return WebSocket.Listener.super.onClose(webSocket, statusCode, reason);
    }

    @Override
    public void onError(WebSocket webSocket, Throwable error) {
        connected = false;
        LOGGER.error("Twitch WebSocket error: {}", error.getMessage());
        notifyStatus(TwitchStatus.ERROR, "Erreur WebSocket : " + error.getMessage());
        // onError is the last callback for that socket, so a reconnect has to be scheduled here
        // when one is wanted.
        if (!closedIntentionally) {
            scheduleReconnect();
        }
        WebSocket.Listener.super.onError(webSocket, error);
    }

    private synchronized void scheduleReconnect() {
        if (closedIntentionally) return;

        // onClose and onError can both land here for one drop; cancelling first leaves only one
        // pending reconnect.
        cancelReconnect();

        // Worked values: attempts 0 to 4 give 3, 6, 12, 24 and 48 seconds; attempt 5 gives
        // 3*32=96, capped to 60, and the shift is capped at 5, so every later attempt also waits
        // 60 seconds.
        int delay = Math.min(60, 3 * (1 << Math.min(reconnectAttempts, 5))); // 3s, 6s, 12s, 24s, 48s, 60s max
        reconnectAttempts++;

        notifyStatus(TwitchStatus.CONNECTING, "Connexion perdue. Reconnexion dans " + delay + "s (tentative " + reconnectAttempts + ")...");
        LOGGER.info("Scheduling Twitch auto-reconnect in {}s (attempt {})", delay, reconnectAttempts);

        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "Twitch-AutoReconnect");
                // A daemon thread, so a pending reconnect does not keep the JVM alive.
                t.setDaemon(true);
                return t;
            });
        }

        reconnectTask = scheduler.schedule(() -> {
            // Rechecked at run time because disconnect or a successful connection may have
            // happened during the delay.
            if (!closedIntentionally && !connected) {
                LOGGER.info("Executing Twitch auto-reconnect attempt {}", reconnectAttempts);
                connect();
            }
        }, delay, TimeUnit.SECONDS);
    }

    private synchronized void cancelReconnect() {
        if (reconnectTask != null && !reconnectTask.isDone()) {
            // The true flag interrupts the task if it is already running.
            reconnectTask.cancel(true);
            reconnectTask = null;
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public String getChannel() {
        return channel;
    }
}
