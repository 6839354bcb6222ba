package torterix.mc.twitchGames.twitch;

/**
 * Callback interface for Twitch events. All methods have empty default implementations.
 */
public interface TwitchListener {

    /**
     * Called when the Twitch status changes (connecting, connected, disconnected, error).
     */
    default void onStatusChanged(TwitchStatus status, String message) {}

    /**
     * Called when a regular chat message is received.
     */
    default void onMessageReceived(TwitchChatMessage message) {}

    /**
     * Called when a chat message starts with the configured command prefix (default: "!").
     */
    default void onCommandReceived(TwitchChatMessage message, String command, String[] args) {}
}
