// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.server.level;

import net.minecraft.world.entity.LivingEntity;

/** The server's side of a player; its health is sent to the client's player. */
public class ServerPlayer extends LivingEntity {
    private final LivingEntity client;

    public ServerPlayer(LivingEntity client) {
        super(client.getUUID());
        this.client = client;
    }

    @Override
    public void setHealth(float health) {
        super.setHealth(health);
        // Copies health straight to the client; Minecraft sends it by packet.
        client.setHealth(getHealth());
        System.out.println("[SERVER] player health set to " + getHealth());
    }
}
