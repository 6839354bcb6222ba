// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.client.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Measures text: every shown character is 6 pixels wide. */
public class Font {
    public int width(String text) {
        String shown = ChatFormatting.stripFormatting(text);
        return shown.codePointCount(0, shown.length()) * 6;
    }

    public int width(Component text) {
        return width(text.getString());
    }
}
