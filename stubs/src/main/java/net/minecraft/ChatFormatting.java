// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft;

public enum ChatFormatting {
    ;

    /** The text without its § formatting codes, as the player reads it. */
    public static String stripFormatting(String text) {
        // Drops § with any next character; Minecraft strips only valid codes.
        return text == null ? null : text.replaceAll("§.", "");
    }
}
