// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PortalProcessor;

/** The player on this client; the chat lines it is sent are printed. */
public class LocalPlayer extends LivingEntity {
    public final ClientPacketListener connection = new ClientPacketListener();
    /** How far the nether portal's swirl has faded in (0 to 1). */
    public float portalEffectIntensity;
    /** Set while the player stands in a portal. */
    public PortalProcessor portalProcess;

    public LocalPlayer() {
        super(UUID.randomUUID());
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[CHAT] " + ChatFormatting.stripFormatting(message.getString()));
    }

    /** The host plays in survival mode. */
    public boolean isSpectator() {
        return false;
    }
}
