// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A named key binding that counts the presses of its key until they are consumed. */
public class KeyMapping {
    /** The registered mappings, which key presses reach. */
    public static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

    private final String name;
    private final int key;
    private final Category category;
    private int clickCount;

    /**
     * Does not add itself to ALL, unlike Minecraft's constructor.
     */
    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
        this.category = category;
    }

    public enum Category {
        MISC
    }

    /** A press of a key (GLFW key code): each registered mapping bound to it gets a click. */
    public static void click(int key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key == key) mapping.clickCount++;
        }
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
