// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

/** A key press (GLFW key code). */
public record KeyEvent(int key, int scancode, int modifiers) {

    /** Enter, keypad Enter or Space: the keys that press a focused button. */
    public boolean isSelection() {
        return key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER || key == GLFW.GLFW_KEY_SPACE;
    }
}
