/*
 * Holds the client's Twitch and chaos settings as plain fields that Gson fills straight from JSON,
 * so the field names are the file's keys and the initializers are the defaults for keys the file
 * lacks. Since Gson writes fields without calling setters, most getters repeat their setter's
 * null, trim or range rule so that hand-edited values are normalized on read. copy() duplicates
 * every raw field and is what TwitchConfigManager.save encodes the token on, leaving the live
 * object untouched.
 */
package torterix.mc.twitchGames.config;

/**
 * POJO für die Client-seitige Twitch-Konfiguration.
 * Wird von Gson serialisiert/deserialisiert.
 */
public class TwitchConfig {

    // Standard-Werte
    private String channel = "";
    /**
     * In memory this holds the plain token; TwitchConfigManager decodes a prefixed value on load
     * and encodes only the copy it writes.
     */
    private String oauthToken = "";
    private String botUsername = "";
    private boolean autoConnect = false;
    private boolean showChatInGame = false;
    private boolean showOnlyCommands = true;
    /**
     * A null or empty prefix falls back to "!" in both getter and setter.
     */
    private String commandPrefix = "!";

    // Chaos-Einstellungen
    private int chaosVotingDuration = 20;
    /**
     * Both chaos timing values are floored at 5 by getter and setter, so 0 or a negative number in
     * the file reads as 5.
     */
    private int chaosCooldown = 45;

    // Direktbefehle
    private boolean chaosDirectCommands = true;
    /**
     * Floored at 0, so a zero cooldown is allowed and negatives read as 0.
     */
    private int chaosDirectCommandCooldown = 15;

    // Vote Progress
    private boolean chaosHideVoteProgress = false;

    // Chaos-HUD: Position, Skalierung und Hintergrunddeckkraft der Anzeige im Spiel.
    private HudPosition hudPosition = HudPosition.TOP_CENTER;
    /**
     * The setter clamps to 50–150, but the getter only replaces values of 0 or below with 100, so
     * a file value of 300 reads as 300 while setHudScale(300) stores 150.
     */
    private int hudScale = 100;    // Prozent, 50–150
    /**
     * Clamped to 20–100 on both read and write: 10 becomes 20 and 120 becomes 100.
     */
    private int hudOpacity = 85;   // Hintergrund-Deckkraft in %, 20–100

    public boolean isChaosHideVoteProgress() { return chaosHideVoteProgress; }
    public void setChaosHideVoteProgress(boolean chaosHideVoteProgress) { this.chaosHideVoteProgress = chaosHideVoteProgress; }

    /**
     * Example: a file value of 2 reads as 5, while the stored field keeps 2 until a setter runs.
     */
    public int getChaosVotingDuration() { return Math.max(5, chaosVotingDuration); }
    public void setChaosVotingDuration(int chaosVotingDuration) { this.chaosVotingDuration = Math.max(5, chaosVotingDuration); }

    public int getChaosCooldown() { return Math.max(5, chaosCooldown); }
    public void setChaosCooldown(int chaosCooldown) { this.chaosCooldown = Math.max(5, chaosCooldown); }

    public boolean isChaosDirectCommands() { return chaosDirectCommands; }
    public void setChaosDirectCommands(boolean chaosDirectCommands) { this.chaosDirectCommands = chaosDirectCommands; }

    public int getChaosDirectCommandCooldown() { return Math.max(0, chaosDirectCommandCooldown); }
    public void setChaosDirectCommandCooldown(int chaosDirectCommandCooldown) { this.chaosDirectCommandCooldown = Math.max(0, chaosDirectCommandCooldown); }

    // Getter und Setter

    public String getChannel() {
        // Trimmed and lowercased on read as well, e.g. " MyChannel " reads as "mychannel"; null
        // reads as "".
        return channel == null ? "" : channel.trim().toLowerCase();
    }

    public void setChannel(String channel) {
        this.channel = channel == null ? "" : channel.trim().toLowerCase();
    }

    public String getOauthToken() {
        // Trimmed but case kept, and null reads as "".
        return oauthToken == null ? "" : oauthToken.trim();
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken == null ? "" : oauthToken.trim();
    }

    public String getBotUsername() {
        return botUsername == null ? "" : botUsername.trim();
    }

    public void setBotUsername(String botUsername) {
        this.botUsername = botUsername == null ? "" : botUsername.trim();
    }

    public boolean isAutoConnect() {
        return autoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public boolean isShowChatInGame() {
        return showChatInGame;
    }

    public void setShowChatInGame(boolean showChatInGame) {
        this.showChatInGame = showChatInGame;
    }

    public boolean isShowOnlyCommands() {
        return showOnlyCommands;
    }

    public void setShowOnlyCommands(boolean showOnlyCommands) {
        this.showOnlyCommands = showOnlyCommands;
    }

    public String getCommandPrefix() {
        // The prefix is not trimmed, so " !" stays as given; only null or empty falls back.
        return commandPrefix != null && !commandPrefix.isEmpty() ? commandPrefix : "!";
    }

    public void setCommandPrefix(String commandPrefix) {
        this.commandPrefix = commandPrefix != null && !commandPrefix.isEmpty() ? commandPrefix : "!";
    }

    /** Prüft, ob ein nicht-leeres OAuth-Token konfiguriert ist. */
    public boolean hasOauthToken() {
        // Checks the raw field rather than the getter; a whitespace-only token counts as absent.
        return oauthToken != null && !oauthToken.trim().isEmpty();
    }

    /** Prüft ob ein Channel konfiguriert ist. */
    public boolean hasChannel() {
        // A whitespace-only channel counts as not configured, matching getChannel returning "" for
        // it.
        return channel != null && !channel.trim().isEmpty();
    }

    /**
     * A missing or null position reads as TOP_CENTER, and setting null stores TOP_CENTER.
     */
    public HudPosition getHudPosition() { return hudPosition != null ? hudPosition : HudPosition.TOP_CENTER; }
    public void setHudPosition(HudPosition hudPosition) { this.hudPosition = hudPosition != null ? hudPosition : HudPosition.TOP_CENTER; }

    public int getHudScale() { return hudScale > 0 ? hudScale : 100; }
    public void setHudScale(int hudScale) { this.hudScale = Math.max(50, Math.min(150, hudScale)); }

    public int getHudOpacity() { return Math.max(20, Math.min(100, hudOpacity)); }
    public void setHudOpacity(int hudOpacity) { this.hudOpacity = Math.max(20, Math.min(100, hudOpacity)); }

    /** Erstellt eine Kopie der Konfiguration. */
    public TwitchConfig copy() {
        // Copies raw fields, not normalized getter values, so out-of-range values from the file
        // survive into the copy unchanged.
        TwitchConfig clone = new TwitchConfig();
        clone.channel = this.channel;
        clone.oauthToken = this.oauthToken;
        clone.botUsername = this.botUsername;
        clone.autoConnect = this.autoConnect;
        clone.showChatInGame = this.showChatInGame;
        clone.showOnlyCommands = this.showOnlyCommands;
        clone.commandPrefix = this.commandPrefix;
        clone.chaosVotingDuration = this.chaosVotingDuration;
        clone.chaosCooldown = this.chaosCooldown;
        clone.chaosDirectCommands = this.chaosDirectCommands;
        clone.chaosDirectCommandCooldown = this.chaosDirectCommandCooldown;
        clone.chaosHideVoteProgress = this.chaosHideVoteProgress;
        clone.hudPosition = this.hudPosition;
        clone.hudScale = this.hudScale;
        clone.hudOpacity = this.hudOpacity;
        return clone;
    }
}
