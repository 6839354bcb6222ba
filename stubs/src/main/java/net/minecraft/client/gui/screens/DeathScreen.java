// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** Shown while the player is dead. */
public class DeathScreen extends Screen {
    public DeathScreen() {
        // Always this title; Minecraft shows "Game Over!" in hardcore.
        super(Component.literal("You Died!"));
    }
}
