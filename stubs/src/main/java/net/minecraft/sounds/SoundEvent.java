// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
}
