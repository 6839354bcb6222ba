/*
 * Acts as the single entry point the rest of the mod uses for Twitch chat. It reads the config,
 * replaces the active TwitchClient, and passes that client its own shared listener list, so
 * listeners registered here receive status, message and command events from whichever client is
 * current. An internal listener, added first, records the latest status and keeps a rolling window
 * of recent messages for preview. Those values are read back through the getters.
 */
package torterix.mc.twitchGames.twitch;

import torterix.mc.twitchGames.config.TwitchConfig;
import torterix.mc.twitchGames.config.TwitchConfigManager;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Central Twitch manager for the mod, handling configuration, connection state,
 * and managing real-time events for community minigames.
 */
public class TwitchService {

    private static final Logger LOGGER = LoggerFactory.getLogger("TwitchGames/Service");
    /**
     * Created eagerly when the class loads, so the internal listener is always registered before
     * any client exists.
     */
    private static final TwitchService INSTANCE = new TwitchService();
    private static final int MAX_PREVIEW_MESSAGES = 10;

    /**
     * Copy-on-write so that client and reconnect threads can iterate while other code adds or
     * removes listeners, with no lock.
     */
    private final List<TwitchListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guarded by its own monitor because messages arrive on WebSocket threads while readers call
     * getRecentMessages elsewhere.
     */
    private final ArrayDeque<TwitchChatMessage> recentMessages = new ArrayDeque<>(MAX_PREVIEW_MESSAGES);

    /**
     * Volatile so sendMessage and isConnected can read it without taking the service lock.
     */
    private volatile TwitchClient activeClient;
    private TwitchStatus currentStatus = TwitchStatus.DISCONNECTED;
    private String statusMessage = "Non connecté";

    private TwitchService() {
        // Register internal status holder
        listeners.add(new TwitchListener() {
            @Override
            public void onStatusChanged(TwitchStatus status, String message) {
                currentStatus = status;
                statusMessage = message;
                LOGGER.info("Twitch Status: {} - {}", status, message);
            }

            @Override
            public void onMessageReceived(TwitchChatMessage message) {
                synchronized (recentMessages) {
                    // Keeps at most MAX_PREVIEW_MESSAGES: with 10 stored, the oldest is dropped
                    // before the 11th is added.
                    while (recentMessages.size() >= MAX_PREVIEW_MESSAGES) {
                        recentMessages.pollFirst();
                    }
                    recentMessages.addLast(message);
                }
            }
        });
    }

    public static TwitchService getInstance() {
        return INSTANCE;
    }

    /**
     * Connects to Twitch using configured preferences.
     */
    public synchronized void connect() {
        TwitchConfig config = TwitchConfigManager.getConfig();
        // No client is created here, so the stored status is set and the listeners are told
        // directly.
        if (!config.hasChannel()) {
            currentStatus = TwitchStatus.ERROR;
            statusMessage = "Veuillez renseigner un nom de chaîne Twitch.";
            notifyStatusChanged(currentStatus, statusMessage);
            return;
        }

        // Closes the old client first, which also cancels its pending reconnect, so two sessions
        // never feed the same listeners.
        disconnect();

        LOGGER.info("Starting Twitch connection for channel: {}", config.getChannel());
        activeClient = new TwitchClient(
                config.getChannel(),
                config.getOauthToken(),
                config.getBotUsername(),
                config.getCommandPrefix(),
                listeners
        );
        // The returned future is not awaited; success or failure reaches callers only through
        // status callbacks.
        activeClient.connect();
    }

    /**
     * Disconnects from Twitch chat.
     */
    public synchronized void disconnect() {
        if (activeClient != null) {
            activeClient.disconnect();
            activeClient = null;
        }

        // Set after the old client has already notified DISCONNECTED; no further notification is
        // sent here.
        currentStatus = TwitchStatus.DISCONNECTED;
        statusMessage = "Déconnecté";
    }

    /**
     * Sends a message if connected to Twitch.
     */
    public void sendMessage(String text) {
        TwitchClient client = activeClient;
        if (client != null && client.isConnected()) {
            client.sendMessage(text);
        }
    }

    public boolean isConnected() {
        TwitchClient client = activeClient;
        return client != null && client.isConnected();
    }

    public TwitchStatus getStatus() {
        return currentStatus;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<TwitchChatMessage> getRecentMessages() {
        synchronized (recentMessages) {
            // Returns an independent snapshot, oldest first, so callers can iterate without
            // holding the lock.
            return List.copyOf(recentMessages);
        }
    }

    public void clearRecentMessages() {
        synchronized (recentMessages) {
            recentMessages.clear();
        }
    }

    public void addListener(TwitchListener listener) {
        // The contains check keeps a listener from being registered twice, so it is called once
        // per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TwitchListener listener) {
        listeners.remove(listener);
    }

    private void notifyStatusChanged(TwitchStatus status, String message) {
        for (TwitchListener listener : listeners) {
            try {
                listener.onStatusChanged(status, message);
            } catch (Exception e) {
                LOGGER.error("Error notifying status listener", e);
            }
        }
    }
}
