// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.world.phys;

/** A rotation: pitch x, yaw y. */
public record Vec2(float x, float y) {
}
