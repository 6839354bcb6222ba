/*
 * Holds one chat line from Twitch as an immutable value, together with the sender's roles, badge
 * names, bits and any channel-point reward id. The constructor fills in defaults for a missing
 * display name, color or badge list. It stamps the message with the local time at which it was
 * built. The static factory is for messages that carry no metadata.
 */
package torterix.mc.twitchGames.twitch;

import java.util.Collections;
import java.util.List;

/**
 * Represents a parsed Twitch chat message with user metadata and badges.
 */
public class TwitchChatMessage {
    private final String sender;
    private final String displayName;
    private final String message;
    private final String colorHex;
    /**
     * A read-only view of the badge names, so callers of getBadges cannot change it; it is never
     * null.
     */
    private final List<String> badges;
    private final boolean isBroadcaster;
    private final boolean isMod;
    private final boolean isSub;
    private final boolean isVip;
    private final int bits;
    private final String customRewardId;
    /**
     * Local wall-clock milliseconds taken when the object is built, not a time sent by Twitch.
     */
    private final long timestamp;

    public TwitchChatMessage(
            String sender,
            String displayName,
            String message,
            String colorHex,
            List<String> badges,
            boolean isBroadcaster,
            boolean isMod,
            boolean isSub,
            boolean isVip,
            int bits,
            String customRewardId
    ) {
        this.sender = sender;
        // A null or empty display name falls back to the login, e.g. sender "foo" with displayName
        // "" gives "foo"; parsePrivmsg relies on this when the display-name tag is empty.
        this.displayName = (displayName == null || displayName.isEmpty()) ? sender : displayName;
        this.message = message;
        // An empty color tag, which parsePrivmsg passes through unchanged, is replaced here by the
        // default color.
        this.colorHex = (colorHex == null || colorHex.isEmpty()) ? "#9146FF" : colorHex;
        this.badges = badges != null ? Collections.unmodifiableList(badges) : Collections.emptyList();
        this.isBroadcaster = isBroadcaster;
        this.isMod = isMod;
        this.isSub = isSub;
        this.isVip = isVip;
        this.bits = bits;
        this.customRewardId = customRewardId;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Builds a message with no badges, roles, bits or reward, the display name equal to the sender
     * and the same default color the constructor uses.
     */
    public static TwitchChatMessage simple(String sender, String message) {
        return new TwitchChatMessage(
                sender,
                sender,
                message,
                "#9146FF",
                Collections.emptyList(),
                false,
                false,
                false,
                false,
                0,
                null
        );
    }

    public String getSender() {
        return sender;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMessage() {
        return message;
    }

    public String getColorHex() {
        return colorHex;
    }

    public List<String> getBadges() {
        return badges;
    }

    public boolean isBroadcaster() {
        return isBroadcaster;
    }

    public boolean isMod() {
        return isMod;
    }

    public boolean isSub() {
        return isSub;
    }

    public boolean isVip() {
        return isVip;
    }

    public int getBits() {
        return bits;
    }

    public String getCustomRewardId() {
        return customRewardId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * True only when a non-empty reward id was given; parsePrivmsg passes the custom-reward-id
     * tag, which is null when the line has no such tag.
     */
    public boolean isChannelPointRedemption() {
        return customRewardId != null && !customRewardId.isEmpty();
    }
}
