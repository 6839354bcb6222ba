// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Receives what the screen reader says of a widget. */
public interface NarrationElementOutput {
    /**
     * Minecraft's also takes a NarratedElementType.
     */
    void add(Component text);
}
