// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client;

/** Time between frames; frames here take no time. */
public interface DeltaTracker {
    DeltaTracker ZERO = new DeltaTracker() {
    };
}
