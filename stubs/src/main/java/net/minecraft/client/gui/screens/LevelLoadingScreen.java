// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Shown while a level loads. */
public class LevelLoadingScreen extends Screen {
    public LevelLoadingScreen() {
        super(Component.literal("Loading terrain..."));
    }
}
