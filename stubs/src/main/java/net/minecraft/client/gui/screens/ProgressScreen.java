// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Shown during a dimension change or save. */
public class ProgressScreen extends Screen {
    public ProgressScreen() {
        super(Component.literal("Working..."));
    }
}
