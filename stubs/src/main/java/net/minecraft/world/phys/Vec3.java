// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
}
