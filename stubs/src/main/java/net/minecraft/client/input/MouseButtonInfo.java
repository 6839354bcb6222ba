// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client.input;

/** Which mouse button (0 = left) and the modifier keys held. */
public record MouseButtonInfo(int button, int modifiers) {
}
