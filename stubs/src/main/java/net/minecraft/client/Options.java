// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client;

public class Options {
    /** F1: the HUD is hidden. */
    public boolean hideGui;
}
