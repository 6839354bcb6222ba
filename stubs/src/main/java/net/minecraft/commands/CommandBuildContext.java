// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.commands;

/** The game's registries, handed to command registration; the mod's commands read none. */
public class CommandBuildContext {
}
