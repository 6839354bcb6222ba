// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.world.entity;

/** The portal an entity stands in; the player has one only while inside a portal. */
public class PortalProcessor {
    /**
     * Always true here, unlike Minecraft.
     */
    private boolean insidePortalThisTick = true;

    public boolean isInsidePortalThisTick() {
        return insidePortalThisTick;
    }
}
