// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Plays sounds; here each sound the player would hear is printed. */
public class SoundManager {
    /**
     * Prints the sound instead of playing it, unlike Minecraft.
     */
    public void play(SimpleSoundInstance sound) {
        System.out.println("[SOUND] " + sound.sound().location() + (sound.pitch() != 1.0F ? " pitch " + sound.pitch() : ""));
    }
}
