// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players;

    public PlayerList(ServerPlayer... players) {
        // The list is fixed here; Minecraft adds and removes players as they join and leave.
        this.players = List.of(players);
    }

    /** The online player with this id, or null. */
    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) return player;
        }
        return null;
    }
}
