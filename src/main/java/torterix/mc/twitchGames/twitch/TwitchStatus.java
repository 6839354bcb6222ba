package torterix.mc.twitchGames.twitch;

/**
 * Connection state of the Twitch chat client, with the text colour of its status badge.
 */
public enum TwitchStatus {
    /**
     * Constants are 0xAARRGGBB; the FF alpha byte keeps every label fully opaque.
     */
    CONNECTED(0xFF7BFF9E),    // vert
    CONNECTING(0xFFFFC107),   // ambre
    DISCONNECTED(0xFF9999A5), // gris
    ERROR(0xFFFF7B7B);        // rouge

    private final int color;

    TwitchStatus(int color) {
        this.color = color;
    }

    /** ARGB colour of the status label. */
    public int getColor() {
        return color;
    }
}
