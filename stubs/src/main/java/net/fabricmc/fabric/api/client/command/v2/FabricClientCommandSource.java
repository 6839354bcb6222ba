// Stand-in for Fabric Loader / Fabric API (not served by any registry): only what the mod and the host stand-in call.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** Who ran a client command: the local player, whose chat shows the answers. */
public class FabricClientCommandSource {
    private final Minecraft client;

    public FabricClientCommandSource(Minecraft client) {
        this.client = client;
    }

    public void sendFeedback(Component message) {
        client.player.sendSystemMessage(message);
    }

    public Minecraft getClient() {
        return client;
    }
}
