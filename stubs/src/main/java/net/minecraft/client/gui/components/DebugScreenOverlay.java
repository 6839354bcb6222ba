// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client.gui.components;

/** The F3 screen; no input here opens it. */
public class DebugScreenOverlay {
    private boolean shown;

    /**
     * Always false here.
     */
    public boolean showDebugScreen() {
        return shown;
    }
}
