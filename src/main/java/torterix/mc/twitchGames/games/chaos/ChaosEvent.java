package torterix.mc.twitchGames.games.chaos;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Interface representing a Chaos Event with standard definitions.
 */
public interface ChaosEvent {
    /**
     * Registry key, matched case-insensitively by ChaosEvents.getById; the id "random" is kept out
     * of the votable pool.
     */
    String getId();
    Component getDisplayName();
    String getIcon();
    Component getDescription();

    /**
     * Executes the vanilla-based event action.
     */
    void execute(Minecraft client, MinecraftServer server, ServerPlayer player);
}
