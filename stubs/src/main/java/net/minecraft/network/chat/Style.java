// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.network.chat;

/** How a text is drawn; nothing is drawn here, so a style carries no settings. */
public final class Style {
    public static final Style EMPTY = new Style();
}
