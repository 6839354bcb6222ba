// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** One sound to play, with its pitch. */
public record SimpleSoundInstance(SoundEvent sound, float pitch) {

    /** A user-interface sound, heard without a position. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        // No volume is kept here; Minecraft gives such UI sounds a volume.
        return new SimpleSoundInstance(sound, pitch);
    }
}
