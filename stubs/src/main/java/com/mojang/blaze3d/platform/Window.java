// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package com.mojang.blaze3d.platform;

/** The game window's size; the GUI is laid out in pixels divided by the GUI scale. */
public class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getGuiScaledWidth() {
        // Truncates here; Minecraft rounds up.
        return width / guiScale;
    }

    public int getGuiScaledHeight() {
        return height / guiScale;
    }
}
