// Stand-in for Fabric Loader / Fabric API (not served by any registry): only what the mod and the host stand-in call.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
    /** Adds the mapping to the game's key mappings, so that presses of its key reach it. */
    public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
        // Fabric rejects duplicate mappings; there is no check here.
        KeyMapping.ALL.add(keyMapping);
        return keyMapping;
    }
}
