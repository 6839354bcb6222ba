// Stand-in for Minecraft (not served by any registry): only what the mod and the host stand-in call.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** A text ready to be drawn, in one style. */
public record FormattedCharSequence(String text, Style style) {

    public static FormattedCharSequence forward(String text, Style style) {
        return new FormattedCharSequence(text, style);
    }
}
